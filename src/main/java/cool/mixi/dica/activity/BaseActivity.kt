/*
 * Gives each screen derived from it an error toast and a profile fetch that stores the signed-in
 * user's profile in App.session before going on. The request is enqueued, so next runs later on
 * Retrofit's callback, and only after a 200 reply with a body. Subclasses override refresh to
 * reload their content.
 */
package cool.mixi.dica.activity

import androidx.appcompat.app.AppCompatActivity
import cool.mixi.dica.App
import cool.mixi.dica.R
import cool.mixi.dica.location.AppComponent
import cool.mixi.dica.profile.Profile
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Base of the app's screens; refresh() reloads the screen's list.
 */
open class BaseActivity : AppCompatActivity() {
    open fun refresh() {}

    fun showError(message: String?) {
        App.instance.showToast(String.format(getString(R.string.common_error), message))
    }

    /** Fetches the profile into App.session, then runs next; a refusal shows the code. */
    fun fetchProfile(next: () -> Unit) {
        AppComponent.getInstance().getProfile().enqueue(object : Callback<Profile> {
            override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                val profile = response.body()
                // A non-200 code or a missing body leaves App.session unchanged, and next never
                // runs.
                if (response.code() != 200 || profile == null) {
                    return showError("${response.code()} - ${response.message()}")
                }
                App.instance.session = profile
                next()
            }

            override fun onFailure(call: Call<Profile>, t: Throwable) = showError(t.message)
        })
    }
}
