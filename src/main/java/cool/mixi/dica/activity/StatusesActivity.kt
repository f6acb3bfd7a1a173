package cool.mixi.dica.activity

import android.os.Bundle
import cool.mixi.dica.R
import cool.mixi.dica.adapter.StatusesAdapter
import cool.mixi.dica.location.StatusesListener
import cool.mixi.dica.location.StatusesPresenter
import cool.mixi.dica.profile.Status

/**
 * A screen with one status list. Its first load and reload() replace the list; pull to refresh
 * (the presenter's own) puts newer statuses on top.
 */
abstract class StatusesActivity : BaseActivity(), StatusesListener {
    var presenter: StatusesPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fg_timeline)
        // attach returns the presenter itself; fetchNewer then starts the first load.
        presenter = StatusesPresenter(this, findViewById(R.id.statuses_list), findViewById(R.id.srl), this).attach()
        presenter?.fetchNewer(this)
    }

    override fun onStatusesLoaded(statuses: MutableList<Status>) {
        // Each load that reaches here replaces the whole list and assumes more can follow.
        presenter?.clearStatuses()
        presenter?.addStatuses(statuses)
        (presenter?.table?.adapter as StatusesAdapter).apply {
            setHasMore(true)
            notifyDataSetChanged()
        }
    }

    override fun reload() {
        // Paging is reset before the fetch, and its result replaces the list in onStatusesLoaded.
        presenter?.resetPaging()
        presenter?.fetchNewer(this)
    }

    override fun refresh() = reload()
}
