/*
 * Click listener that finishes the set-default activity without asking the system for anything, so
 * the default browser choice stays as it is.
 */
package app.browser.listeners;

import android.view.View;

import com.lornelio.browser.activity.SetDefaultActivity;

/**
 * Close button click listener
 */
public class SetDefaultCloseListener implements View.OnClickListener {
    public final SetDefaultActivity activity;
    
    public SetDefaultCloseListener(SetDefaultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
