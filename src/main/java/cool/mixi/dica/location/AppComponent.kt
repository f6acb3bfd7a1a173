/*
 * Declares the Retrofit endpoints the app calls, as paths relative to the client's base URL. Each
 * returns an unstarted Call that callers enqueue. Status lists come in pages of 20 per call. The
 * two POST calls send the id as a query parameter and read the reply as a String.
 */
package cool.mixi.dica.location

import cool.mixi.dica.profile.FetchedServer
import cool.mixi.dica.profile.Notice
import cool.mixi.dica.profile.Owner
import cool.mixi.dica.profile.Profile
import cool.mixi.dica.profile.Status
import cool.mixi.dica.util.ApiClient
import cool.mixi.dica.util.AppUrls
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The server's Twitter-style API. Timelines take since_id (only newer) and max_id (this id and
 * older); an empty string leaves a bound open.
 */
interface AppComponent {
    @GET("api/friendica/profile/show")
    fun getProfile(): Call<Profile>

    /**
     * count=20 fixes the page size; the caller pages on by moving since_id or max_id.
     */
    @GET("api/statuses/home_timeline?count=20")
    fun getFeed(@Query("since_id") sinceId: String, @Query("max_id") maxId: String): Call<List<Status>>

    @GET("api/statuses/media?count=20")
    fun getMedia(@Query("since_id") sinceId: String, @Query("max_id") maxId: String): Call<List<Status>>

    @GET("api/statuses/likes?count=20")
    fun getLikes(@Query("since_id") sinceId: String, @Query("max_id") maxId: String): Call<List<Status>>

    @GET("api/favorites?count=20")
    fun getFavorites(@Query("since_id") sinceId: String, @Query("max_id") maxId: String): Call<List<Status>>

    /**
     * user_id is the numeric Owner id; getUser takes the screen name instead.
     */
    @GET("api/statuses/user_timeline?count=20")
    fun getOwnerTimeline(@Query("user_id") userId: Int, @Query("since_id") sinceId: String, @Query("max_id") maxId: String): Call<List<Status>>

    @GET("api/conversation/show?count=20")
    fun getConversation(@Query("id") id: Int, @Query("since_id") sinceId: String, @Query("max_id") maxId: String): Call<List<Status>>

    @GET("api/users/show")
    fun getUser(@Query("screen_name") screenName: String): Call<Owner>

    @POST("api/statuses/destroy")
    fun deleteStatus(@Query("id") id: Int): Call<String>

    @GET("api/friendica/notifications")
    fun getNotifications(): Call<List<Notice>>

    @POST("api/friendica/notification/seen")
    fun markSeen(@Query("id") id: Int): Call<String>

    @GET
    fun servers(@Url url: String = AppUrls.directoryUrl): Call<ArrayList<FetchedServer>>

    companion object {
        // Every call site gets the API through ApiClient.api().
        fun getInstance(): AppComponent = ApiClient.api()
    }
}
