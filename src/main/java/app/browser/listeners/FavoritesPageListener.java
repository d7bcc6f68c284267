/*
 * Page listener for the favorites and history pager that ignores scroll events and asks the
 * activity to re-run initSystemBars whenever a page is selected.
 */
package app.browser.listeners;

import android.support.v4.view.ViewPager;

import com.lornelio.browser.activity.FavoritesHistoryActivity;

/**
 * Page change listener for ViewPager
 */
public class FavoritesPageListener implements ViewPager.OnPageChangeListener {
    public final FavoritesHistoryActivity activity;
    
    public FavoritesPageListener(FavoritesHistoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // No action
    }
    
    @Override
    public void onPageSelected(int position) {
        // Called once per newly selected position, not on scroll frames, so the bars are updated
        // only when the page changes.
        activity.initSystemBars();
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        // No action
    }
}
