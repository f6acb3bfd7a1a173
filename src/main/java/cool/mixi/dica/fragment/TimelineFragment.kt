/*
 * Base class for timeline screens. It wraps a StatusesPresenter over a RecyclerView and
 * SwipeRefreshLayout and fetches the first page only once the fragment is both visible and has a
 * view. After a load it reports how many statuses are new since the position saved under the
 * concrete class's simple name, so each subclass keeps its own position. userVisible and
 * initialized join setUserVisibleHint and onViewCreated, since either may come first. onCreateView
 * clears initialized so a recreated view fetches again.
 */
package cool.mixi.dica.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cool.mixi.dica.R
import cool.mixi.dica.adapter.StatusesAdapter
import cool.mixi.dica.activity.IndexActivity
import cool.mixi.dica.profile.Status
import cool.mixi.dica.util.AppUrls
import cool.mixi.dica.location.ErrorLogger
import cool.mixi.dica.location.StatusesListener
import cool.mixi.dica.location.StatusesPresenter

abstract class TimelineFragment : Fragment(), StatusesListener {
	private var presenter: StatusesPresenter? = null
	private var initialized = false
	private var userVisible = false

	/**
	 * Stores the presenter's maxId as this class's last seen id; nothing is stored while the
	 * presenter is null.
	 */
	private fun saveLastPosition() {
		presenter?.let {
			val pos = it.maxId
			AppUrls.putPosition(this.javaClass.simpleName, pos)
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		initialized = false
		return inflater.inflate(R.layout.fg_timeline, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val context = context!!
		val rv = requireView().findViewById<RecyclerView>(R.id.statuses_list)
		val srl = requireView().findViewById<SwipeRefreshLayout>(R.id.srl)
		// After attaching, the adapter's isHomeTimeline flag is set only when this class's simple
		// name equals ProfileFeedFragment's.
		presenter = StatusesPresenter(context, rv, srl, this).attach()
		(presenter!!.table.adapter as StatusesAdapter).isHomeTimeline = this.javaClass.simpleName == ProfileFeedFragment::class.java.simpleName
		requireView().findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
			this.reload()
		}
		// Covers a visibility hint that arrived before the view existed, when the presenter was
		// still null and nothing could be fetched.
		if (userVisible && !initialized) {
			presenter?.fetchNewer(this)
			initialized = true
		}
	}

	override fun onStatusesLoaded(statuses: MutableList<Status>) {
		// The loaded statuses replace the presenter's list instead of being appended.
		presenter?.clearStatuses()
		presenter?.addStatuses(statuses)

		try {
			requireView().findViewById<RecyclerView>(R.id.statuses_list).adapter?.notifyDataSetChanged()
			(requireView().findViewById<RecyclerView>(R.id.statuses_list).adapter as StatusesAdapter).setHasMore(true)
			val lastId = AppUrls.getPosition(this.javaClass.simpleName)
			var currentPos = 0
			presenter?.let {
				currentPos = it.maxId
			}
			// Only when newer statuses arrived since the last saved position
			if (currentPos != 0 && currentPos > lastId) {
				// newDepth defaults to the last index, and the loop does not break, so a repeated
				// id keeps its last match. Example: saved id 50, ids [60, 55, 50, 41] gives
				// newDepth 2, a message of 2 new, and a scroll that puts id 50 at the top.
				var newDepth = statuses.size - 1
				var isFound = false
				statuses.forEachIndexed { index, s ->
					if (s.id == lastId) {
						newDepth = index
						isFound = true
					}
				}

				// Saved before the messages, so the next load compares against this load's maxId.
				saveLastPosition()

				if (newDepth > 0 && isFound) {
					val msg = String.format(getString(R.string.new_status_since), newDepth.toString())
					(activity as IndexActivity).showMessage(msg)
				}

				if (!isFound) {
					// A missing lastId with exactly 20 statuses shows the "more than" message; any
					// other count shows nothing.
					if (statuses.size == 20) {
						(activity as IndexActivity).showMessage(String.format(getString(R.string.new_status_more_than_page_size), "20"))
					}
				}else if (newDepth > 0) {
					val llm = requireView().findViewById<RecyclerView>(R.id.statuses_list).layoutManager as LinearLayoutManager
					llm.scrollToPositionWithOffset(newDepth, 0)
				}
			}
		} catch (e: Exception) {
			// Any failure, such as requireView after the view is gone or a failed cast, is logged
			// and the rest is skipped.
			ErrorLogger.log(this, e.message.toString())
		}

	}

	fun getPresenter(): StatusesPresenter? {
		return presenter
	}

	fun showIndexLoading() {
		(activity as IndexActivity).showLoading()
	}

	/**
	 * Runs before onCreateView while presenter is null, so nothing is fetched; the initialized set
	 * here is cleared by onCreateView, leaving the fetch to onViewCreated.
	 */
	override fun setUserVisibleHint(fgVisible: Boolean) {
		super.setUserVisibleHint(fgVisible)

		userVisible = fgVisible

		if (fgVisible && !initialized) {
			presenter?.fetchNewer(this)
			initialized = true
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	/** View lookup in getView(), overridden by the timelines with their own cache. */
	open fun getCachedView(id: Int): View? = view?.findViewById(id)

	/**
	 * Empty hook for subclasses that keep their own view cache.
	 */
	open fun clearViewCache() {}

	/**
	 * Shows loading and the spinner, then resets the presenter's paging before fetching, so the
	 * fetch follows the reset.
	 */
	override fun reload() {
		showIndexLoading()
		requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = true
		presenter?.resetPaging()
		presenter?.fetchNewer(this)
	}
}
