/*
 * Sync listener for the favorites fragment: a successful sync refreshes the user-info UI, and a
 * failed sync does nothing.
 */
package app.browser.listeners2;

import com.lornelio.browser.fragment.FavoriteFragment;

import app.browser.core.BookmarkSyncManager;

public class FavoriteDialogListener implements BookmarkSyncManager.SyncListener {
    public final FavoriteFragment fragment;

    public FavoriteDialogListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSyncSuccess() {
        FavoriteFragment.updateUserInfoUi(fragment);
    }

    @Override
    public void onSyncFailure() {

    }
}
