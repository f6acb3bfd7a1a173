/*
 * Shows a list of Owner entries in a dialog, as a divided vertical list. The adapter gets the
 * users list reference inside onCreateView. setUsers must therefore come before the view is
 * created, since a later call replaces only the field and not the adapter's list. onStart sizes
 * the window to screen width and content height.
 */
package cool.mixi.dica.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cool.mixi.dica.App
import cool.mixi.dica.R
import cool.mixi.dica.adapter.UserAdapter
import cool.mixi.dica.profile.Owner

class UsersDialog : BaseFragment() {
	private var rootView: View? = null
	private var users: ArrayList<Owner>? = ArrayList()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		rootView = inflater.inflate(R.layout.dlg_users, container)
		rootView?.findViewById<RecyclerView>(R.id.table)?.layoutManager = LinearLayoutManager(context)
		// The cast throws if setUsers(null) was called before the view was created.
		rootView?.findViewById<RecyclerView>(R.id.table)?.adapter = UserAdapter(users as ArrayList<Owner>, this)

		val dividerItemDecoration = DividerItemDecoration(App.instance.applicationContext, DividerItemDecoration.VERTICAL)
		rootView?.findViewById<RecyclerView>(R.id.table)?.addItemDecoration(dividerItemDecoration)

		return rootView
	}

	fun setUsers(users: ArrayList<Owner>?) {
		this.users = users
	}

	override fun onStart() {
		super.onStart()
		// dialog!! throws if this fragment is not shown as a dialog.
		dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
