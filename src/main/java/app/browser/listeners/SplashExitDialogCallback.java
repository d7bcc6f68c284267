/*
 * Answers the exit dialog that follows a declined privacy prompt: negative only closes it, neutral
 * finishes the splash activity, and positive reopens the privacy dialog. Every choice dismisses
 * the exit dialog.
 */
package app.browser.listeners;

import com.lornelio.browser.activity.SplashActivity;

import app.browser.dialog.DialogActions;

public class SplashExitDialogCallback implements DialogActions.Listener {

    public final SplashActivity activity;

    public SplashExitDialogCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNegative() {
        SplashActivity.getExitDialog(this.activity).dismiss();
    }

    @Override
    public void onNeutral() {
        this.activity.finish();
        SplashActivity.getExitDialog(this.activity).dismiss();
    }

    @Override
    public void onPositive() {
        SplashActivity.getPrivacyDialog(this.activity).show();
        SplashActivity.getExitDialog(this.activity).dismiss();
    }
}
