/*
 * Shows a full-screen, black-backed dialog with a swipeable pager over the photo strings passed in
 * its arguments, opening at the requested index. A TabLayout is bound to the pager. The pager's
 * adapter holds the fragment through a WeakReference, so the adapter does not keep it alive.
 */
package cool.mixi.dica.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import cool.mixi.dica.R
import cool.mixi.dica.adapter.PhotoPagerAdapter
import cool.mixi.dica.view.HackViewPager
import java.lang.ref.WeakReference

class PhotoViewerDialog : BaseFragment() {
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fg_photoviewer, container, false)!!
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		/* Images */
		val images = arguments?.getSerializable("photos")
		// "photos" must hold an ArrayList<String>; the unchecked cast throws if the argument is
		// absent.
		requireView().findViewById<HackViewPager>(R.id.photos).adapter = PhotoPagerAdapter(images as ArrayList<String>, WeakReference(this))
		// photoIndex defaults to 0, and the !! fails only when arguments is null.
		requireView().findViewById<HackViewPager>(R.id.photos).setCurrentItem(arguments?.getInt("photoIndex", 0)!!)
		// The true flag makes the tabs rebuild whenever the pager's adapter data changes.
		requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById<HackViewPager>(R.id.photos), true)
	}

	override fun onStart() {
		super.onStart()
		val dlg = dialog
		// dialog is null when the fragment is embedded rather than shown as a dialog, and then the
		// window is left alone.
		if (dlg != null) {
			dlg.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
			dlg.window!!.setBackgroundDrawable(ColorDrawable(Color.BLACK))
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
