/*
 * Click listener that toggles edit mode on the fragment of the pager's current page, looked up by
 * index in the activity's fragment list.
 */
package app.browser.listeners;

import android.view.View;

import com.lornelio.browser.activity.FavoritesHistoryActivity;
import com.lornelio.browser.fragment.FragmentFavoriteHistoryBase;

/**
 * Forwards the click to the fragment of the current page
 */
public class FavoritesRefreshListener implements View.OnClickListener {
    public final FavoritesHistoryActivity activity;
    
    public FavoritesRefreshListener(FavoritesHistoryActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Every entry in the fragment list must be a FragmentFavoriteHistoryBase, or the cast throws
     * ClassCastException for that page.
     */
    @Override
    public void onClick(View v) {
        ((FragmentFavoriteHistoryBase) FavoritesHistoryActivity.getFragments(activity).get(
                FavoritesHistoryActivity.getViewPager(activity).getCurrentItem())).toggleEditMode();
    }
}
