/*
 * Confirm-dialog callback: confirming calls PatternActivity.unlock on the held activity, and
 * cancelling leaves the activity unchanged.
 */
package app.pattern.lock;

import com.lornelio.browser.pattern.PatternActivity;

import app.joke.dialog.ConfirmDialog;

public class ClearPatternCallback implements ConfirmDialog.Callback {
    public final PatternActivity activity;

    public ClearPatternCallback(PatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        PatternActivity.unlock(activity);
    }

    @Override
    public void cancel() {
    }
}
