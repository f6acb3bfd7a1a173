/*
 * Lists the servers from App.instance.serverList in a picker dialog, showing each host name and,
 * when present, a description. Each row carries its position as a tag. The click handler reads
 * that tag to find the server, calls login on the dialog's LoginActivity, and closes the dialog.
 * While the dialog reports loading, the server's /register page also opens in a browser.
 */
package cool.mixi.dica.adapter

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cool.mixi.dica.App
import cool.mixi.dica.R
import cool.mixi.dica.activity.LoginActivity
import cool.mixi.dica.fragment.ServerListDialog
import java.net.URL

class ServerListAdapter
(private val fragment: ServerListDialog) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private fun onServerClick(view: View) {
        // This tag is set in bindServer and holds the row's position at bind time.
        val position = view.tag as Int

        val meta = App.instance.serverList.get(position)

        (fragment.activity as LoginActivity).login(meta.url)

        if (fragment.loading) {
            val openBrowser = Intent(Intent.ACTION_VIEW, Uri.parse(meta.url + "/register"))
            fragment.startActivity(openBrowser)
        }

        fragment.dismiss()
    }

    override fun getItemCount(): Int {
        return App.instance.serverList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createServerHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindServer(holder as ServerHolder, position)
    }

    fun bindServer(holder: ServerHolder, position: Int) {
        val meta = App.instance.serverList.get(position)
        val div = holder.itemView

        var hostname = meta.url

        try {
            val url = URL(meta.url)
            hostname = url.host
        } catch (e: Exception) {
            // fall back to the full url
        }


        with(div) {
            tag = position
        }

        with(holder) {
            serverUrl.text = hostname

            // Both branches set the visibility, so a recycled row never keeps the state of an
            // earlier server.
            if (meta.description == null || meta.description.length == 0) {
                serverDescription.visibility = View.GONE
            } else {
                serverDescription.visibility = View.VISIBLE
                serverDescription.text = meta.description;
            }
        }
    }


    fun createServerHolder(parent: ViewGroup, viewType: Int): ServerHolder {
        val context = fragment.context
        val view = LayoutInflater.from(context).inflate(R.layout.friendica_server_list_item, parent, false)
        view.setOnClickListener { onServerClick(it) }
        return ServerHolder(view)
    }
}
