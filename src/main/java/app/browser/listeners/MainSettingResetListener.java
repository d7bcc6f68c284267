/*
 * Handles a reset-to-defaults result. When status is true it reloads the settings screen, disables
 * the reset entry and, if a browser activity is current, sends it event 65994756 with no
 * arguments. A false status does nothing, and resetType is not read.
 */
package app.browser.listeners;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.activity.MainSettingActivity;
import com.lornelio.browser.settings.ResetDefaultPreference;

import app.browser.core.SingletonHolder;

/**
 * Listener for reset result
 */
public class MainSettingResetListener implements ResetDefaultPreference.ResetDefaultSettingListener {
    public final MainSettingActivity activity;
    
    public MainSettingResetListener(MainSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResetResult(boolean status, int resetType) {
        if (status) {
            MainSettingActivity.reloadSettings(activity);
            activity.setResetEnabled(false);
            
            BCBrowserActivity currentActivity = SingletonHolder.currentActivity;
            if (currentActivity != null) {
                currentActivity.sendEvent(65994756, new Object[0]);
            }
        }
    }
}
