package app.browser.core;

import android.content.Context;

import app.ui.dialog.ConfirmDialog;

/**
 * Bookmark sync for FavoriteFragment. Guess: the callers give no request format for the sync
 * server, so startSync does no network work and reports a failed sync (onAction(false)).
 */
public class BookmarkSyncManager {

    /** Told how a sync ended; FavoriteFragment refreshes its user info line on success. */
    public interface SyncListener {
        void onSyncSuccess();

        void onSyncFailure();
    }

    public Context context;
    public ConfirmDialog.ActionCallback syncListener;

    public BookmarkSyncManager(Context context) {
        this.context = context;
    }

    public void setSyncListener(ConfirmDialog.ActionCallback listener) {
        syncListener = listener;
    }

    public void startSync() {
        if (syncListener != null) {
            syncListener.onAction(false);
        }
    }
}
