/*
 * Drives a pull-to-refresh, scroll-to-load status list: a RecyclerView that shows the shared
 * statuses list, a SwipeRefreshLayout, and a StatusesListener that supplies the Retrofit calls.
 * attach must run first, because it creates the Handler and selfRef that fetchWithDelay and the
 * nested classes depend on. Pulling down calls loadWithMaxId and prepends the results. Reaching
 * the last row schedules RefreshTask after three seconds, which calls loadWithMinId and appends.
 * ResponseCallback merges each batch into statuses, widens maxId and minId, and sets exhausted,
 * which stops further scheduled loads.
 */
package cool.mixi.dica.location

import android.content.Context
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cool.mixi.dica.App
import cool.mixi.dica.R
import cool.mixi.dica.activity.StatusActivity
import cool.mixi.dica.activity.UserActivity
import cool.mixi.dica.adapter.StatusesAdapter
import cool.mixi.dica.database.AppDatabase
import cool.mixi.dica.fragment.Reloadable
import cool.mixi.dica.profile.HashTag
import cool.mixi.dica.profile.Status
import org.jetbrains.anko.doAsync
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference

class StatusesPresenter(val context: Context,
                        val table: RecyclerView,
                        private val swipeRefreshLayout: SwipeRefreshLayout,
                        private val dataSource: StatusesListener) : SwipeRefreshLayout.OnRefreshListener, Reloadable {

    /**
     * Set only by attach; fetchWithDelay dereferences it with !!, so calling that before attach
     * throws.
     */
    var selfRef: SoftReference<StatusesPresenter>? = null

    val statuses = ArrayList<Status>()
    private var handler: Handler? = null
    private var refreshTask: RefreshTask? = null
    /**
     * Highest id seen so far; 0 means no batch has arrived yet.
     */
    var maxId = 0
    /**
     * Lowest id seen so far; 0 is treated as unset, so the first status always replaces it.
     */
    var minId = 0
    /**
     * Set by ResponseCallback and cleared only by resetPaging; while true, fetchWithDelay
     * schedules nothing.
     */
    var exhausted = false
    /**
     * Keeps the all-loaded toast to one showing; resetPaging does not clear it.
     */
    private var endReached = false

    fun addStatus(status: Status) {
        statuses.add(status)
    }

    fun fetchNewer(listener: StatusesListener?) {
        // Fetches from loadWithMaxId with reload true, so unseen statuses go to the top.
        dataSource.loadWithMaxId()?.enqueue(ResponseCallback(this, true, listener))
    }

    fun addStatuses(data: List<Status>) {
        statuses.addAll(data)
    }

    override fun reload() {
        dataSource.reload()
    }

    /**
     * Debounces loads: the pending task is removed before reposting, so several calls within three
     * seconds collapse into one request 3000 ms after the last call. The RefreshTask is built
     * once, so the listener from the first call is reused by later calls.
     */
    fun fetchWithDelay(listener: StatusesListener?) {
        if (exhausted) {
            // No toast when the list lives in StatusActivity, but the spinner is still hidden.
            if (!endReached && context !is StatusActivity) {
                App.instance.showToast(context.getString(R.string.all_data_load))
                endReached = true
            }
            swipeRefreshLayout.isRefreshing = false
            return
        }

        if (refreshTask == null) {
            val ref = if (listener != null) WeakReference(listener) else null
            refreshTask = RefreshTask(selfRef!!, ref)
        }

        swipeRefreshLayout.isRefreshing = true
        // handler is null before attach, so the spinner turns on but no task is posted.
        handler?.removeCallbacks(refreshTask)
        handler?.postDelayed(refreshTask, 3000)
    }

    fun clearStatuses() {
        statuses.clear()
    }

    fun getStatusCount(): Int {
        return statuses.size
    }

    fun resetPaging() {
        maxId = 0
        minId = 0
        exhausted = false
    }

    override fun onRefresh() {
        fetchNewer(null)
    }

    /**
     * Shows the spinner right away, on the assumption that the caller starts the first load.
     */
    fun attach(): StatusesPresenter {
        handler = Handler()
        selfRef = SoftReference(this)

        table.layoutManager = LinearLayoutManager(context)
        table.adapter = StatusesAdapter(statuses, context, WeakReference(this))
        table.setOnScrollListener(ScrollListener(selfRef))

        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.isRefreshing = true
        return this
    }

    /**
     * Runs on the main-thread Handler; if the presenter has been collected, it does nothing.
     */
    class RefreshTask(private val ref: SoftReference<StatusesPresenter>,
                      private val listenerRef: WeakReference<StatusesListener>?) : Runnable {

        override fun run() {
            val timeline = ref.get()
            timeline?.apply {
                dataSource.loadWithMinId()?.enqueue(ResponseCallback(this, false, listenerRef?.get()))
            }
        }
    }

    /**
     * Redraws the row of a status whose data changed, such as a resolved address. Under
     * UserActivity the index is shifted by one. A status that is not found gives -1, or 0 after
     * the shift. Exceptions are swallowed.
     */
    class StatusChangedCallback(private val timelineRef: SoftReference<StatusesPresenter>?) : StatusCallback {

        override fun onStatus(status: Status) {
            (timelineRef?.get()?.table?.adapter as StatusesAdapter).apply {
                try {
                    var index = statuses.indexOf(status)
                    if (timelineRef?.get()?.context is UserActivity) {
                        index += 1
                    }

                    notifyItemChanged(index)
                } catch (e: Exception) {
                }
            }
        }
    }

    class ScrollListener(private val timelineRef: SoftReference<StatusesPresenter>?) : RecyclerView.OnScrollListener() {

        private var lastVisiblePosition = 0

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            timelineRef?.get()?.apply {
                recyclerView.removeOnScrollListener(this@ScrollListener)
            }

            // Example: with 20 items and last visible position 19, last is 20, which equals
            // itemCount, so a delayed older-page fetch is scheduled.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val last = lastVisiblePosition + 1
                recyclerView.adapter?.apply {
                    if (last == itemCount) {
                        timelineRef?.get()?.fetchWithDelay(null)
                    }
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Recorded on every scroll, so the idle check above uses the latest position.
            lastVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        }
    }

    /**
     * reload is true for fetchNewer, which prepends the batch, and false for RefreshTask, which
     * appends it.
     */
    class ResponseCallback(timeline: StatusesPresenter,
                           private val reload: Boolean,
                           private val listener: StatusesListener?) : Callback<List<Status>> {

        private val ref: SoftReference<StatusesPresenter> = SoftReference(timeline)

        /**
         * Marks the adapter fully loaded and redraws every row before hiding the spinner.
         */
        private fun stopRefreshing() {
            ref.get()?.apply {
                table.adapter?.apply {
                    (this as StatusesAdapter).setAllLoaded(true)
                    notifyDataSetChanged()
                }

                swipeRefreshLayout.isRefreshing = false
            }
        }

        override fun onResponse(call: Call<List<Status>>, response: Response<List<Status>>) {
            ref.get()?.apply {
                val resCode = response.code()
                // Any status code other than 200 shows the code and message, then ends the load
                // without touching the list or paging ids.
                if (resCode != 200) {
                    App.instance.showToast(String.format(App.instance.getString(R.string.common_error),
                            "$resCode - ${response.message()}"))
                    stopRefreshing()
                    return
                }

                ref.get()!!.apply {
                    // Hidden before parsing, so the early returns below leave no spinner running.
                    swipeRefreshLayout.isRefreshing = false
                    response.body()?.apply {
                        val tags = ArrayList<String>()

                        for ((index, status) in withIndex()) {
                            // get max / min id for paging
                            if (status.id > maxId) {
                                // Example: from 0/0, a batch with ids 15, 12, 10 gives maxId 15
                                // and minId 10; a later batch with 9 and 7 moves minId to 7 and
                                // leaves maxId at 15.
                                maxId = status.id
                            }
                            if (minId == 0 || status.id < minId) {
                                minId = status.id
                            }

                            // resolve address from location data
                            LocationHelper.getInstance().resolveAddress(status, StatusChangedCallback(selfRef))

                            NotifyRepository.save(status)
                            NotifyRepository.update(status)

                            // extract tags from status
                            ErrorLogger.extractTags(status.text, tags)

                            // flag statuses tagged #nsfw
                            status.enableNSFW = status.text.contains("#nsfw", true)

                            // a single, already known status means there is nothing older to load
                            if (!reload && size <= 1 && statuses.contains(status)) {
                                // Returning here skips tag storage, the listener and merging for
                                // this batch. This can only happen on an append with at most one
                                // status.
                                exhausted = true
                                table.adapter?.notifyItemChanged(index)
                                return
                            }
                        }

                        // insert tags as background thread
                        this@ResponseCallback.doAsync {
                            // Runs off the main thread through doAsync, so the database inserts do
                            // not block the UI.
                            val tagDao = AppDatabase.getInstance().tagDao()
                            for (tag in tags) {
                                tagDao.insert(HashTag(tag))
                            }
                        }

                        App.instance.addStatusUsers(this)

                        // if this is a callback, notify calling listener and exit
                        listener?.onStatusesLoaded(this)
                                ?: run {
                                    // if this is the initial load and no statuses where found, return quickly
                                    if (statuses.size == 0 && isEmpty()) {
                                        stopRefreshing()
                                        return
                                    }

                                    if (reload) {
                                        // Each new status goes to index 0, oldest first, so the
                                        // batch keeps its newest-first order at the top.
                                        for (status in reversed()) {
                                            // Statuses already listed, by equals, are skipped.
                                            // Example: the list holds [10] and the batch is [13,
                                            // 12, 11]; it is walked as 11, 12, 13, each inserted
                                            // at 0, giving [13, 12, 11, 10].
                                            if (!statuses.contains(status)) {
                                                statuses.add(0, status)
                                            }
                                        }

                                        table.adapter?.notifyDataSetChanged()
                                    } else {
                                        // Appends in batch order and skips statuses already
                                        // present, so overlapping pages add no duplicates.
                                        for (status in this) {
                                            if (!statuses.contains(status)) {
                                                statuses.add(status)
                                                table.adapter?.apply {
                                                    notifyItemInserted(itemCount)
                                                }
                                            }
                                        }
                                    }
                                }
                    } ?: run {
                        // A null body gives the listener an empty list; without a listener nothing
                        // more happens, and the spinner was already hidden above.
                        listener?.onStatusesLoaded(arrayListOf())
                    }
                }
            }
        }

        override fun onFailure(call: Call<List<Status>>, t: Throwable) {
            // A network failure leaves statuses, maxId, minId and exhausted unchanged, so a later
            // pull or scroll retries from the same state.
            ErrorLogger.log(this, "fail ${t.message}")
            ref.get()?.apply {
                App.instance.showToast(String.format(context.getString(R.string.common_error), t.message))
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }
}
