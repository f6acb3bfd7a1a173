/*
 * Holds the name and avatar views of a user list row, found once when the holder is created.
 */
package cool.mixi.dica.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cool.mixi.dica.Resources.Ids;

public class UserHolder extends RecyclerView.ViewHolder {

    private TextView userName;
    private ImageView avatar;

    public UserHolder(View view) {
        super(view);
        // Unlike ServerHolder, missing views are not rejected here, so a layout that lacks either
        // id leaves its getter returning null.
        this.userName = (TextView)view.findViewById(Ids.tv_username);
        this.avatar = (ImageView)view.findViewById(Ids.avatar);
    }

    public final TextView getUserName() {
        return this.userName;
    }


    public final ImageView getAvatar() {
        return this.avatar;
    }


}
