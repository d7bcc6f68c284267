/*
 * Pager adapter that serves fragments and tab titles straight from the activity's lists, so the
 * pager shows whatever those lists hold at call time. FragmentStatePagerAdapter saves and destroys
 * the state of off-screen fragments, and destroyItem here only defers to it.
 */
package app.browser.listeners;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.lornelio.browser.activity.FavoritesHistoryActivity;

/**
 * Adapter for ViewPager
 */
public class FavoritesPagerAdapter extends FragmentStatePagerAdapter {
    public final FavoritesHistoryActivity activity;
    
    public FavoritesPagerAdapter(FavoritesHistoryActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }
    
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }
    
    @Override
    public int getCount() {
        // The page count comes from the fragment list, so the titles array must be at least as
        // long or getPageTitle goes out of bounds.
        return FavoritesHistoryActivity.getFragments(activity).size();
    }
    
    @Override
    public Fragment getItem(int position) {
        return FavoritesHistoryActivity.getFragments(activity).get(position);
    }
    
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return FavoritesHistoryActivity.getTitles(activity)[position];
    }
}
