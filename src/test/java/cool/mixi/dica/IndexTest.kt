/*
 * Drives the index screen and its notifications dialog on a server that answers by path, since the
 * feed, profile and notification requests go out together. Of the four notices served, 1, 3 and 4
 * are unseen and 2 is seen. The tests check the unread badge, marking notices seen, refreshing,
 * and where a tapped notice leads. sent records each request as it arrives so the POSTs can be
 * counted.
 */
package cool.mixi.dica

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cool.mixi.dica.activity.IndexActivity
import cool.mixi.dica.activity.StatusActivity
import cool.mixi.dica.activity.UserActivity
import cool.mixi.dica.fragment.NotificationsDialog
import cool.mixi.dica.util.AppUrls
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CopyOnWriteArrayList

class IndexTest : AppTest() {
    /**
     * It is written from MockWebServer's threads and read from the test thread, hence a
     * copy-on-write list.
     */
    private val sent = CopyOnWriteArrayList<String>()
    private lateinit var activity: IndexActivity

    private fun notice(id: Int, seen: Int, otype: String, parent: Int = 0) =
            """{"id":$id,"seen":$seen,"otype":"$otype","parent":$parent,"name":"bob","msg_plain":"note $id","date_rel":"now","photo":null}"""

    /** Opens the index on a server that answers by path (the feed and the notifications come at once). */
    private fun open() {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                sent.add("${request.method} ${request.path}")
                val path = request.path
                return MockResponse().setBody(when {
                    "profile/show" in path -> """{"multi_profiles":false,"friendica_owner":${owner(1, "alice")}}"""
                    "notifications" in path -> "[${notice(1, 0, "item", 24)},${notice(2, 1, "item", 5)},${notice(3, 0, "intro")},${notice(4, 0, "mail")}]"
                    "home_timeline" in path -> statuses(3, 2)
                    else -> "{}"
                })
            }
        })
        activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        // The screen is ready once all four notices are held and the loading bar is hidden.
        waitUntil { App.instance.notifications.size == 4 && !loaderShown() }
    }

    private fun loaderShown() = activity.findViewById<View>(R.id.pb).visibility == View.VISIBLE

    private fun badge() = activity.findViewById<TextView>(R.id.tv_unread)

    private fun openDialog(): NotificationsDialog {
        activity.findViewById<View>(R.id.home_avatar).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("notifications") != null }
        return activity.supportFragmentManager.findFragmentByTag("notifications") as NotificationsDialog
    }

    /**
     * Uses LoginTest's RecyclerView.row to lay the list out.
     */
    private fun NotificationsDialog.row(i: Int) = requireView().findViewById<RecyclerView>(R.id.table).row(i)

    @Test
    fun notificationsListMarkAllSeenAndRefresh() {
        open()
        assertEquals("Feed", activity.findViewById<TextView>(R.id.tv_home_page_name).text)
        // Three unseen notices, 1, 3 and 4, make the badge read 3.
        assertEquals("3", badge().text)
        val dialog = openDialog()
        assertEquals("note 3", dialog.row(2).findViewById<TextView>(R.id.tv_message).text)
        dialog.requireView().findViewById<View>(R.id.all_seen).performClick()
        waitUntil { sent.count { it.startsWith("POST") } == 3 }
        // Only the unseen notices are posted, not notice 2. Requests can arrive in any order, so
        // they are compared sorted.
        assertEquals(listOf("POST /api/friendica/notification/seen?id=1", "POST /api/friendica/notification/seen?id=3",
                "POST /api/friendica/notification/seen?id=4"), sent.filter { it.startsWith("POST") }.sorted())
        assertEquals(0, App.instance.unseenCount)

        // Refreshing shows both the dialog's spinner and the screen's loading bar, then clears
        // both. The server still reports the notices unseen, so the badge returns to 3.
        dialog.onRefresh()
        val spinner = dialog.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        assertEquals(true, spinner.isRefreshing && loaderShown())
        waitUntil { !spinner.isRefreshing && !loaderShown() }
        assertEquals("3", badge().text)
    }

    @Test
    fun badgeStaysHiddenWithNotifyOff() {
        // With notifications off, the badge stays hidden even though three notices are unseen. The
        // dialog's toggle turns the setting back on.
        AppUrls.isNotifyOn = false
        open()
        assertEquals(View.GONE, badge().visibility)
        openDialog().requireView().findViewById<View>(R.id.tv_notify).performClick()
        assertEquals(true, AppUrls.isNotifyOn)
        assertEquals(View.VISIBLE, badge().visibility)
    }

    @Test
    fun noticeTapOpensTheStatusTheUserOrAToast() {
        open()
        val dialog = openDialog()
        dialog.row(0).performClick()
        val status = shadowOf(activity).nextStartedActivity
        assertEquals(StatusActivity::class.java.name, status.component!!.className)
        // An item notice opens its parent status, 24 here, not the notice's own id.
        assertEquals(24, status.getIntExtra("statusId", 0))
        dialog.row(2).performClick()
        val user = shadowOf(activity).nextStartedActivity
        assertEquals(UserActivity::class.java.name, user.component!!.className)
        assertEquals("bob", user.getStringExtra("userName"))
        // The mail notice only shows a toast, yet like the other two taps it is marked seen, which
        // gives three POSTs.
        dialog.row(3).performClick()
        assertEquals("Not implemented yet", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        waitUntil { sent.count { it.startsWith("POST") } == 3 }
        assertEquals(0, App.instance.unseenCount)
    }
}
