/*
 * Drives IndexActivity under Robolectric against a mock web server, checking how the feed tab
 * loads, refreshes and pages back through older statuses. The dispatcher set before each test
 * records each timeline request path in one queue and answers it with the next queued reply body.
 * Each test therefore queues a reply before the action that fetches, then polls the path to check
 * the request. Requests arrive on the server's thread, so the tests wait on presenter state and
 * idle the main looper to run posted work and timers.
 */
package cool.mixi.dica

import android.os.Looper
import android.os.SystemClock
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import cool.mixi.dica.activity.IndexActivity
import cool.mixi.dica.adapter.TabPagerAdapter
import cool.mixi.dica.fragment.TimelineFragment
import cool.mixi.dica.profile.Owner
import cool.mixi.dica.profile.Profile
import cool.mixi.dica.util.AppUrls
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The timelines in their tabs, as IndexActivity shows them. */
class TimelineTest : AppTest() {
    private lateinit var pager: ViewPager
    /**
     * Bodies are handed out in order; if none is queued within 5 seconds the request gets "[]".
     */
    private val replies = LinkedBlockingQueue<String>()
    private val paths = LinkedBlockingQueue<String>()

    /** Timeline requests take the queued replies; the notifications the index fetches get none. */
    @Before
    fun answerTimelines() {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Notifications are answered but not recorded, so paths holds only timeline
                // requests and an empty poll means no extra fetch was made.
                if ("notifications" in request.path) return MockResponse().setBody("[]")
                paths.add(request.path)
                return MockResponse().setBody(replies.poll(5, TimeUnit.SECONDS) ?: "[]")
            }
        })
    }

    /**
     * page(40, 21) gives ids 40 down to 21, newest first: 20 statuses.
     */
    private fun page(from: Int, to: Int) = statuses(*(from downTo to).toList().toIntArray())

    /** The tabs with the feed (the last one) shown. */
    private fun feed(): TimelineFragment {
        // A signed-in session must exist before the activity is built.
        App.instance.session = Profile(false, Owner(1, "alice", "Alice", null, "https://social.example.org/profile/alice", null))
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        pager = activity.findViewById(R.id.vp_index)
        shadowOf(Looper.getMainLooper()).idle()
        return (pager.adapter as TabPagerAdapter).getCachedFragment(4)
    }

    private fun RecyclerView.firstVisible() = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    @Test
    fun tabsLoadOnFirstShowTellWhatIsNewAndRefresh() {
        // With 35 saved and 40 newest, 40 to 36 are new: the toast says 5 and the list opens at
        // position 5, where 35 sits. After the refresh below, 42 and 41 are newer than 35, so it
        // says 2.
        AppUrls.putPosition("ProfileFeedFragment", 35)
        replies.add(page(40, 21))
        val fragment = feed()
        val presenter = fragment.getPresenter()!!
        waitUntil { presenter.statuses.size == 20 }
        assertEquals("/api/statuses/home_timeline?count=20&since_id=0&max_id=", paths.poll(5, TimeUnit.SECONDS))
        assertNull(paths.poll())
        assertEquals("5 new statuses since your last visit", ShadowToast.getTextOfLatestToast())
        assertEquals(5, presenter.table.firstVisible())

        // pull to refresh: the newest page replaces the list
        replies.add(page(42, 23))
        val srl = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.srl)
        // The listener is read by reflection from the private field, so the test can start a
        // refresh as a pull would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { presenter.statuses[0].id == 42 && !srl.isRefreshing }
        assertEquals("/api/statuses/home_timeline?count=20&since_id=0&max_id=", paths.poll(5, TimeUnit.SECONDS))
        assertEquals((42 downTo 23).toList(), presenter.statuses.map { it.id })
        assertEquals("2 new statuses since your last visit", ShadowToast.getTextOfLatestToast())
        assertEquals(2, presenter.table.firstVisible())

        // another tab loads once it is shown
        replies.add("[]")
        // Showing tab 2 starts its first load, a favorites request.
        pager.currentItem = 2
                assertEquals("/api/favorites?count=20&since_id=0&max_id=", paths.poll(5, TimeUnit.SECONDS))
    }

    @Test
    fun scrollingToTheEndPagesOlderUntilAllAreLoaded() {
        replies.add(page(40, 21))
        val presenter = feed().getPresenter()!!
        waitUntil { presenter.statuses.size == 20 }
        paths.poll(5, TimeUnit.SECONDS)
        val list = presenter.table
        // Uptime of the last moment the list stopped scrolling.
        var settled = 0L
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, state: Int) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) settled = SystemClock.uptimeMillis()
            }
        })
        fun flingToEnd() {
            list.fling(0, 20000)
            while (list.scrollState != RecyclerView.SCROLL_STATE_IDLE) idle(16)
        }

        flingToEnd()
        // Idles until 10 ms short of 3 seconds after the scroll settled, and no older page may be
        // requested yet. The idle(20) below then passes that mark.
        idle(settled + 2990 - SystemClock.uptimeMillis())
        assertNull(paths.poll(300, TimeUnit.MILLISECONDS))
        replies.add(page(21, 19))
        idle(20)
        // The reply overlaps at 21, so only 20 and 19 are added: 20 + 2 = 22.
        waitUntil { presenter.statuses.size == 22 }
        assertEquals("/api/statuses/home_timeline?count=20&since_id=&max_id=21", paths.poll(5, TimeUnit.SECONDS))
        assertEquals(19, presenter.minId)
        assertEquals(40, presenter.maxId)
        assertFalse(presenter.exhausted)

        // only the oldest known status comes back: all are loaded, told once
        flingToEnd()
        // Only the oldest known status comes back, so nothing is added and the presenter marks the
        // timeline exhausted.
        replies.add(page(19, 19))
        idle(3000)
        waitUntil { presenter.exhausted }
        assertEquals(22, presenter.statuses.size)
        val toasts = ShadowToast.shownToastCount()
        flingToEnd()
        flingToEnd()
        // Two more flings show exactly one more toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals("All statuses are loaded", ShadowToast.getTextOfLatestToast())
        // Takes the request that found nothing new; after it, no further request may be made.
        paths.poll(5, TimeUnit.SECONDS)
        assertNull(paths.poll(300, TimeUnit.MILLISECONDS))
    }

    /**
     * Advances the main looper's clock by millis, running each task due by then.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
