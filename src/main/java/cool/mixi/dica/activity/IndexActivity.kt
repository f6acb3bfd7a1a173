/*
 * Opens the main screen only when the server, user name and password are all stored, and otherwise
 * switches to LoginActivity. Tabs are built once App.session holds the profile, either at once or
 * after fetchProfile returns. showLoading fetches notices into App. Success and failure both end
 * in notificationsLoaded, which stops the dialog's refresh, hides the progress bar and redraws the
 * badge from App.unseenCount.
 */
package cool.mixi.dica.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import cool.mixi.dica.App
import cool.mixi.dica.R
import cool.mixi.dica.adapter.TabPagerAdapter
import cool.mixi.dica.fragment.NotificationsDialog
import cool.mixi.dica.location.AppComponent
import cool.mixi.dica.profile.Notice
import cool.mixi.dica.util.AppUrls
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The timelines in tabs, the notifications badge and dialog.
 */
class IndexActivity : BaseActivity() {
    /**
     * Looked up on every access and not cached, so it only works after setContentView.
     */
    private val pager get() = findViewById<ViewPager>(R.id.vp_index)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One empty credential is enough to go to LoginActivity; returning finish() skips the rest
        // of onCreate.
        if (AppUrls.server.isEmpty() || AppUrls.userName.isEmpty() || AppUrls.password.isEmpty()) {
            startActivity(Intent(this, LoginActivity::class.java))
            return finish()
        }
        setContentView(R.layout.activity_index)
        findViewById<View>(R.id.home_avatar).setOnClickListener { showNotifications() }
        findViewById<View>(R.id.tv_unread).setOnClickListener { showNotifications() }
        if (App.instance.session != null) return showTabs()
        fetchProfile { showTabs() }
    }

    /** Only once App.session is set: OwnerTimelineFragment loads the session owner's timeline. */
    private fun showTabs() {
        val titles = resources.getStringArray(R.array.index_tab)
        Glide.with(this).load(App.instance.session?.friendica_owner?.profile_image_url_large)
                .apply(RequestOptions().circleCrop()).into(findViewById<ImageView>(R.id.home_avatar))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // titles[position] assumes the adapter has no more pages than the index_tab array
                // has entries.
                findViewById<TextView>(R.id.tv_home_page_name).text = titles[position]
            }
        })
        pager.adapter = TabPagerAdapter(this, supportFragmentManager)
        val tabs = findViewById<TabLayout>(R.id.tab_layout)
        tabs.setupWithViewPager(pager)
        // Texts are set after setupWithViewPager, which builds the tabs from the adapter; getTabAt
        // gives null for an index beyond them, and that title is skipped.
        titles.forEachIndexed { i, title -> tabs.getTabAt(i)?.text = title }
        // The feed, the last tab, comes first.
        pager.currentItem = titles.size - 1
    }

    private fun showNotifications() {
        NotificationsDialog().showDialog(supportFragmentManager, NOTIFICATIONS)
    }

    /** Shows the loader and fetches the notifications; the reply ends it. */
    fun showLoading() {
        findViewById<View>(R.id.pb).visibility = View.VISIBLE
        AppComponent.getInstance().getNotifications().enqueue(object : Callback<List<Notice>> {
            override fun onResponse(call: Call<List<Notice>>, response: Response<List<Notice>>) {
                // A reply without a body leaves App's notifications as they were, but the loader
                // still ends.
                response.body()?.let { App.instance.setNotifications(it) }
                notificationsLoaded()
            }

            override fun onFailure(call: Call<List<Notice>>, t: Throwable) = notificationsLoaded()
        })
    }

    /**
     * The dialog is found by tag and may not be showing; then only the progress bar and badge
     * update.
     */
    private fun notificationsLoaded() {
        (supportFragmentManager.findFragmentByTag(NOTIFICATIONS) as NotificationsDialog?)?.stopRefreshing()
        hideLoading()
    }

    fun hideLoading() {
        findViewById<View>(R.id.pb).visibility = View.GONE
        updateNotifyBadge()
    }

    fun updateNotifyBadge() {
        val count = App.instance.unseenCount
        findViewById<TextView>(R.id.tv_unread).apply {
            text = count.toString()
            // The badge shows only with notifications on and unseen items: a count of 3 shows "3",
            // and 0 hides it.
            visibility = if (AppUrls.isNotifyOn && count > 0) View.VISIBLE else View.GONE
        }
    }

    fun showMessage(text: String) {
        App.instance.showToast(text)
    }

    /**
     * Reloads only the fragment the adapter has cached for the current tab; if none is cached,
     * nothing happens.
     */
    override fun refresh() {
        (pager.adapter as TabPagerAdapter?)?.getCachedFragment(pager.currentItem)?.reload()
    }

    companion object {
        private const val NOTIFICATIONS = "notifications"
    }
}
