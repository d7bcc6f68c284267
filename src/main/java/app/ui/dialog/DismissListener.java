/*
 * When another dialog is dismissed, this also dismisses the stored ActionDialog2, so the two close
 * together.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {

    public final ActionDialog2 dialog;

    public DismissListener(ActionDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dismissedDialog) {
        dialog.dismiss();
    }
}
