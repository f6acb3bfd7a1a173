package cool.mixi.dica

import android.os.Looper
import cool.mixi.dica.util.AppUrls
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * Base of the tests: the app from the manifest, signed in as alice on a MockWebServer that also
 * serves the server directory at /servers.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: MockWebServer

    @Before
    fun startServer() {
        server = MockWebServer()
        server.start()
        // url("/") ends with '/', so ApiClient uses it as is.
        AppUrls.server = server.url("/").toString()
        AppUrls.userName = "alice"
        AppUrls.password = "secret"
        // The directory lives on the same mock server, so tests need no network.
        AppUrls.directoryUrl = server.url("/servers").toString()
    }

    @After
    fun stopServer() {
        server.shutdown()
    }

    /**
     * Replies go out in the order they were enqueued, one per request.
     */
    fun reply(body: String, code: Int = 200) {
        server.enqueue(MockResponse().setResponseCode(code).setBody(body))
    }

    /**
     * Fails if no request arrives within 5 s.
     */
    fun request(): RecordedRequest = server.takeRequest(5, TimeUnit.SECONDS)!!

    /** Runs the main looper (and so Retrofit's callbacks) until condition holds, for 5 s at most. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            // Runs posted main-thread work, including the Retrofit callbacks ApiClient posts.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            // Gives OkHttp's background threads time to answer.
            Thread.sleep(10)
        }
    }

    companion object {
        /**
         * The name also makes the url, and its uppercase is the display name: owner(2) shows
         * "USER2".
         */
        fun owner(id: Int, name: String = "user$id") =
                """{"id":$id,"screen_name":"$name","name":"${name.uppercase()}","profile_image_url_large":"file:///none/a$id.png","url":"https://social.example.org/profile/$name","description":"about $name"}"""

        /** A status JSON; extra is more fields, e.g. "\"in_reply_to_status_id\":3". */
        fun status(id: Int, user: Int = 2, text: String = "status $id", extra: String = "") =
                """{"id":$id,"text":"$text","created_at":"Sat Dec 12 10:00:00 +0000 2026","user":${owner(user)},""" +
                        """"in_reply_to_status_id":0,"favorited":false,"friendica_private":false,"friendica_comments":0""" +
                        (if (extra.isEmpty()) "" else ",$extra") + "}"

        /**
         * A JSON array with one status per id, all by user 2, in the order given.
         */
        fun statuses(vararg ids: Int) = ids.joinToString(",", "[", "]") { status(it) }
    }
}
