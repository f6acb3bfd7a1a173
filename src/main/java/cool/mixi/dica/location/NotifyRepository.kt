package cool.mixi.dica.location

import cool.mixi.dica.App
import cool.mixi.dica.profile.Status
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Marks notifications seen on the server, and records the ids and hashtags of loaded statuses
 * in App. Called on the main thread.
 */
class NotifyRepository {
    companion object {
        fun markSeen(id: Int, callback: Callback<String>?) {
            // With no callback given, the result is only logged.
            AppComponent.getInstance().markSeen(id).enqueue(callback ?: object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // Here this is the anonymous callback, so the log tag is its class name.
                    ErrorLogger.log(this, "seen $id: ${response.code()}")
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    ErrorLogger.logError(this, "seen $id: ${t.message}")
                }
            })
        }

        fun save(status: Status) {
            // Keeps each id once; contains scans the whole list.
            if (!App.instance.statusIds.contains(status.id)) App.instance.statusIds.add(status.id)
        }

        fun update(status: Status) {
            // Tags are added without the #, each only once.
            ErrorLogger.extractTags(status.text, App.instance.hashtags)
        }
    }
}
