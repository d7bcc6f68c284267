/*
 * Confirm-dialog callback that ends the history fragment's edit mode whatever the action, without
 * reading isUserAction.
 */
package app.browser.listeners2;

import com.lornelio.browser.fragment.HistoryFragment;

import app.ui.dialog.ConfirmDialog;

public class HistoryRefreshListener implements ConfirmDialog.ActionCallback {
    public final HistoryFragment fragment;

    public HistoryRefreshListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(boolean isUserAction) {
        fragment.exitEditMode();
    }
}
