package cool.mixi.dica.location

import cool.mixi.dica.App
import cool.mixi.dica.R
import cool.mixi.dica.profile.FetchedServer
import cool.mixi.dica.profile.Meta
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.jsoup.Jsoup
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The server directory (kept in App.serverList) and the title and description of linked pages.
 */
class ServerRepository {
    /**
     * Per-url cache, read and written on the main thread only: in fetchMeta and in uiThread.
     */
    private val metas = HashMap<String, Meta>()

    /**
     * Returns the servers when they are loaded; else loads them, calls cb when done (also on
     * failure) and returns null.
     */
    fun fetchServers(cb: ResultCallback): ArrayList<Meta>? {
        val list = App.instance.serverList
        // Once any server is held, the list is never requested again.
        if (list.isNotEmpty()) return list

        AppComponent.getInstance().servers().enqueue(object : Callback<ArrayList<FetchedServer>> {
            override fun onResponse(call: Call<ArrayList<FetchedServer>>, response: Response<ArrayList<FetchedServer>>) {
                val servers = response.body()
                // After an error the code carries on: a null body adds nothing, and cb still runs.
                if (response.code() != 200 || servers == null) {
                    showError("${response.code()} - ${response.message()}")
                }
                for (server in servers ?: arrayListOf()) {
                    // Servers whose url is already listed are skipped.
                    if (list.none { it.url == server.url }) list.add(Meta(server.url, server.name, server.description))
                }
                // cb gets the first server, or null when the list is empty, not the whole list.
                cb.onResult(list.firstOrNull())
            }

            override fun onFailure(call: Call<ArrayList<FetchedServer>>, t: Throwable) {
                showError(t.message)
                cb.onResult(null)
            }
        })
        return null
    }

    /**
     * Returns the page's Meta when known; else reads the page once in the background and calls
     * cb with it.
     */
    fun fetchMeta(url: String, cb: ResultCallback): Meta? {
        metas[url]?.let { return it }
        // The placeholder is put in before reading, so a second call for the same url returns it
        // instead of reading the page again.
        metas[url] = Meta(url, null, null)

        doAsync {
            val meta = try {
                // Runs on a background thread; the network read must not happen on the main
                // thread.
                val page = Jsoup.connect(url).get()
                // jsoup's attr gives "" when there is no description, and the row then hides the
                // field.
                Meta(url, page.title(), page.select("meta[name=description]").attr("content"))
            } catch (e: Exception) {
                ErrorLogger.logError(this, "fetchMeta $url ${e.message}")
                // A failed read is cached as an empty Meta and never retried.
                Meta(url, null, null)
            }
            uiThread {
                metas[url] = meta
                cb.onResult(meta)
            }
        }
        return null
    }

    private fun showError(message: String?) {
        App.instance.showToast(String.format(App.instance.getString(R.string.common_error), message))
    }

    companion object {
        /**
         * One repository, and so one Meta cache, per process.
         */
        private val instance = ServerRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
