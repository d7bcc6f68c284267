/*
 * Click listener that finishes the activity it was built with, so any view it is attached to acts
 * as a cancel button.
 */
package app.browser.listeners;

import android.view.View;

import com.lornelio.browser.activity.ChooseCityActivity;

/**
 * Closes the activity on click
 */
public class ChooseCityCancelListener implements View.OnClickListener {
    public final ChooseCityActivity activity;
    
    public ChooseCityCancelListener(ChooseCityActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
