/*
 * Click listener that hands the click to the activity's onBackPressed, so a back view on screen
 * acts like the system back key.
 */
package app.browser.listeners;

import android.view.View;

import com.lornelio.browser.activity.FavoritesHistoryActivity;

/**
 * Back button click listener
 */
public class FavoritesBackListener implements View.OnClickListener {
    public final FavoritesHistoryActivity activity;
    
    public FavoritesBackListener(FavoritesHistoryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
