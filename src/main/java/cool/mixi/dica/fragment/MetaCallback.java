/*
 * Result callback that ServerListDialog passes to the server fetch: it hides the dialog's progress
 * bar and refreshes its list adapter, and does nothing if the dialog has been collected. It holds
 * the dialog only weakly, so a pending fetch does not keep a closed dialog reachable. The Meta
 * argument is not read.
 */
package cool.mixi.dica.fragment;

import android.view.View;
import android.widget.ProgressBar;

import cool.mixi.dica.adapter.ServerListAdapter;
import cool.mixi.dica.location.ResultCallback;
import cool.mixi.dica.profile.Meta;

import java.lang.ref.WeakReference;

public final class MetaCallback implements ResultCallback {
    final WeakReference<ServerListDialog> weakReference;

    MetaCallback(WeakReference<ServerListDialog> reference) {
        weakReference = reference;
    }

    @Override
    public void onResult(Meta meta) {
        ServerListDialog dialog = weakReference.get();
        if (dialog != null) {
            ProgressBar bar = dialog.getProgressBar();
            if (bar != null) {
                bar.setVisibility(View.GONE);
            }
            ServerListAdapter adapter = dialog.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
