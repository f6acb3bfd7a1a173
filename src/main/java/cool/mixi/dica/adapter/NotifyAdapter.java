/*
 * Shows the app-wide notification list in a dialog's RecyclerView and opens the matching screen
 * when a row is tapped. Counting, binding and clicking all read App's notifications list, so that
 * list is the one shared source. createHolder inflates each row and attaches a listener that goes
 * through dispatchClick to onItemClick. bindNotification tags the row view with its position, and
 * onItemClick reads that tag back to find the notice. After a tap, the notice is marked seen on
 * the server and locally, and its row is rebound to drop the unread colour.
 */
package cool.mixi.dica.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import cool.mixi.dica.App;
import cool.mixi.dica.R;
import cool.mixi.dica.activity.StatusActivity;
import cool.mixi.dica.activity.UserActivity;
import cool.mixi.dica.fragment.NotificationsDialog;
import cool.mixi.dica.location.NotifyRepository;
import cool.mixi.dica.profile.Notice;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class NotifyAdapter extends RecyclerView.Adapter {
    private final NotificationsDialog fragment;
    private final int unreadColor;


    public NotifyAdapter(NotificationsDialog fragment) {
        super();
        this.fragment = fragment;
        // Read once here, so the fragment must be attached to a context when the adapter is built.
        this.unreadColor = this.fragment.getResources().getColor(R.color.notification_unread);
    }

    private final void onItemClick(View view) {
        Integer pos = null;
        Object tag = view.getTag();
        // A row that has not yet been bound carries no Integer tag, and the click is then ignored.
        if(tag instanceof Integer) {
            pos = (Integer)tag;
        }

        if(pos != null) {
            int index = pos;
            Notice notice = App.Companion.getInstance().getNotifications().get(index);
            Intent i;
            // Type "item" opens the status by its parent id and "intro" opens the sender's profile
            // by name. Every other type only shows a not-implemented toast, yet is still marked
            // seen below.
            if(Intrinsics.areEqual(notice.getOtype(), "item")) {
                i = new Intent(this.fragment.getContext(), StatusActivity.class);
                i.putExtra("statusId", notice.getParent());
                this.fragment.startActivity(i);
            } else if(!Intrinsics.areEqual(notice.getOtype(), "intro")) {
                App app = App.Companion.getInstance();
                String message = this.fragment.getString(R.string.not_implement_yet);
                app.showToast(message);
            } else {
                i = new Intent(this.fragment.getContext(), UserActivity.class);
                i.putExtra("userName", notice.getName());
                this.fragment.startActivity(i);
            }

            // No callback is passed, so the server's answer is not awaited. setSeen(1) updates the
            // local copy at once, so the rebind from notifyItemChanged paints the row as read.
            NotifyRepository.Companion.markSeen(notice.getId(), null);
            notice.setSeen(1);
            this.notifyItemChanged(index);
            App.Companion.getInstance().cancelNotificationsIfRead();
        }

    }

    // lets the click listener reach the private click handler
    public static final void dispatchClick(NotifyAdapter adapter, View view) {
        adapter.onItemClick(view);
    }

    @Override
    public int getItemCount() {
        return App.Companion.getInstance().getNotifications().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindNotification((NotificationHolder)holder, position);
    }

    public void bindNotification(NotificationHolder holder, int position) {
        ArrayList<Notice> list = App.Companion.getInstance().getNotifications();
        Notice not = null;
        if(list != null) {
            not = list.get(position);
        }

        final View taggedView = holder.itemView;
        // onItemClick uses the position stored here to look up the notice.
        taggedView.setTag(position);
        View itemView;
        // Only a seen value of exactly 1 counts as read.
        if(not != null && not.getSeen() == 1) {
            // Both branches set the background because holders are recycled and would otherwise
            // keep the previous row's colour.
            itemView = holder.itemView;
            itemView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            itemView = holder.itemView;
            itemView.setBackgroundColor(this.unreadColor);
        }

        TextView messageView = holder.getMessageText();
        messageView.setText(not != null?not.getMsg_plain():null);
        TextView dateView = holder.getDateTime();
        dateView.setText(not != null?not.getDate_rel():null);
        // Glide is tied to the application context rather than the fragment, and circleCrop draws
        // the avatar as a circle.
        RequestBuilder<Drawable> request = Glide.with(App.Companion.getInstance().getApplicationContext())
                .load(not != null?not.getPhoto():null).apply(new RequestOptions().circleCrop());
        ImageView avatar = holder.getAvatar();
        if(avatar == null) {
            throw new NullPointerException();
        }
        request.into(avatar);
    }

    public NotificationHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.fragment.getContext()).inflate(R.layout.notification_item, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NotifyAdapter.dispatchClick(NotifyAdapter.this, it);
            }
        });
        return new NotificationHolder(view);
    }
}
