/*
 * Tests status rows and list rules through a StatusesPresenter on a RecyclerView inside a
 * SwipeRefreshLayout, with owner 1 as the session user. Statuses arrive either by load, a pull to
 * refresh against the server, or by show, which adds them straight to the presenter's list. Rows
 * are read after idling the main looper, which binds holders and commits dialogs. On a
 * UserActivity the list starts with a header row, so every status sits one position lower.
 */
package cool.mixi.dica

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import cool.mixi.dica.activity.StatusActivity
import cool.mixi.dica.activity.UserActivity
import cool.mixi.dica.adapter.*
import cool.mixi.dica.location.AppComponent
import cool.mixi.dica.location.LocationHelper
import cool.mixi.dica.location.StatusesListener
import cool.mixi.dica.location.StatusesPresenter
import cool.mixi.dica.profile.Owner
import cool.mixi.dica.profile.Profile
import cool.mixi.dica.profile.Status
import cool.mixi.dica.util.AppUrls
import cool.mixi.dica.view.HackViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import retrofit2.Response
import java.lang.ref.SoftReference
import java.util.Locale

/** Status rows and the rules of a status list, hosted as a screen hosts it. */
class StatusesAdapterTest : AppTest() {
    private lateinit var activity: Activity
    private lateinit var presenter: StatusesPresenter
    private lateinit var srl: SwipeRefreshLayout
    private val adapter get() = presenter.table.adapter as StatusesAdapter

    private fun host(type: Class<out Activity> = AppCompatActivity::class.java, intent: Intent? = null) {
        // Owner 1 is the session user, so statuses by owner 1 count as the user's own and get
        // their menu.
        App.instance.session = Profile(false, Gson().fromJson(owner(1), Owner::class.java))
        activity = Robolectric.buildActivity(type, intent).setup().get()
        val list = RecyclerView(activity)
        srl = SwipeRefreshLayout(activity).apply { addView(list) }
        activity.setContentView(srl)
        presenter = StatusesPresenter(activity, list, srl, object : StatusesListener {
            override fun onStatusesLoaded(statuses: MutableList<Status>) {}
            // Older pages send minId as max_id and newer ones send maxId as since_id. After 5, 4
            // and 3, a refresh asks for since_id=5.
            override fun loadWithMinId() = AppComponent.getInstance().getFeed("", "${presenter.minId}")
            override fun loadWithMaxId() = AppComponent.getInstance().getFeed("${presenter.maxId}", "")
            override fun reload() {}
        }).attach()
    }

    /** Loads newer statuses as a pull to refresh does. */
    private fun load(json: String, code: Int = 200) {
        reply(json, code)
        srl.isRefreshing = true
        presenter.onRefresh()
        // The presenter clears the spinner when a load ends, failed or not, which marks the end of
        // the load.
        waitUntil { !srl.isRefreshing }
    }

    private fun show(vararg json: String) {
        // No request is made; the adapter is only told to redraw.
        presenter.statuses.addAll(Gson().fromJson(json.joinToString(",", "[", "]"), Array<Status>::class.java))
        adapter.notifyDataSetChanged()
    }

    private fun row(position: Int): StatusHolder {
        shadowOf(Looper.getMainLooper()).idle()
        return presenter.table.findViewHolderForAdapterPosition(position) as StatusHolder
    }

    /**
     * The status text is the content box's first child.
     */
    private fun StatusHolder.text() = contentBox.getChildAt(0) as TextView

    private fun started() = shadowOf(activity).nextStartedActivity

