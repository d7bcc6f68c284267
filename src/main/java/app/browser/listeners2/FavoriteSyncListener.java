/*
 * Confirm-dialog callback that ends edit mode and then passes a user action on as onSyncSuccess
 * and any other action as onSyncFailure, both to the fragment's sync listener.
 */
package app.browser.listeners2;

import com.lornelio.browser.fragment.FavoriteFragment;

import app.ui.dialog.ConfirmDialog;

public class FavoriteSyncListener implements ConfirmDialog.ActionCallback {
    public final FavoriteFragment fragment;

    public FavoriteSyncListener(FavoriteFragment fragment) {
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
