/*
 * Dismisses the dialog, sends the stored Message to its target Handler, then sets ConfirmDialog's
 * active dialog to null.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.os.Message;

public final class MessageClickListener implements DialogInterface.OnClickListener {

    public final Message message;

    public MessageClickListener(Message message) {
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        message.sendToTarget();
        ConfirmDialog.setActive(null);
    }

}
