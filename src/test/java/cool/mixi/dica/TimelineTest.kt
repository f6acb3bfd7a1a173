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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Records what the index screen is asked to show. */
@Implements(IndexActivity::class)
class ShadowIndexActivity : ShadowActivity() {
    @Implementation
    fun showMessage(text: String) {
        messages.add(text)
    }

    companion object {
        val messages = ArrayList<String>()
    }
}

/** J3: the timelines in their tabs, as IndexActivity shows them. */
@Config(shadows = [ShadowIndexActivity::class], instrumentedPackages = ["cool.mixi.dica.activity"])
class TimelineTest : AppTest() {
    private lateinit var pager: ViewPager

    private fun page(from: Int, to: Int) = statuses(*(from downTo to).toList().toIntArray())

    /** The tabs with the feed (the last one) shown. */
    private fun feed(): TimelineFragment {
        ShadowIndexActivity.messages.clear()
        App.instance.session = Profile(false, Owner(1, "alice", "Alice", null, "https://social.example.org/profile/alice", null))
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        pager = ViewPager(activity).apply { id = R.id.vp_index }
        activity.setContentView(pager)
        pager.adapter = TabPagerAdapter(activity, activity.supportFragmentManager)
        pager.currentItem = 4
        shadowOf(Looper.getMainLooper()).idle()
        return (pager.adapter as TabPagerAdapter).getCachedFragment(4)
    }

    private fun RecyclerView.firstVisible() = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    @Test
    fun tabsLoadOnFirstShowTellWhatIsNewAndRefresh() {
        AppUrls.putPosition("ProfileFeedFragment", 35)
        reply(page(40, 21))
        val fragment = feed()
        val presenter = fragment.getPresenter()!!
        waitUntil { presenter.statuses.size == 20 }
        assertEquals("/api/statuses/home_timeline?count=20&since_id=0&max_id=", request().path)
        assertEquals(1, server.requestCount)
        assertEquals(listOf("5 new statuses since your last visit"), ShadowIndexActivity.messages)
        assertEquals(5, presenter.table.firstVisible())

        // pull to refresh: the newest page replaces the list
        reply(page(42, 23))
        val srl = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.srl)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { presenter.statuses[0].id == 42 && !srl.isRefreshing }
        assertEquals("/api/statuses/home_timeline?count=20&since_id=0&max_id=", request().path)
        assertEquals((42 downTo 23).toList(), presenter.statuses.map { it.id })
        assertEquals("2 new statuses since your last visit", ShadowIndexActivity.messages.last())
        assertEquals(2, presenter.table.firstVisible())

        // another tab loads once it is shown
        reply("[]")
        pager.currentItem = 2
        waitUntil { server.requestCount == 3 }
        assertEquals("/api/favorites?count=20&since_id=0&max_id=", request().path)
    }

    @Test
    fun scrollingToTheEndPagesOlderUntilAllAreLoaded() {
        reply(page(40, 21))
        val presenter = feed().getPresenter()!!
        waitUntil { presenter.statuses.size == 20 }
        request()
        val list = presenter.table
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
        idle(settled + 2990 - SystemClock.uptimeMillis())
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
        reply(page(21, 19))
        idle(20)
        waitUntil { presenter.statuses.size == 22 }
        assertEquals("/api/statuses/home_timeline?count=20&since_id=&max_id=21", request().path)
        assertEquals(19, presenter.minId)
        assertEquals(40, presenter.maxId)
        assertFalse(presenter.exhausted)

        // only the oldest known status comes back: all are loaded, told once
        flingToEnd()
        reply(page(19, 19))
        idle(3000)
        waitUntil { presenter.exhausted }
        assertEquals(22, presenter.statuses.size)
        flingToEnd()
        flingToEnd()
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("All statuses are loaded", ShadowToast.getTextOfLatestToast())
        assertEquals(3, server.requestCount)
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
