/*
 * Dialog fragment base that adds a guarded way to show itself and a per-instance view lookup
 * cache. showDialog adds this fragment with a transaction that tolerates state loss and logs any
 * failure instead of throwing. findCachedView fills the cache on demand from getView(), and
 * onDestroyView empties it so that lookups against a recreated view reach the new hierarchy.
 */
package cool.mixi.dica.fragment;

import android.os.Build;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cool.mixi.dica.location.ErrorLogger;

import java.util.HashMap;

/**
 * Base for the dialogs and fragments here. Keeps a lazily built id-to-View cache that is emptied
 * after super.onDestroyView().
 */
public class BaseFragment extends DialogFragment {
    /**
     * Keys are boxed int view ids and values are the Views found for them. A null result is stored
     * too, but get() then returns null again, so that id is looked up anew on each call.
     */
    private HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Shows this fragment under tag without the checks commit() makes once state is saved, so it
     * can run after onSaveInstanceState. A null manager does nothing.
     */
    public final void showDialog(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        // On SDK levels above 16, nothing is shown while manager.isDestroyed() is true.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && manager.isDestroyed()) {
            return;
        }
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // Any failure while adding or committing is logged rather than rethrown. The message
            // falls back to toString() when getMessage() is null.
            String message = e.getMessage();
            if (message == null) {
                message = e.toString();
            }
            ErrorLogger.logError(this, message);
        }
    }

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
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
