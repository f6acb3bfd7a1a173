/*
 * Dialog that lists servers in a RecyclerView and hides a progress bar once server data is
 * available. onCreateView builds the list with a vertical layout manager, a ServerListAdapter
 * bound to this dialog and divider lines, and keeps a reference to the progress bar. onViewCreated
 * then asks ServerRepository for the servers and passes a MetaCallback that holds this dialog
 * weakly. If servers come back at once, the list is refreshed right away; otherwise the refresh is
 * left to the callback.
 */
package cool.mixi.dica.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cool.mixi.dica.App;
import cool.mixi.dica.R;
import cool.mixi.dica.Resources;
import cool.mixi.dica.adapter.ServerListAdapter;
import cool.mixi.dica.location.ServerRepository;
import cool.mixi.dica.profile.Meta;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class ServerListDialog extends BaseFragment {
    /**
     * Root of the inflated layout, which onCreateView also returns.
     */
    private View rootView;
    private ServerListAdapter adapter;
    private boolean loading;
    private ProgressBar progressBar;
    private HashMap viewCache;

    /**
     * Read by MetaCallback. It is null until onCreateView runs.
     */
    public final ServerListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Read by MetaCallback to hide the bar. It is null before onCreateView, or if the layout has
     * no view with that id.
     */
    public final ProgressBar getProgressBar() {
        return progressBar;
    }

    public final boolean getLoading() {
        return loading;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_friendica_server_list, container);
        if (rootView != null) {
            // Each of the three steps looks the table up again and skips itself if the root or the
            // table is missing.
            RecyclerView table = (RecyclerView) rootView.findViewById(Resources.Ids.table);
            if (table != null) {
                table.setLayoutManager(new LinearLayoutManager(getContext()));
            }
        }
        // Created even when the table is absent, so getAdapter() is non-null once onCreateView has
        // run.
        adapter = new ServerListAdapter(this);
        if (rootView != null) {
            RecyclerView table = (RecyclerView) rootView.findViewById(Resources.Ids.table);
            if (table != null) {
                table.setAdapter(adapter);
            }
        }
        // The dividers use the application context rather than this fragment's context.
        DividerItemDecoration divider = new DividerItemDecoration(
                App.Companion.getInstance().getApplicationContext(), DividerItemDecoration.VERTICAL);
        if (rootView != null) {
            RecyclerView table = (RecyclerView) rootView.findViewById(Resources.Ids.table);
            if (table != null) {
                table.addItemDecoration(divider);
            }
        }
        progressBar = rootView != null ? (ProgressBar) rootView.findViewById(R.id.pb) : null;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same weak reference goes to the callback and is used below, so neither path holds
        // the dialog strongly.
        WeakReference<ServerListDialog> ref = new WeakReference<>(this);
        // The returned list is checked only for being non-empty. A null or empty result leaves the
        // progress bar showing until the callback runs.
        ArrayList<Meta> metas = ServerRepository.Companion.getInstance().fetchServers(new MetaCallback(ref));
        if (metas != null && metas.size() > 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // While this method runs, ref.get() is this dialog; the steps mirror
            // MetaCallback.onResult.
            ServerListDialog dialog = ref.get();
            if (dialog != null) {
                ProgressBar bar = dialog.progressBar;
                if (bar != null) {
                    bar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Cache kept in this class's own map, separate from BaseFragment's.
     */
    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Full width, and as tall as its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
