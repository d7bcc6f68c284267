/*
 * Passes the clicked dialog, together with the context, settings and listener held in DialogArgs,
 * to ConfirmDialog.confirm.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public class DialogCallbackListener implements DialogInterface.OnClickListener {

    public final DialogArgs holder;

    public DialogCallbackListener(DialogArgs holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConfirmDialog.confirm(holder.context, holder.settings, holder.listener, dialog);
    }

}
