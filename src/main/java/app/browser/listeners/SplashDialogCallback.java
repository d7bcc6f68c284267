/*
 * Answers the privacy dialog on the splash screen: declining with either the negative or neutral
 * button opens the exit dialog, while accepting starts the browser, dismisses the privacy dialog
 * and stores the agreement in BrowserSettings.
 */
package app.browser.listeners;

import com.lornelio.browser.activity.SplashActivity;

import app.browser.dialog.DialogActions;
import browser.settings.BrowserSettings;

public class SplashDialogCallback implements DialogActions.Listener {

    public final SplashActivity activity;

    public SplashDialogCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNegative() {
        SplashActivity.showExitDialog(this.activity);
    }

    @Override
    public void onNeutral() {
        SplashActivity.showExitDialog(this.activity);
    }

    @Override
    public void onPositive() {
        SplashActivity.startBrowser(this.activity);
        SplashActivity.getPrivacyDialog(this.activity).dismiss();
        BrowserSettings.getInstance().setPrivacyAgreed(true);
    }
}
