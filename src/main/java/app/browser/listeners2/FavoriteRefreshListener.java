/*
 * Dialog callback that leaves edit mode first, then reports to the fragment's sync listener: a
 * user action counts as a sync success and anything else as a failure.
 */
package app.browser.listeners2;

import com.lornelio.browser.fragment.FavoriteFragment;

import app.ui.dialog.ConfirmDialog;

public class FavoriteRefreshListener implements ConfirmDialog.ActionCallback {
    public final FavoriteFragment fragment;

    public FavoriteRefreshListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(boolean isUserAction) {
        fragment.exitEditMode();
        if (isUserAction) {
            FavoriteFragment.getDialogListener(fragment).onSyncSuccess();
        } else {
            FavoriteFragment.getDialogListener(fragment).onSyncFailure();
        }
    }
}
