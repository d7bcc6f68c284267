/*
 * Confirms a history clear: it deletes stored entries of type 1 through the shared data store,
 * notifies the owner's clear callbacks, collapses the history list and dismisses the dialog. It
 * reaches the panel and its owning edit view through the outer click listener that opened the
 * dialog.
 */
package app.browser.ui;

import android.content.DialogInterface;
import android.widget.LinearLayout;

import app.browser.core.SingletonHolder;

import com.lornelio.browser.view.UrlEditView;

public class ClearDialogListener implements DialogInterface.OnClickListener {
    public final UrlEditOuterClickListener outer;

    public ClearDialogListener(UrlEditOuterClickListener listener) {
        this.outer = listener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Deletion runs before either callback, so both callbacks see the store already cleared.
        SingletonHolder.getDataStore().deleteType(1);
        if (UrlEditView.getClearCallback(this.outer.outerHolder.owner) != null) {
            UrlEditView.getClearCallback(this.outer.outerHolder.owner).onBeforeClear();
        }
        // The list is collapsed only when the list clear callback exists. A layout-params cast
        // failure or any other exception is printed and does not stop the dismissal below.
        if (UrlEditView.getListClearCallback(this.outer.outerHolder.owner) != null) {
            UrlEditView.getListClearCallback(this.outer.outerHolder.owner).onAfterClear();
            try {
                if (this.outer.outerHolder.historyList != null) {
                    LinearLayout.LayoutParams lp =
                            (LinearLayout.LayoutParams)
                                    this.outer.outerHolder.historyList.getLayoutParams();
                    if (lp != null) {
                        // Weight 0 stops the list from claiming leftover space in its LinearLayout
                        // parent. requestLayout then applies the change.
                        lp.weight = 0.0F;
                    }

                    this.outer.outerHolder.historyList.requestLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on every path, so the dialog closes whether or not any callback was set.
        dialog.dismiss();
    }
}
