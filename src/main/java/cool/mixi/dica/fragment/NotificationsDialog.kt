/*
 * Shows the app's notification list in a dialog, with pull-to-refresh, a control that marks every
 * unseen entry as seen, and a control that flips AppUrls.isNotifyOn. onCreateView loads the on and
 * off icons and labels before inflating, so updateToggle can swap both onto tv_notify from
 * onViewCreated and after each toggle click. A pull only turns the spinner on and shows the
 * activity's loading indicator. stopRefreshing is the public call that turns the spinner off and
 * redraws the table. rootView is kept so these methods can reach the views after creation.
 */
package cool.mixi.dica.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cool.mixi.dica.App
import cool.mixi.dica.R
import cool.mixi.dica.adapter.NotifyAdapter
import cool.mixi.dica.activity.IndexActivity
import cool.mixi.dica.util.AppUrls
import cool.mixi.dica.location.NotifyRepository

class NotificationsDialog : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
	private var rootView: View? = null
	private var offIcon: Drawable? = null
	private var onIcon: Drawable? = null
	private var offText: String? = null
	private var onText: String? = null

	/**
	 * Picks the icon and label from the current isNotifyOn value; requireView throws when there is
	 * no view, so it is called only from onViewCreated and the toggle click.
	 */
	private fun updateToggle() {
		if (AppUrls.isNotifyOn) {
			requireView().findViewById<TextView>(R.id.tv_notify).setCompoundDrawablesWithIntrinsicBounds(onIcon, null, null, null)
			requireView().findViewById<TextView>(R.id.tv_notify).text = onText
		} else {
			requireView().findViewById<TextView>(R.id.tv_notify).setCompoundDrawablesWithIntrinsicBounds(offIcon, null, null, null)
			requireView().findViewById<TextView>(R.id.tv_notify).text = offText
		}
	}

	private fun markAllSeen() {
		// i is advanced for every entry, seen or not, so notifyItemChanged gets the entry's index
		// in App.instance.notifications.
		var i = 0
		for (m in App.instance.notifications) {
			if (m.seen != 1) {
				NotifyRepository.markSeen(m.id, null /* result no use */)
				// The local flag is set at once without waiting for the request, whose callback is
				// null, so the row redraws as seen immediately.
				m.seen = 1
				rootView?.findViewById<RecyclerView>(R.id.table)?.adapter?.notifyItemChanged(i)
			}
			i++
		}
		// Clears the system notifications once after the loop when nothing is left unseen.
		App.instance.cancelNotificationsIfRead()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		offIcon = ContextCompat.getDrawable(App.instance.applicationContext, R.drawable.notify_off)
		onIcon = ContextCompat.getDrawable(App.instance.applicationContext, R.drawable.notify_on)

		offText = getString(R.string.notify_off)
		onText = getString(R.string.notify_on)

		rootView = inflater.inflate(R.layout.dlg_notifications, container)
		rootView?.findViewById<RecyclerView>(R.id.table)?.layoutManager = LinearLayoutManager(context)
		rootView?.findViewById<RecyclerView>(R.id.table)?.adapter = NotifyAdapter(this)
		rootView?.findViewById<RecyclerView>(R.id.table)?.adapter?.notifyDataSetChanged()
		rootView?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener(this)
		rootView?.findViewById<TextView>(R.id.all_seen)?.setOnClickListener {
			markAllSeen()
		}
		val dividerItemDecoration = DividerItemDecoration(App.instance.applicationContext, DividerItemDecoration.VERTICAL)
		rootView?.findViewById<RecyclerView>(R.id.table)?.addItemDecoration(dividerItemDecoration)

		rootView?.findViewById<TextView>(R.id.tv_notify)?.setOnClickListener {
			AppUrls.isNotifyOn = !AppUrls.isNotifyOn
			// The casts here and in onDestroyView and onRefresh throw ClassCastException unless
			// the host activity is an IndexActivity.
			updateToggle()
			(activity as IndexActivity).updateNotifyBadge()
		}

		return rootView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Starts with the spinner off and the table redrawn from the current list, then shows the
		// toggle state.
		stopRefreshing()
		updateToggle()
	}

	/**
	 * Ends a refresh started by onRefresh and redraws all rows; it has no effect before
	 * onCreateView because rootView is still null.
	 */
	fun stopRefreshing() {
		rootView?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
		rootView?.findViewById<RecyclerView>(R.id.table)?.adapter?.notifyDataSetChanged()
	}

	override fun onStart() {
		super.onStart()
		// Stretches the window to screen width and content height; dialog!! throws if the fragment
		// is not shown as a dialog.
		dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
	}

	/**
	 * Hides the loading indicator that onRefresh may have shown, so it does not outlive the
	 * dialog.
	 */
	override fun onDestroyView() {
		(activity as IndexActivity).hideLoading()
		super.onDestroyView()
	}

	/**
	 * No data is fetched here; the spinner stays on until stopRefreshing is called.
	 */
	override fun onRefresh() {
		rootView?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
		(activity as IndexActivity).showLoading()
	}
}
