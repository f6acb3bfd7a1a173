/*
 * Checks the app's data layer against AppTest's MockWebServer: a timeline load storing users and
 * hashtags, the bounds each timeline sends, the cached directory and link previews, notifications
 * and tag extraction. Most tests queue a reply and start an asynchronous call. They then run the
 * main looper with waitUntil until the callback has landed, and only then assert. count reads the
 * database directly, and Results records each callback.
 */
package cool.mixi.dica

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import cool.mixi.dica.activity.IndexActivity
import cool.mixi.dica.database.AppDatabase
import cool.mixi.dica.fragment.OwnerTimelineFragment
import cool.mixi.dica.fragment.ProfileFavoritesFragment
import cool.mixi.dica.fragment.ProfileFeedFragment
import cool.mixi.dica.fragment.ProfileLikesFragment
import cool.mixi.dica.fragment.ProfileMediaFragment
import cool.mixi.dica.location.AppComponent
import cool.mixi.dica.location.DateUtils
import cool.mixi.dica.location.ErrorLogger
import cool.mixi.dica.location.NotifyRepository
import cool.mixi.dica.location.ResultCallback
import cool.mixi.dica.location.ServerRepository
import cool.mixi.dica.location.StatusesListener
import cool.mixi.dica.location.StatusesPresenter
import cool.mixi.dica.profile.Meta
import cool.mixi.dica.profile.Notice
import cool.mixi.dica.profile.Owner
import cool.mixi.dica.profile.Profile
import cool.mixi.dica.profile.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Call
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Date

class DataTest : AppTest() {
    private val app get() = App.instance

