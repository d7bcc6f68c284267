package app.browser.listeners;

import android.content.DialogInterface;

import com.lornelio.browser.activity.MainSettingActivity;

import app.device2.DataSizeFormatter;

/**
 * Dismiss listener
 */
public class MainSettingDismissListener implements DialogInterface.OnDismissListener {
    public final MainSettingActivity activity;
    
    public MainSettingDismissListener(MainSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal, whichever button closed the dialog, sets the search engine preference's
        // summary from DataSizeFormatter.getSearchEngineName().
        MainSettingActivity.getSearchEnginePreference(activity)
            .setSummary(DataSizeFormatter.getSearchEngineName());
    }
}
