/*
 * Shows one user's statuses, taking the user from the intent or looking the user up by screen name
 * first. While user is null, both loaders return null. Once the lookup succeeds, reload restarts
 * the list; on failure the error shows and the pull-to-refresh spinner stops.
 */
package cool.mixi.dica.activity

import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cool.mixi.dica.R
import cool.mixi.dica.location.AppComponent
import cool.mixi.dica.profile.Owner
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A user (extra "user", or "userName" looked up first): a header row with the user, then the
 * user's statuses. Nothing loads while the user is unknown.
 */
class UserActivity : StatusesActivity() {
    var user: Owner? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, which starts the first load through presenter.fetchNewer.
        user = intent.getSerializableExtra("user") as Owner?
        super.onCreate(savedInstanceState)
        if (user != null) return

        // A missing userName extra looks up an empty screen name.
        AppComponent.getInstance().getUser(intent.getStringExtra("userName") ?: "").enqueue(object : Callback<Owner> {
            override fun onResponse(call: Call<Owner>, response: Response<Owner>) {
                user = response.body()
                if (user != null) return reload()
                notFound("${response.code()} - ${response.message()}")
            }

            override fun onFailure(call: Call<Owner>, t: Throwable) = notFound(t.message)
        })
    }

    private fun notFound(message: String?) {
        showError(message)
        // No load follows a failed lookup, so the spinner is stopped here.
        findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
    }

    override fun loadWithMinId() = user?.let { AppComponent.getInstance().getOwnerTimeline(it.id, "", presenter?.minId.toString()) }

    override fun loadWithMaxId() = user?.let { AppComponent.getInstance().getOwnerTimeline(it.id, presenter?.maxId.toString(), "") }
}
