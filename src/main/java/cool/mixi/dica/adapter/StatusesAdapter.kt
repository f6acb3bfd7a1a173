/*
 * Binds a RecyclerView of statuses. When the context is a UserActivity, position 0 is a user
 * header and each status moves down one place; an empty list still yields one empty row. Each
 * status gets a view type from its attachments and reply id. Every type is filled into the same
 * row layout: linkified text, images that open a photo viewer, a video link, labels, a link
 * preview, the place, counts, likers, and a delete menu on the viewer's own statuses. Hashtag and
 * mention spans get a SoftReference to this adapter.
 */
package cool.mixi.dica.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import cool.mixi.dica.App
import cool.mixi.dica.R
import cool.mixi.dica.activity.StatusActivity
import cool.mixi.dica.activity.UserActivity
import cool.mixi.dica.fragment.PhotoViewerDialog
import cool.mixi.dica.fragment.UsersDialog
import cool.mixi.dica.location.AppComponent
import cool.mixi.dica.location.ErrorLogger
import cool.mixi.dica.location.LocationHelper
import cool.mixi.dica.location.ServerRepository
import cool.mixi.dica.location.StatusesPresenter
import cool.mixi.dica.profile.Owner
import cool.mixi.dica.profile.Status
import cool.mixi.dica.util.AppUrls
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference

/**
 * Rows of a status list: in a UserActivity the user header first, then one row per status, or
 * the empty row when there is none.
 */
