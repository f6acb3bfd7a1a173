package cool.mixi.dica.fragment;

import android.view.View;

import cool.mixi.dica.location.AppComponent;
import cool.mixi.dica.location.TimelinePresenter;
import cool.mixi.dica.profile.Status;

import java.util.HashMap;
import java.util.List;

/**
 * Pages likes through AppComponent.getLikes. The min id goes in the second argument and the max id
 * in the first.
 */
public final class ProfileLikesFragment extends TimelineFragment {
    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = I();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void i() {
        super.i();
        clearViewCache();
    }

    @Override
    public c.b_2<List<Status>> loadWithMinId() {
        AppComponent component = AppComponent.Companion.getInstance();
        TimelinePresenter presenter = getPresenter();
        return component.getLikes("", String.valueOf(presenter != null ? Integer.valueOf(presenter.getMinId()) : null));
    }

    @Override
    public c.b_2<List<Status>> loadWithMaxId() {
        AppComponent component = AppComponent.Companion.getInstance();
        TimelinePresenter presenter = getPresenter();
        // A max id of 99 gives getLikes("99", ""), and no presenter gives getLikes("null", "").
        return component.getLikes(String.valueOf(presenter != null ? Integer.valueOf(presenter.getMaxId()) : null), "");
    }
}
