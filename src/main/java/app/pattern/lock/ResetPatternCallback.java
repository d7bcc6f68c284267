package app.pattern.lock;

import com.lornelio.browser.pattern.PatternActivity;

import app.user.PatternDialogCallback;

/**
 * Confirming unlocks the activity, the same as the clear callback; cancelling does nothing.
 */
public class ResetPatternCallback implements PatternDialogCallback {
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
