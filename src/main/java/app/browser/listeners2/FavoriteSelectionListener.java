/*
 * Dialog callback that acts only when the user confirmed: it queries again the folder on top of
 * the navigation stack, by that folder's id.
 */
package app.browser.listeners2;

import com.lornelio.browser.fragment.FavoriteFragment;

import app.ui.dialog.ConfirmDialog;

public class FavoriteSelectionListener implements ConfirmDialog.ActionCallback {
    public final FavoriteFragment fragment;

    public FavoriteSelectionListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(boolean isUserAction) {
        if (isUserAction) {
            FavoriteFragment.queryFolder(fragment, FavoriteFragment.getNavigationStack(fragment).peek().getId());
        }
    }
}
