/*
 * Click handler that opens a confirm dialog for clearing history, only when the owning edit view
 * allows clearing. ClearDialogListener does the clearing when the dialog is confirmed, reaching
 * the panel through outerHolder.
 */
package app.browser.ui;

import android.view.View;

import app.ui.dialog.ConfirmDialog;

import com.lornelio.browser.view.UrlEditView;

public class UrlEditOuterClickListener implements View.OnClickListener {
    public final UrlEditView.HistoryPanel outerHolder;
    public final UrlEditView view;

    public UrlEditOuterClickListener(UrlEditView.HistoryPanel holder, UrlEditView urlEditView) {
        this.outerHolder = holder;
        this.view = urlEditView;
    }

    @Override
    public void onClick(View v) {
        if (!UrlEditView.canClearHistory(this.outerHolder.owner)) {
            return;
        }
        ConfirmDialog.show(UrlEditView.getHostContext(this.outerHolder.owner), new
                ClearDialogListener(this));
    }
}
