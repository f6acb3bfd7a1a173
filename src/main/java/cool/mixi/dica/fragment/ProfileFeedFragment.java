/*
 * Timeline fragment for the feed. Both loaders build an AppComponent feed request from the
 * presenter's min or max id and pass an empty string for the other. The max-id loader also
 * triggers the index loading indicator first.
 */
package cool.mixi.dica.fragment;

import android.view.View;

import cool.mixi.dica.location.AppComponent;
import cool.mixi.dica.location.StatusesPresenter;
import cool.mixi.dica.profile.Status;

import java.util.HashMap;
import retrofit2.Call;
import java.util.List;

public final class ProfileFeedFragment extends TimelineFragment {
    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Lookup cache kept in this fragment's own map and emptied by onDestroyView.
     */
    @Override
    public View getCachedView(int id) {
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

    @Override
    public Call<List<Status>> loadWithMinId() {
        AppComponent component = AppComponent.Companion.getInstance();
        StatusesPresenter presenter = getPresenter();
        // Empty first argument, min id second. A missing presenter turns the second into the text
        // "null".
        return component.getFeed("", String.valueOf(presenter != null ? Integer.valueOf(presenter.getMinId()) : null));
    }

    @Override
    public Call<List<Status>> loadWithMaxId() {
        // Unlike the other profile fragments, showIndexLoading() runs before the max-id request is
        // built.
        showIndexLoading();
        AppComponent component = AppComponent.Companion.getInstance();
        StatusesPresenter presenter = getPresenter();
        // The max id goes first and the second argument is empty, the reverse of loadWithMinId.
        return component.getFeed(String.valueOf(presenter != null ? Integer.valueOf(presenter.getMaxId()) : null), "");
    }
}
