/*
 * Holds the views of one status row, looked up once when the holder is created so that binding
 * code can reach them through getters. Any id the inflated layout lacks leaves its field null, so
 * callers must check each view before use. The five action views are searched only inside the
 * action group view, and all five are null when that group is absent.
 */
package cool.mixi.dica.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class StatusHolder extends RecyclerView.ViewHolder {

    private TextView userName;
    private ImageView avatar;
    private TextView moreOptions;
    private ViewGroup contentBox;
    private TextView nsfwLabel;
    private TextView emptyLabel;
    private TextView siteName;
    private TextView dateTime;
    private final View actionGroup;
    private TextView commentButton;
    private TextView likeButton;
    private TextView retweetButton;
    private TextView favoritesButton;
    private TextView likeDetails;
    private TextView description;
    private TextView geoAddress;
    private TextView expandComments;
    private ImageView privateLock;

    public StatusHolder(View view) {
        super(view);
        this.userName = (TextView)view.findViewById(cool.mixi.dica.Resources.Ids.tv_status_user_name);
        this.avatar = (ImageView)view.findViewById(cool.mixi.dica.Resources.Ids.avatar);
        this.moreOptions = (TextView)view.findViewById(cool.mixi.dica.Resources.Ids.more_options);
        // The found view is cast to LinearLayout before it is stored as a ViewGroup, so a view
        // with this id of any other type throws ClassCastException here.
        this.contentBox = (ViewGroup) (LinearLayout) view.findViewById(cool.mixi.dica.Resources.Ids.content_box);
        this.nsfwLabel = (TextView)view.findViewById(cool.mixi.dica.Resources.Ids.tv_nsfw);
        this.emptyLabel = (TextView)view.findViewById(cool.mixi.dica.Resources.Ids.tv_empty);
        this.siteName = (TextView)view.findViewById(cool.mixi.dica.Resources.Ids.tv_sitename);
        this.dateTime = (TextView)view.findViewById(cool.mixi.dica.Resources.Ids.tv_datetime);
        // Kept so that the button lookups below search only this subtree, which keeps them from
        // matching views with the same id elsewhere in the row.
        this.actionGroup = view.findViewById(cool.mixi.dica.Resources.Ids.actGroup);
        View group = this.actionGroup;
        // Each of these five lookups gives null when the row has no action group; e.g. a layout
        // without actGroup gets null for comment, like, retweet, favorites and like details.
        this.commentButton = group != null ? (TextView)group.findViewById(cool.mixi.dica.Resources.Ids.tv_comment) : null;
        this.likeButton = group != null ? (TextView)group.findViewById(cool.mixi.dica.Resources.Ids.tv_like) : null;
        this.retweetButton = group != null ? (TextView)group.findViewById(cool.mixi.dica.Resources.Ids.tv_retweet) : null;
        this.favoritesButton = group != null ? (TextView)group.findViewById(cool.mixi.dica.Resources.Ids.tv_favorites) : null;
        this.likeDetails = group != null ? (TextView)group.findViewById(cool.mixi.dica.Resources.Ids.tv_like_details) : null;
        // Description, address, comment expander and lock are searched in the whole row, not in
        // the action group.
        this.description = (TextView)view.findViewById(cool.mixi.dica.Resources.Ids.tv_description);
        this.geoAddress = (TextView)view.findViewById(cool.mixi.dica.Resources.Ids.tv_geo_address);
        this.expandComments = (TextView)view.findViewById(cool.mixi.dica.Resources.Ids.expand_all_comments);
        this.privateLock = (ImageView)view.findViewById(cool.mixi.dica.Resources.Ids.private_lock);
    }

    /**
     * Unlike the other getters, this one and getAvatar are not final, so a subclass may override
     * them.
     */
    public TextView getUserName() {
        return this.userName;
    }

    public ImageView getAvatar() {
        return this.avatar;
    }

    public final TextView getMoreOptions() {
        return this.moreOptions;
    }


    public final ViewGroup getContentBox() {
        return this.contentBox;
    }


    public final TextView getNsfwLabel() {
        return this.nsfwLabel;
    }


    public final TextView getEmptyLabel() {
        return this.emptyLabel;
    }


    public final TextView getSiteName() {
        return this.siteName;
    }


    public final TextView getDateTime() {
        return this.dateTime;
    }


    public final View getActionGroup() {
        return this.actionGroup;
    }


    public final TextView getCommentButton() {
        return this.commentButton;
    }


    public final TextView getLikeButton() {
        return this.likeButton;
    }


    public final TextView getRetweetButton() {
        return this.retweetButton;
    }


    public final TextView getFavoritesButton() {
        return this.favoritesButton;
    }


    public final TextView getLikeDetails() {
        return this.likeDetails;
    }


    public final TextView getDescription() {
        return this.description;
    }


    public final TextView getGeoAddress() {
        return this.geoAddress;
    }


    public final TextView getExpandComments() {
        return this.expandComments;
    }


    public final ImageView getPrivateLock() {
        return this.privateLock;
    }


}
