package app.pattern.lock;

import com.lornelio.browser.pattern.PatternActivity;

import app.user.PatternDialogCallback;

/**
 * Confirming the dialog unlocks the activity; cancelling leaves everything unchanged.
 */
public class ClearPatternCallback implements PatternDialogCallback {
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
