package cool.mixi.dica.util

import android.os.Handler
import android.os.Looper
import cool.mixi.dica.location.AppComponent
import okhttp3.Credentials
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The API of the saved server, signed in with the saved user and password. Rebuilt when one of
 * them changes; without a server yet (before login) it still reaches absolute urls. Callbacks
 * run on the main thread.
 */
object ApiClient {
    private var key: String? = null
    private var api: AppComponent? = null

    fun api(): AppComponent {
        val server = AppUrls.server
        val credentials = Credentials.basic(AppUrls.userName, AppUrls.password)
        // key is the server plus the encoded credentials, so a new login or a server change
        // rebuilds the client.
        if (api == null || key != server + credentials) {
            val base = HttpUrl.parse(server.trimEnd('/') + "/") ?: HttpUrl.get(AppUrls.directoryUrl).resolve("/")!!
            // Every request carries the Basic header.
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", credentials).build())
            }.build()
            val main = Handler(Looper.getMainLooper())
            // Callbacks are posted to the main looper, so they may touch views.
            api = Retrofit.Builder().baseUrl(base).client(client).callbackExecutor { main.post(it) }
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(AppComponent::class.java)
            key = server + credentials
        }
        return api!!
    }
}