    /**
     * use closes the cursor even if the read throws, so polling this from waitUntil leaves no
     * cursor open.
     */
    private fun count(table: String) =
            AppDatabase.getInstance().readableDatabase.rawQuery("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }

    /**
     * Keeps every Meta passed back, null included, so a test can wait for the callback on the
     * list's size.
     */
    private class Results : ResultCallback {
        val metas = ArrayList<Meta?>()
        override fun onResult(status: Meta?) {
            metas.add(status)
        }
    }

    @Test
    fun timelineLoadStoresUsersAndHashtags() {
        val listener = object : StatusesListener {
            override fun onStatusesLoaded(statuses: MutableList<Status>) {}
            override fun loadWithMinId() = AppComponent.getInstance().getFeed("", "")
            override fun loadWithMaxId() = AppComponent.getInstance().getFeed("", "")
            override fun reload() {}
        }
        val presenter = StatusesPresenter(app, RecyclerView(app), SwipeRefreshLayout(app), listener).attach()
        // User 2 writes statuses 3 and 1, user 3 writes status 2, and #kotlin appears twice, so
        // two users and two tags, kotlin then nsfw, are stored.
        reply("[${status(3, 2, "#kotlin and #nsfw")},${status(2, 3, "#kotlin again")},${status(1, 2)}]")

        presenter.fetchNewer(null)
        waitUntil { presenter.getStatusCount() == 3 && count("users") == 2 && count("tags") == 2 }

        assertEquals(listOf(2, 3), app.users.map { it.id })
        assertEquals(listOf("kotlin", "nsfw"), app.hashtags)
        assertEquals(listOf(3, 2, 1), app.statusIds)
        assertTrue(presenter.statuses[0].enableNSFW)

        // Loads that end at once add each user once (two at once raced to add the same user).
        val batch = Gson().fromJson((10..1009).joinToString(",", "[", "]") { status(it, it) }, Array<Status>::class.java).toList()
        // Statuses 10 to 1009 are each by the user of the same id. The 1000 new users plus the 2
        // stored above make 1002, a count that six concurrent adds of the batch must not exceed.
        repeat(6) { app.addStatusUsers(batch) }
        waitUntil { count("users") == 1002 }
        Thread.sleep(300)
        assertEquals(1002, app.users.size)
    }

    @Test
    fun timelinesSendTheirBounds() {
        App.instance.session = Profile(false, Owner(1, "alice", "Alice", null, "https://x.org/alice", null))
        val activity = Robolectric.buildActivity(IndexActivity::class.java).setup().get()
        val paths = mapOf(ProfileFeedFragment() to "statuses/home_timeline", ProfileMediaFragment() to "statuses/media",
                ProfileLikesFragment() to "statuses/likes", ProfileFavoritesFragment() to "favorites",
                OwnerTimelineFragment() to "statuses/user_timeline")
        // OkHttp gives null for a missing parameter and an empty string for one sent empty, so a
        // match also shows both bounds are sent.
        fun bounds(call: Call<List<Status>>) = call.request().url().let {
            "${it.encodedPath()} ${it.queryParameter("user_id") ?: ""} ${it.queryParameter("since_id")}-${it.queryParameter("max_id")}"
        }

        for ((fragment, path) in paths) {
            // commitNow attaches the fragment synchronously, so its presenter can be read right
            // after.
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            fragment.getPresenter()!!.apply { minId = 5; maxId = 9 }
            val user = if (fragment is OwnerTimelineFragment) "1" else ""
            // minId is the oldest id shown and maxId the newest. With 5 and 9, the older page
            // sends max_id=5 and an empty since_id, giving "-5", and the newer page sends
            // since_id=9, giving "9-".
            assertEquals("/api/$path $user -5", bounds(fragment.loadWithMinId()))
            assertEquals("/api/$path $user 9-", bounds(fragment.loadWithMaxId()))
        }
        // Another login: the own timeline is the new owner's.
        App.instance.session = Profile(false, Owner(2, "bob", "Bob", null, "https://x.org/bob", null))
        // mapOf keeps insertion order, so this is the OwnerTimelineFragment, still at maxId 9. Its
        // user_id is now bob's 2, read from the session at each call.
        assertEquals("/api/statuses/user_timeline 2 9-", bounds(paths.keys.last().loadWithMaxId()))
    }

    @Test
    fun appHoldsServersAndNotifications() {
        reply("""[{"url":"https://a.example.org","name":"A","description":"first"}]""")
        app.fetchServers()
        waitUntil { app.fetchedServers != null }
        assertEquals("https://a.example.org", app.fetchedServers!![0].url)

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(1, Notification())
        // One notice is unseen and one seen. The posted system notification stays while any notice
        // is unseen and goes once all are seen.
        app.setNotifications(listOf(Notice(1, 0, "item", 3, null, "hi", null, null), Notice(2, 1, "intro", 0, "bob", null, null, null)))
        assertEquals(1, app.unseenCount)
        app.cancelNotificationsIfRead()
        assertEquals(1, shadowOf(manager).size())

        app.notifications[0].seen = 1
        app.cancelNotificationsIfRead()
        assertEquals(0, shadowOf(manager).size())
    }

    @Test
    fun directoryListsEachServerOnceAndCallsBack() {
        reply("""[{"url":"https://a.example.org","name":"A","description":"first"},""" +
                """{"url":"https://b.example.org","name":"B","description":null},""" +
                """{"url":"https://a.example.org","name":"A","description":"first"}]""")
        val results = Results()

        // The first call returns null and delivers through the callback. The second returns the
        // stored list at once without another request, as requestCount 1 shows.
        assertNull(ServerRepository.getInstance().fetchServers(results))
        waitUntil { results.metas.size == 1 }
        assertEquals("/servers", request().path)
        assertEquals(listOf("https://a.example.org", "https://b.example.org"), app.serverList.map { it.url })

        assertEquals(app.serverList, ServerRepository.getInstance().fetchServers(results))
        assertEquals(1, server.requestCount)
    }

    @Test
    fun directoryFailureStillCallsBack() {
        reply("down", 500)
        val results = Results()

        ServerRepository.getInstance().fetchServers(results)
        waitUntil { results.metas.size == 1 }

        assertTrue(app.serverList.isEmpty())
        assertTrue(ShadowToast.getTextOfLatestToast().contains("500"))
    }

    @Test
    fun linkPreviewIsReadOnce() {
        // The preview comes from the page title and the description meta tag. A second fetchMeta
        // for the same url returns the stored Meta and sends nothing.
        reply("<html><head><title>Recipe</title><meta name=\"description\" content=\"Bread\"></head></html>")
        val url = server.url("/pages/recipe").toString()
        val results = Results()

        assertNull(ServerRepository.getInstance().fetchMeta(url, results))
        waitUntil { results.metas.size == 1 }
        assertEquals(Meta(url, "Recipe", "Bread"), results.metas[0])

        assertEquals(Meta(url, "Recipe", "Bread"), ServerRepository.getInstance().fetchMeta(url, results))
        assertEquals(1, server.requestCount)
    }

    @Test
    fun markSeenPostsToServer() {
        reply("""{"result":"success"}""")
        // A null callback is accepted, and the notice id goes in the query string of a POST.
        NotifyRepository.markSeen(7, null)
        val sent = request()
        assertEquals("POST /api/friendica/notification/seen?id=7 HTTP/1.1", sent.requestLine)
        assertEquals("Basic YWxpY2U6c2VjcmV0", sent.getHeader("Authorization"))
    }

    @Test
    fun extractTagsOnEdgeText() {
        val tags = arrayListOf("old")
        // Tags are appended to the given list without duplicates, so "old" and the second #a are
        // skipped. A tag may follow a bracket and end before punctuation. x#c, a url fragment, an
        // HTML entity, a lone # and ##e give no tag, while #ü_1 keeps its non-ASCII letter, digit
        // and underscore.
        ErrorLogger.extractTags("#old #a, (#b) #a x#c https://x.org/p#d &#39; # ##e #ü_1", tags)
        assertEquals(listOf("old", "a", "b", "ü_1"), tags)
    }

    @Test
    fun userRowKeepsUpdatedAt() {
        val user = Owner(5, "eve", "Eve", null, "https://x.org/eve", null)
        user.updatedAt = Date(1234567)
        // Inserting the same id twice replaces the row: one row remains, holding the later
        // updatedAt, which the database stores as a long.
        AppDatabase.getInstance().userDao().insert(user)
        user.updatedAt = Date(7654321)
        AppDatabase.getInstance().userDao().insert(user)

        AppDatabase.getInstance().readableDatabase.rawQuery("SELECT updatedAt FROM users WHERE id = ?", arrayOf("5")).use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(Date(7654321), DateUtils.longToDate(it.getLong(0)))
        }
    }
}
