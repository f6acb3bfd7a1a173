/*
 * Shows the given users in a dialog, one row each with a screen name and a round-cropped large
 * avatar. Each row stores its position as a tag. Tapping the row opens UserActivity with that user
 * passed as the "user" extra.
 */
package cool.mixi.dica.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import cool.mixi.dica.App
import cool.mixi.dica.R
import cool.mixi.dica.activity.UserActivity
import cool.mixi.dica.fragment.UsersDialog
import cool.mixi.dica.profile.Owner

class UserAdapter(private val users: ArrayList<Owner>, private val fragment: UsersDialog) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private fun onUserClick(view: View) {
        // The position comes from the tag set in bindUser, so the list must stay the same between
        // binding and the tap.
        val position = view.tag as Int
        val intent = Intent(fragment.activity, UserActivity::class.java)
        intent.putExtra("user", users.get(position))
        fragment.activity?.startActivity(intent)
    }

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createUserHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindUser(holder as UserHolder, position)
    }

    fun bindUser(holder: UserHolder, position: Int) {
        val user = users.get(position)

        with(holder.itemView) {
            tag = position

        }

        holder.userName.text = user.screen_name

        // The load uses the application context. The avatar view must not be null, because the !!
        // throws.
        Glide.with(App.instance.applicationContext).load(user.profile_image_url_large)
                .apply(RequestOptions().circleCrop())
                .into(holder.avatar!!)
    }

    fun createUserHolder(parent: ViewGroup, viewType: Int): UserHolder {
        val context = fragment.context
        val view = LayoutInflater.from(context).inflate(R.layout.users_list_item, parent, false)
        view.setOnClickListener { onUserClick(it) }
        return UserHolder(view)
    }
}
