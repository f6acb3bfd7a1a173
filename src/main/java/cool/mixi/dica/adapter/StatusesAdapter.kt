package cool.mixi.dica.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cool.mixi.dica.location.StatusesPresenter
import cool.mixi.dica.profile.Status
import java.lang.ref.WeakReference

// SHELL: the timelines issue writes this adapter.
class StatusesAdapter(val statuses: ArrayList<Status>,
                      val context: Context,
                      private val presenterRef: WeakReference<StatusesPresenter>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var isHomeTimeline = false
    private var hasMore = false
    private var allLoaded = false

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun setAllLoaded(allLoaded: Boolean) {
        this.allLoaded = allLoaded
    }

    fun onHashtagClick(tag: String) {}

    fun onMentionClick(mention: String) {}

    override fun getItemCount() = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = throw UnsupportedOperationException()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}
