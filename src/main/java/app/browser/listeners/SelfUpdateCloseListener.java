/*
 * Click listener that finishes the self-update activity and closes the update screen; it does not
 * cancel the download.
 */
package app.browser.listeners;

import android.view.View;

import com.lornelio.browser.activity.SelfUpdateActivity;

/**
 * Close button click listener
 */
public class SelfUpdateCloseListener implements View.OnClickListener {
    public final SelfUpdateActivity activity;
    
    public SelfUpdateCloseListener(SelfUpdateActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