class StatusesAdapter(val statuses: ArrayList<Status>,
                      val context: Context,
                      private val presenterRef: WeakReference<StatusesPresenter>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var isHomeTimeline = false
    /**
     * hasMore and allLoaded only decide whether the empty row's label shows; either one being true
     * shows it.
     */
    private var hasMore = false
    private var allLoaded = false

    /**
     * 1 only inside a UserActivity, which shifts every status position down by one.
     */
    private val header get() = if (context is UserActivity) 1 else 0

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun setAllLoaded(allLoaded: Boolean) {
        this.allLoaded = allLoaded
    }

    fun onHashtagClick(tag: String) {
        browse("${AppUrls.server.trimEnd('/')}/search?tag=${tag.trimStart('#')}")
    }

    fun onMentionClick(mention: String) {
        // Opens UserActivity by screen name, with the leading @ removed, so it looks the user up.
        context.startActivity(Intent(context, UserActivity::class.java).putExtra("userName", mention.trimStart('@')))
    }

    private fun browse(url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * At least one status row always exists: a UserActivity with no statuses has 2 items (header
     * and empty row), and 3 statuses elsewhere give 3.
     */
    override fun getItemCount() = header + Math.max(statuses.size, 1)

    override fun getItemViewType(position: Int): Int {
        if (position < header) return DETAILED
        // Only when the list is empty does the position after the header miss, and then it gives
        // the empty row.
        val status = statuses.getOrNull(position - header) ?: return EMPTY
        val types = status.attachments.orEmpty().map { it.mimetype }
        return when {
            // Video wins over image, and media wins over reply: a status with an image and a video
            // is VIDEO.
            types.any { it.startsWith("video/") } -> VIDEO
            types.any { it.startsWith("image/") } -> IMAGE
            // A non-zero reply id with no media gives QUOTE.
            status.in_reply_to_status_id != 0 -> QUOTE
            else -> PLAIN
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // All status types share status_item; only the holder class below differs.
        val layout = when (viewType) {
            DETAILED -> R.layout.status_user_header
            EMPTY -> R.layout.status_empty
            else -> R.layout.status_item
        }
        val view = LayoutInflater.from(context).inflate(layout, parent, false)
        return when (viewType) {
            DETAILED -> DetailedStatusHolder(view)
            EMPTY -> ExtendedStatusHolder(view)
            VIDEO -> VideoStatusHolder(view)
            IMAGE -> ImageStatusHolder(view)
            QUOTE -> QuoteStatusHolder(view)
            else -> PlainStatusHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The position minus the header gives the status index, so position 1 in a UserActivity
        // binds statuses[0].
        when (holder) {
            is DetailedStatusHolder -> bindUser(holder)
            is ExtendedStatusHolder -> show(holder.emptyLabel, allLoaded || hasMore)
            else -> bindStatus(holder as StatusHolder, statuses[position - header])
        }
    }

    private fun bindUser(holder: StatusHolder) {
        // Leaves the header as inflated while the user is still unknown.
        val user = (context as UserActivity).user ?: return
        holder.userName.text = user.name
        loadAvatar(holder.avatar, user)
        holder.siteName.text = Uri.parse(user.url).host
        holder.description.text = user.description
    }

    private fun bindStatus(holder: StatusHolder, status: Status) {
        val user = status.user
        holder.userName.text = user.name
        loadAvatar(holder.avatar, user)
        val openUser = View.OnClickListener {
            context.startActivity(Intent(context, UserActivity::class.java).putExtra("user", user))
        }
        holder.userName.setOnClickListener(openUser)
        holder.avatar.setOnClickListener(openUser)

        val box = holder.contentBox
        // A recycled holder still has the previous status's views, so the box is emptied first.
        box.removeAllViews()
        box.addView(TextView(context).apply {
            text = linkify(status.text, linkTextColors.defaultColor)
            movementMethod = LinkMovementMethod.getInstance()
        })
        val attachments = status.attachments.orEmpty()
        // Kept as an ArrayList so it can go into the viewer's Bundle through putSerializable.
        val images = ArrayList(attachments.filter { it.mimetype.startsWith("image/") }.map { it.url })
        for ((index, url) in images.withIndex()) {
            box.addView(ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                adjustViewBounds = true
                // Glide is given the application context, so the load is not tied to this screen's
                // lifecycle.
                Glide.with(App.instance.applicationContext).load(url).into(this)
                setOnClickListener { showPhotos(images, index) }
            })
        }
        // Only the first video is shown, as its URL text, and it opens in a browser.
        attachments.firstOrNull { it.mimetype.startsWith("video/") }?.let { video ->
            box.addView(TextView(context).apply {
                text = video.url
                setOnClickListener { browse(video.url) }
            })
        }

        show(holder.nsfwLabel, status.enableNSFW)
        show(holder.privateLock, status.friendica_private)
        holder.dateTime.text = status.created_at

        // link preview of the first url, bound again once its page is read
        val meta = URL.find(status.text)?.let {
            // fetchMeta returns null the first time, and then a Meta with null title and
            // description until the page is read, so both lines stay hidden until then.
            ServerRepository.getInstance().fetchMeta(it.value, StatusRefreshCallback(status, SoftReference(this)))
        }
        showText(holder.siteName, meta?.title)
        showText(holder.description, meta?.description)

        val address = status.geo?.address
        // Geo.address is transient and filled in later on the device, so the line stays hidden
        // while it is null.
        showText(holder.geoAddress, address?.getAddressLine(0))
        // The listener is set even without an address; then a click does nothing.
        holder.geoAddress.setOnClickListener {
            // typed, so Kotlin reads the static field rather than the nested class
            val maps: LocationHelper.Companion = LocationHelper.Companion
            address?.let { context.startActivity(maps.buildMapsIntent(it)) }
        }

        holder.commentButton.text = context.getString(R.string.status_comments, status.friendica_comments)
        holder.commentButton.setOnClickListener {
            context.startActivity(Intent(context, StatusActivity::class.java).putExtra("statusId", status.id))
        }
        val likers = ArrayList(status.friendica_activities?.like.orEmpty())
        holder.likeButton.text = context.getString(R.string.status_likes, likers.size)
        // Names are joined with the default ", " separator.
        holder.likeDetails.text = likers.joinToString { it.name }
        holder.likeDetails.setOnClickListener {
            UsersDialog().apply { setUsers(likers) }.showDialog(fragmentManager(), "users")
        }
        holder.favoritesButton.setText(if (status.favorited) R.string.favorited else R.string.not_favorited)

        // Shown only on the session owner's statuses; with no session the ids never match and it
        // stays hidden.
        show(holder.moreOptions, user.id == App.instance.session?.friendica_owner?.id)
        holder.moreOptions.setOnClickListener { view ->
            PopupMenu(context, view).apply {
                inflate(R.menu.status_menu)
                setOnMenuItemClickListener { item ->
                    if (item.itemId == R.id.menu_delete) {
                        // The adapter goes to DeleteStatusCallback through a SoftReference,
                        // together with the status.
                        AppComponent.getInstance().deleteStatus(status.id)
                                .enqueue(DeleteStatusCallback(SoftReference(this@StatusesAdapter), status))
                    }
                    true
                }
                show()
            }
        }
    }

    private fun linkify(text: String, color: Int): SpannableString {
        val spannable = SpannableString(text)
        // One SoftReference is shared by every hashtag and mention span in this text.
        val ref = SoftReference(this)
        // the hashtag span covers the word after #, which HashtagSpan puts back
        for (match in ErrorLogger.HASHTAG.findAll(text)) {
            // For "hi #cat" the match is 3..6 and group 1 starts at 4, so the span runs from 4 to
            // 7 and covers "cat".
            spannable.setSpan(HashtagSpan(color, ref), match.groups[1]!!.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        for (match in MENTION.findAll(text)) {
            // Unlike hashtags, the mention span includes the @.
            spannable.setSpan(MentionSpan(color, ref), match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        for (match in URL.findAll(text)) {
            // The span gets the matched text itself as its URL.
            spannable.setSpan(NoUnderlineUrlSpan(match.value), match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    private fun showPhotos(images: ArrayList<String>, index: Int) {
        val dialog = PhotoViewerDialog()
        dialog.arguments = Bundle().apply {
            putSerializable("photos", images)
            putInt("photoIndex", index)
        }
        dialog.showDialog(fragmentManager(), "photos")
    }

    /**
     * Null when the context is not a FragmentActivity.
     */
    private fun fragmentManager() = (context as? FragmentActivity)?.supportFragmentManager

    private fun loadAvatar(view: ImageView, user: Owner) {
        Glide.with(App.instance.applicationContext).load(user.profile_image_url_large)
                .apply(RequestOptions().circleCrop())
                .into(view)
    }

    private fun show(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showText(view: TextView, text: String?) {
        view.text = text
        // Null or empty text hides the view, so no blank line is left.
        show(view, !text.isNullOrEmpty())
    }

    companion object {
        /**
         * These values are the RecyclerView view types; DETAILED is the user header.
         */
        private const val DETAILED = 0
        private const val EMPTY = 1
        private const val VIDEO = 2
        private const val IMAGE = 3
        private const val QUOTE = 4
        private const val PLAIN = 5

        /** An @ at the start or after white space, then letters, digits or underscores. */
        private val MENTION = Regex("(?<!\\S)@[\\p{L}\\p{N}_]+")
        private val URL = Regex("https?://\\S+")
    }
}
