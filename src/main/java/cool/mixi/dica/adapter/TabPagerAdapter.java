/*
 * Supplies the index screen's pager with one timeline fragment per tab title and remembers each
 * created fragment by position so that the activity can reach it. The tab count comes from a
 * string array resource. getItem builds a fragment for a position and records it, and destroyItem
 * drops that record when the pager tears the page down.
 */
package cool.mixi.dica.adapter;

import android.view.ViewGroup;

import cool.mixi.dica.R;
import cool.mixi.dica.activity.IndexActivity;
import cool.mixi.dica.fragment.OwnerTimelineFragment;
import cool.mixi.dica.fragment.ProfileFavoritesFragment;
import cool.mixi.dica.fragment.ProfileFeedFragment;
import cool.mixi.dica.fragment.ProfileLikesFragment;
import cool.mixi.dica.fragment.ProfileMediaFragment;
import cool.mixi.dica.fragment.TimelineFragment;

import java.util.WeakHashMap;

public final class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private final IndexActivity activity;
    /**
     * A weak map keyed by position. getCachedFragment returns null for a position whose fragment
     * was never built here or has been destroyed.
     */
    private WeakHashMap<Integer, TimelineFragment> fragmentCache;
    private final String[] tabTitles;

    public TabPagerAdapter(IndexActivity activity, androidx.fragment.app.FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
        this.tabTitles = this.activity.getResources().getStringArray(R.array.index_tab);
        this.fragmentCache = new WeakHashMap<>();
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
        TimelineFragment created;
        // Each case leaves the labelled block with its fragment. Any position without a case, 4 or
        // higher, falls through to the feed fragment; e.g. with a five-title array, position 4
        // gets a ProfileFeedFragment.
        pick: {
            switch(position) {
                case 0:
                    created = new ProfileMediaFragment();
                    break pick;
                case 1:
                    created = new ProfileLikesFragment();
                    break pick;
                case 2:
                    created = new ProfileFavoritesFragment();
                    break pick;
                case 3:
                    created = new OwnerTimelineFragment();
                    break pick;
            }

            created = new ProfileFeedFragment();
        }

        this.fragmentCache.put(position, created);
        return created;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        this.fragmentCache.remove(position);
    }

    @Override
    public int getCount() {
        return this.tabTitles.length;
    }


    public final TimelineFragment getCachedFragment(int position) {
        return this.fragmentCache.get(position);
    }
}
