/*
 * Dismisses the dialog passed to onClick, because that parameter shadows the stored ActionDialog2
 * field.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public class DismissButtonListener implements DialogInterface.OnClickListener {

    public final ActionDialog2 dialog;

    public DismissButtonListener(ActionDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
