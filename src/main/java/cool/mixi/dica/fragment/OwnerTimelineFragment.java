/*
 * Timeline fragment for the logged-in owner's own posts. Each page load reads the owner id from
 * the current session, then asks AppComponent for the owner timeline, paging by the presenter's
 * min or max id. When there is no session or no owner, both loaders return null instead of a call.
 */
package cool.mixi.dica.fragment;

import android.view.View;

import cool.mixi.dica.App;
import cool.mixi.dica.location.AppComponent;
import cool.mixi.dica.location.StatusesPresenter;
import cool.mixi.dica.profile.Owner;
import cool.mixi.dica.profile.Profile;
import cool.mixi.dica.profile.Status;

import java.util.HashMap;
import retrofit2.Call;
import java.util.List;

public final class OwnerTimelineFragment extends TimelineFragment {
    public static final Companion Companion;
    /**
     * Read from the session again at each load, so a later login or session change is seen.
     */
    private static Integer ownerId;
    private HashMap viewCache;

    static {
        Companion = new Companion();
        // Read once when the class loads, which calls App's instance at that point. Each loader
        // overwrites the value before using it.
        ownerId = sessionOwnerId();
    }

    /**
     * Walks from session to owner to id, and yields null if either link is missing.
     */
    private static Integer sessionOwnerId() {
        Integer id = null;
        Profile session = App.Companion.getInstance().getSession();
        if (session != null) {
            Owner owner = session.getFriendica_owner();
            if (owner != null) {
                id = owner.getId();
            }
        }
        return id;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Same lookup-cache logic as BaseFragment's, kept in this class's own map.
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
        ownerId = sessionOwnerId();
        if (ownerId == null) {
            return null;
        }
        AppComponent component = AppComponent.Companion.getInstance();
        // Unboxing is reached only after the null check above.
        int id = ownerId;
        StatusesPresenter presenter = getPresenter();
        // The min id goes in the third argument and the second is empty. If there is no presenter,
        // String.valueOf of the null Integer sends the text "null".
        return component.getOwnerTimeline(id, "", String.valueOf(presenter != null ? Integer.valueOf(presenter.getMinId()) : null));
    }

    @Override
    public Call<List<Status>> loadWithMaxId() {
        ownerId = sessionOwnerId();
        if (ownerId == null) {
            return null;
        }
        AppComponent component = AppComponent.Companion.getInstance();
        int id = ownerId;
        StatusesPresenter presenter = getPresenter();
        // The max id takes the second argument and the third is empty, the reverse of
        // loadWithMinId.
        return component.getOwnerTimeline(id, String.valueOf(presenter != null ? Integer.valueOf(presenter.getMaxId()) : null), "");
    }

    /**
     * Empty holder with a private constructor. Its single instance is the static Companion field.
     */
    public static final class Companion {
        private Companion() {}
    }
}