    private fun dialog(tag: String): View {
        shadowOf(Looper.getMainLooper()).idle()
        return ((activity as FragmentActivity).supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    @Test
    fun rowShowsTheStatusAndItsTaps() {
        host()
        val page = server.url("/page").toString()
        // Status 5 by user 2 is private and favorited, with 3 comments and one like by bob. The
        // second reply answers the link preview of page, so the wait ends once the page title
        // shows.
        load("[" + status(5, text = "Look #nsfw @bob $page", extra = """"friendica_private":true,"friendica_comments":3,""" +
                """"favorited":true,"friendica_activities":{"like":[${owner(7, "bob")}]}""") + "]")
        reply("""<html><head><title>Page</title><meta name="description" content="About it"></head></html>""")
        waitUntil { row(0).siteName.text == "Page" }
        val row = row(0)
        assertEquals("USER2", row.userName.text)
        assertEquals("Look #nsfw @bob $page", row.text().text.toString())
        val spans = (row.text().text as Spanned).getSpans(0, row.text().length(), ClickableSpan::class.java)
        assertEquals(setOf(HashtagSpan::class.java, MentionSpan::class.java, NoUnderlineUrlSpan::class.java), spans.map { it.javaClass }.toSet())
        assertEquals(LinkMovementMethod::class.java, row.text().movementMethod.javaClass)
        assertEquals("About it", row.description.text)
        // nsfwLabel shows for #nsfw and privateLock for a private status. moreOptions stays hidden
        // because user 2 is not the session user.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(row.nsfwLabel, row.privateLock, row.moreOptions).map { it.visibility })
        assertEquals("Sat Dec 12 10:00:00 +0000 2026", row.dateTime.text)
        // Liker names show in upper case, as owner() writes them.
        assertEquals(listOf("3 comments", "1 likes", "BOB", "★"), listOf(row.commentButton, row.likeButton, row.likeDetails, row.favoritesButton).map { it.text.toString() })

        row.avatar.performClick()
        assertEquals(2, (started().getSerializableExtra("user") as Owner).id)
        row.commentButton.performClick()
        started().let {
            assertEquals(StatusActivity::class.java.name, it.component!!.className)
            assertEquals(5, it.getIntExtra("statusId", 0))
        }
    }

    @Test
    fun rowKindsFollowTheStatus() {
        host(UserActivity::class.java, Intent().putExtra("user", Gson().fromJson(owner(2), Owner::class.java)))
        fun kinds() = (0 until adapter.itemCount).map { adapter.createViewHolder(presenter.table, adapter.getItemViewType(it)).javaClass }
        // Before any status is loaded, the user page shows its header and one ExtendedStatusHolder
        // row.
        assertEquals(listOf(DetailedStatusHolder::class.java, ExtendedStatusHolder::class.java), kinds())
        val image = """{"url":"file:///none/p.png","mimetype":"image/png"}"""
        show(status(4, extra = """"attachments":[$image,{"url":"https://v.example.org/a.mp4","mimetype":"video/mp4"}]"""),
                status(3, extra = """"attachments":[$image]"""), status(2, extra = """"in_reply_to_status_id":1"""), status(1))
        // The row kind follows the status: a video attachment wins over an image, a reply is
        // quoted, and a status with neither is plain.
        assertEquals(listOf(DetailedStatusHolder::class.java, VideoStatusHolder::class.java, ImageStatusHolder::class.java,
                QuoteStatusHolder::class.java, PlainStatusHolder::class.java), kinds())
        val header = row(0)
        // The header shows user 2's name, the host of their profile url and their description.
        assertEquals(listOf("USER2", "social.example.org", "about user2"), listOf(header.userName, header.siteName, header.description).map { it.text })
    }

    @Test
    fun tagAndMentionTapsReachTheirHandlers() {
        host()
        show(status(5, text = "Hi #tag and @bob"))
        val text = row(0).text()
        val spans = text.text as Spanned
        spans.getSpans(0, text.length(), HashtagSpan::class.java).single().onClick(text)
        // AppUrls.server ends with a slash, so the tag search url is the server plus search?tag=.
        assertEquals(AppUrls.server + "search?tag=tag", started().dataString)
        spans.getSpans(0, text.length(), MentionSpan::class.java).single().onClick(text)
        assertEquals("bob", started().getStringExtra("userName"))
    }

    @Test
    fun ownStatusIsDeletedFromTheMenu() {
        host()
        // Statuses by owner 1 are the user's own, so their rows show the menu with delete.
        load(statuses(5, 4).replace(owner(2), owner(1)))
        fun delete(position: Int) {
            row(position).moreOptions.performClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.menu_delete))
        }
        // Consumes the feed request so the next request() is the delete; the empty reply then
        // answers it.
        request()
        reply("")
        delete(0)
        waitUntil { presenter.statuses.map { it.id } == listOf(4) }
        assertEquals("POST /api/statuses/destroy?id=5", request().let { "${it.method} ${it.path}" })
        reply("", 403)
        delete(0)
        // A refused delete shows the code in a toast and keeps the remaining status.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error: 403" }
        assertEquals(1, presenter.statuses.size)
    }

