/*
 * Holds the URL and description text views of a server list row.
 */
package cool.mixi.dica.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cool.mixi.dica.Resources.Ids;

public class ServerHolder extends RecyclerView.ViewHolder {

    private TextView serverUrl;
    private TextView serverDescription;

    public ServerHolder(View view) {
        super(view);
        TextView found = (TextView)view.findViewById(Ids.tv_server_url);
        // Each lookup throws NullPointerException when the layout lacks the id, so once the holder
        // is built its getters never return null.
        if(found == null) {
            throw new NullPointerException();
        }

        this.serverUrl = found;
        found = (TextView)view.findViewById(Ids.tv_server_description);
        if(found == null) {
            throw new NullPointerException();
        }

        this.serverDescription = found;
    }

    public final TextView getServerUrl() {
        return this.serverUrl;
    }


    public final TextView getServerDescription() {
        return this.serverDescription;
    }


}
