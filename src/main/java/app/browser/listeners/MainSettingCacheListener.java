/*
 * Confirm-dialog callback that, on confirm, sets the text size preference's summary to the
 * activity's current text size summary, so the settings screen shows the new value.
 */
package app.browser.listeners;

import com.lornelio.browser.activity.MainSettingActivity;

import app.ui.dialog.ConfirmDialog;

/**
 * Refreshes the preference summary when the callback fires
 */
public class MainSettingCacheListener implements ConfirmDialog.Callback {
    public final MainSettingActivity activity;
    
    public MainSettingCacheListener(MainSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onConfirm() {
        MainSettingActivity.getTextSizePreference(activity)
            .setSummary(MainSettingActivity.getTextSizeSummary(activity));
    }
}
