/*
 * Tests the login screen: a successful login that opens the index, an empty field, a refused
 * password, and registration through the server directory. RecyclerView.row, shared with other
 * tests, gives a laid-out row of any list.
 */
package cool.mixi.dica

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cool.mixi.dica.activity.IndexActivity
import cool.mixi.dica.activity.LoginActivity
import okhttp3.Credentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Lays a list out and gives the row of position i. */
fun RecyclerView.row(i: Int): View {
    // Measures with unspecified specs and lays out at 1000 by 2000 px so the list binds holders. A
    // position without a holder fails on the !!.
    measure(0, 0)
    layout(0, 0, 1000, 2000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

class LoginTest : AppTest() {
    /**
     * Built while the test instance is constructed, which is before AppTest's startServer runs.
     */
    private val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun logIn(url: String, user: String, password: String) {
        type(R.id.et_api, url)
        type(R.id.et_username, user)
        type(R.id.et_password, password)
        activity.findViewById<View>(R.id.bt_login).performClick()
    }

    @Test
    fun logsInAndOpensTheIndex() {
        reply("""{"multi_profiles":false,"friendica_owner":${owner(1, "bob")}}""")
        logIn(server.url("/").toString(), "bob", "pw2")
        waitUntil { activity.isFinishing }
        val sent = request()
        assertEquals("/api/friendica/profile/show", sent.path)
        // The typed bob and pw2, not AppTest's saved login, sign the request, since ApiClient
        // rebuilds when the credentials change.
        assertEquals(Credentials.basic("bob", "pw2"), sent.getHeader("Authorization"))
        assertEquals("bob", App.instance.session!!.friendica_owner.screen_name)
        assertEquals(IndexActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun emptyFieldIsReportedAndNothingSent() {
        logIn(server.url("/").toString(), "bob", "")
        assertNull(activity.findViewById<EditText>(R.id.et_username).error)
        // Only the empty password is marked, and no request reaches the server within 500 ms.
        assertEquals("Required", activity.findViewById<EditText>(R.id.et_password).error)
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS))
        assertEquals(false, activity.isFinishing)
    }

    @Test
    fun refusedPasswordShowsTheCode() {
        reply("{}", 401)
        logIn(server.url("/").toString(), "alice", "wrong")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The toast carries the HTTP code and its message.
        assertEquals("Error: 401 - Client Error", ShadowToast.getTextOfLatestToast())
        assertEquals(false, activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun registrationPicksAServerAndOpensItsRegisterPage() {
        reply("""[{"url":"https://a.example.org","name":"A","description":"first"},{"url":"https://b.example.org","name":"B","description":""}]""")
        activity.findViewById<View>(R.id.registration).performClick()
        waitUntil { App.instance.serverList.size == 2 }
        assertEquals("/servers", request().path)
        val dialog = activity.supportFragmentManager.findFragmentByTag("servers")!!
        // Tapping the second server fills the api field with its url, closes the dialog and opens
        // its /register page.
        dialog.requireView().findViewById<RecyclerView>(R.id.table).row(1).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("servers") == null }
        assertEquals("https://b.example.org", activity.findViewById<EditText>(R.id.et_api).text.toString())
        assertEquals("https://b.example.org/register", shadowOf(activity).nextStartedActivity.dataString)
        // The directory was fetched only once.
        assertEquals(1, server.requestCount)
    }
}
