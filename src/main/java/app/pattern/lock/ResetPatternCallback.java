/*
 * Confirm-dialog callback with the same effect as ClearPatternCallback: confirming calls
 * PatternActivity.unlock on the held activity, and cancelling does nothing.
 */
package app.pattern.lock;

import com.lornelio.browser.pattern.PatternActivity;

import app.joke.dialog.ConfirmDialog;

public class ResetPatternCallback implements ConfirmDialog.Callback {
    public final PatternActivity activity;

    public ResetPatternCallback(PatternActivity activity) {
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
