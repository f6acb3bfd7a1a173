/*
 * Opens the status page and the user page with the extras a notification tap gives. Checks the
 * requests they send and the ids they list.
 */
package cool.mixi.dica

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import cool.mixi.dica.activity.StatusActivity
import cool.mixi.dica.activity.StatusesActivity
import cool.mixi.dica.activity.UserActivity
import cool.mixi.dica.adapter.StatusesAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The status page and the user page, opened as the notifications open them. */
class PagesTest : AppTest() {
    private fun <T : StatusesActivity> open(type: Class<T>, extra: String, value: Any): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
        // The putExtra overload is chosen by type, Int or else String; any other value fails the
        // cast.
        if (value is Int) intent.putExtra(extra, value) else intent.putExtra(extra, value as String)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun shown(activity: StatusesActivity) =
            (activity.findViewById<RecyclerView>(R.id.statuses_list).adapter as StatusesAdapter).statuses.map { it.id }

    @Test
    fun statusPageShowsTheConversation() {
        reply(statuses(9, 4, 3))
        val activity = open(StatusActivity::class.java, "statusId", 3)
        waitUntil { shown(activity).isNotEmpty() }
        // The conversation is requested by id, with since_id 0 and an empty max_id.
        assertEquals("/api/conversation/show?count=20&id=3&since_id=0&max_id=", request().path)
        assertEquals(listOf(9, 4, 3), shown(activity))
    }

    @Test
    fun userPageLooksTheUserUpThenShowsTheirStatuses() {
        reply(owner(2, "bob"))
        // Replies are served in queue order. The user lookup by screen name returns id 2, which
        // the timeline request then sends as user_id.
        reply(statuses(24, 20))
        val activity = open(UserActivity::class.java, "userName", "bob")
        waitUntil { shown(activity).isNotEmpty() }
        assertEquals("/api/users/show?screen_name=bob", request().path)
        assertEquals("/api/statuses/user_timeline?count=20&user_id=2&since_id=0&max_id=", request().path)
        assertEquals("bob", activity.user!!.screen_name)
        assertEquals(listOf(24, 20), shown(activity))
    }
}
