/*
 * Holds app-wide state: the session, server lists, notifications, hashtags, a web-finger cache and
 * known users. Any code reaches it through the companion's instance once onCreate has set it.
 * addStatusUsers adds each new user from a batch of statuses to memory and the user table.
 * fetchServers fills fetchedServers. setNotifications replaces the notice list that unseenCount
 * and cancelNotificationsIfRead read.
 */
package cool.mixi.dica

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.widget.Toast
import cool.mixi.dica.database.AppDatabase
import cool.mixi.dica.profile.FetchedServer
import cool.mixi.dica.profile.Meta
import cool.mixi.dica.profile.Notice
import cool.mixi.dica.profile.Owner
import cool.mixi.dica.profile.Profile
import cool.mixi.dica.profile.Status
import cool.mixi.dica.util.ApiClient
import cool.mixi.dica.location.ErrorLogger.log
import org.jetbrains.anko.doAsync
import pl.aprilapps.easyphotopicker.EasyImage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar

class App : Application() {
    private val webFingerCache = java.util.HashMap<String, String>()

    val hashtags: ArrayList<String> = ArrayList()

    val serverList = ArrayList<Meta>()
    val statusIds = ArrayList<Int>()

    var session: Profile? = null
    var fetchedServers: ArrayList<FetchedServer>? = null

    val notifications = ArrayList<Notice>()

    /**
     * Counted afresh on every read: notices with seen values 0, 1 and 0 give 2, and an empty list
     * gives 0.
     */
    val unseenCount: Int
        get(): Int {
            var n = 0
            for (notice in notifications) {
                if (notice.seen == 0) n++
            }
            return n
        }

    val users = ArrayList<Owner>()

    /**
     * Returns null for an email that was never cached. Keys are compared exactly, so emails that
     * differ only in case are separate entries.
     */
    fun getWebFinger(email: String): String? {
        val entry = webFingerCache.get(email)
        log(this, "webFinger cached? $email $entry")
        return entry
    }

    fun cacheWebFinger(email: String, atomUrl: String) {
        log(this, "webFinger caching $email $atomUrl")
        webFingerCache[email] = atomUrl
    }

    fun addStatusUsers(statuses: List<Status>) {
        // The time is taken once on the calling thread, so every user stored by one call gets the
        // same updatedAt.
        AppDatabase.getInstance().userDao().let { db ->
            val now = Calendar.getInstance()

            // runs in the background
            doAsync {
                // one load at a time checks and adds, so each user is added and stored once
                synchronized(users) {
                    for (status in statuses) {
                        // The check relies on Owner's equality, so a user already in memory is
                        // neither stamped again nor inserted again.
                        if (users.contains(status.user)) {
                            continue
                        }

                        status.user.apply {
                            status.user.updatedAt = now.time
                        }

                        users.add(status.user)
                        db.insert(status.user)
                    }
                }
            }
        }
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun setNotifications(data: List<Notice>) {
        notifications.clear()
        for (notice in data) {
            notifications.add(notice)
        }
    }

    fun clearHashtags() {
        hashtags.clear()
    }

    fun fetchServers() {
        val call = ApiClient.api().servers()

        call.enqueue(object : Callback<ArrayList<FetchedServer>> {
            override fun onResponse(call: Call<ArrayList<FetchedServer>>, response: Response<ArrayList<FetchedServer>>) {
                val code = response.code()

                // Any reply other than a 200 with a body leaves the earlier fetchedServers in
                // place, which may be null. A failed call leaves it unchanged too.
                if (code == 200 && response.body() != null) {
                    fetchedServers = response.body()
                }
            }

            override fun onFailure(call: Call<ArrayList<FetchedServer>>, t: Throwable) {

            }
        })
    }

    fun cancelNotificationsIfRead() {
        // System notifications are cancelled only when no notice is unseen, which includes an
        // empty list.
        if (unseenCount > 0) return

        val manager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()
    }

    companion object {
        /**
         * Set in onCreate. Because it is lateinit, reading it before then throws.
         */
        lateinit var instance: App
            private set
    }

    override fun onCreate() {
        super.onCreate()

        instance = this
        EasyImage.configuration(this).setAllowMultiplePickInGallery(true)
    }
}
