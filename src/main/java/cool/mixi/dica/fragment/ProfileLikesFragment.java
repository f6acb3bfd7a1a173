/*
 * Timeline fragment for likes. Each loader asks AppComponent for likes, paging by the presenter's
 * min id or max id. The id not in use is sent as an empty string.
 */
package cool.mixi.dica.fragment;

import android.view.View;

import cool.mixi.dica.location.AppComponent;
import cool.mixi.dica.location.StatusesPresenter;
import cool.mixi.dica.profile.Status;

import java.util.HashMap;
import retrofit2.Call;
import java.util.List;

public final class ProfileLikesFragment extends TimelineFragment {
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
        // Empty first argument, min id second. With no presenter, the second is the text "null".
        return component.getLikes("", String.valueOf(presenter != null ? Integer.valueOf(presenter.getMinId()) : null));
    }

    @Override
    public Call<List<Status>> loadWithMaxId() {
        AppComponent component = AppComponent.Companion.getInstance();
        StatusesPresenter presenter = getPresenter();
        // The max id takes the first argument and the second is empty.
        return component.getLikes(String.valueOf(presenter != null ? Integer.valueOf(presenter.getMaxId()) : null), "");
    }
}
