/*
 * Holds the message, time and avatar views of a notification row, looked up once so that binding
 * does not search the row every time.
 */
package cool.mixi.dica.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cool.mixi.dica.Resources;

public class NotificationHolder extends RecyclerView.ViewHolder {
    private TextView messageText;
    private TextView dateTime;
    private ImageView avatar;

    public NotificationHolder(View view) {
        super(view);
        // Missing ids are not rejected here and leave the matching getter returning null.
        this.messageText = (TextView)view.findViewById(Resources.Ids.tv_message);
        this.dateTime = (TextView)view.findViewById(Resources.Ids.tv_datetime);
        this.avatar = (ImageView)view.findViewById(Resources.Ids.avatar);
    }

    public final TextView getMessageText() {
        return this.messageText;
    }


    public final TextView getDateTime() {
        return this.dateTime;
    }


    public final ImageView getAvatar() {
        return this.avatar;
    }


}