    @Test
    fun likersOpenTheUserPage() {
        host()
        show(status(5, extra = """"friendica_activities":{"like":[${owner(7, "bob")}]}"""))
        row(0).likeDetails.performClick()
        val users = dialog("users").findViewById<RecyclerView>(R.id.table)
        users.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(7, (started().getSerializableExtra("user") as Owner).id)
    }

    @Test
    fun imageOpensTheViewerAtIt() {
        host()
        show(status(5, extra = """"attachments":[{"url":"file:///none/1.png","mimetype":"image/png"},{"url":"file:///none/2.png","mimetype":"image/png"}]"""))
        // Tapping the second image opens the photo pager at item 1 of 2.
        row(0).contentBox.getChildAt(2).performClick()
        val photos = dialog("photos").findViewById<HackViewPager>(R.id.photos)
        assertEquals(listOf(2, 1), listOf(photos.adapter!!.count, photos.currentItem))
    }

    @Test
    fun placeNameComesFromTheGeocoder() {
        // The geocoder is a private static field of LocationHelper, reached by reflection so its
        // shadow can return the address.
        val geocoder = LocationHelper::class.java.getDeclaredField("geocoder").apply { isAccessible = true }.get(null) as Geocoder
        shadowOf(geocoder).setFromLocation(listOf(Address(Locale.ROOT).apply {
            setAddressLine(0, "Alexanderplatz, Berlin")
            latitude = 52.52
            longitude = 13.41
        }))
        host()
        load("[" + status(5, extra = """"geo":{"coordinates":[52.52,13.41]}""") + "]")
        waitUntil { row(0).geoAddress.text == "Alexanderplatz, Berlin" }
        row(0).geoAddress.performClick()
        // Tapping the place opens a maps search with the status's latitude and longitude.
        assertEquals("https://www.google.com/maps/search/?api=1&query=52.52,13.41", started().dataString)
    }

    @Test
    fun newerStatusesGoOnTopOnce() {
        host()
        load(statuses(5, 4, 3))
        request()
        load(statuses(7, 6, 5))
        // The second load asks only for statuses after 5, the newest held, and status 5 in the
        // reply is not added again.
        assertEquals("/api/statuses/home_timeline?count=20&since_id=5&max_id=", request().path)
        assertEquals(listOf(7, 6, 5, 4, 3), presenter.statuses.map { it.id })
    }

    @Test
    fun failedLoadShowsTheEmptyRow() {
        host()
        // The empty row exists from the start, but its label stays hidden until a load fails.
        assertEquals(View.GONE, row(0).emptyLabel.visibility)
        load("", 500)
        assertEquals("Error: 500 - Server Error", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, row(0).emptyLabel.visibility)
    }

    @Test
    fun userPageRowsAreShiftedByOne() {
        host(UserActivity::class.java, Intent().putExtra("user", Gson().fromJson(owner(2), Owner::class.java)))
        show(status(5), status(4))
        val status = presenter.statuses[1]
        val seen = ArrayList<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(start: Int, count: Int) { seen.add("changed $start") }
            override fun onItemRangeRemoved(start: Int, count: Int) { seen.add("removed $start") }
        })
        // Status 4 is at index 1 of the list but at adapter position 2 behind the header. The
        // change, refresh and delete callbacks must each notify that position.
        StatusesPresenter.StatusChangedCallback(presenter.selfRef).onStatus(status)
        StatusRefreshCallback(status, SoftReference(adapter)).onResult(null)
        DeleteStatusCallback(SoftReference(adapter), status).onResponse(AppComponent.getInstance().deleteStatus(4), Response.success(""))
        assertEquals(listOf("changed 2", "changed 2", "removed 2"), seen)
    }
}
