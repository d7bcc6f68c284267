/*
 * Shows a yes/no dialog and routes every outcome to one of the two methods of a Callback.
 */
package app.joke.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The joke screens' yes/no dialog: a message with OK and Cancel. OK calls the callback's
 * onConfirm; Cancel, back or a tap outside calls its cancel.
 */
public class ConfirmDialog {

    public interface Callback {
        void onConfirm();

        void cancel();
    }

    /**
     * The callback is used only when a button is pressed or the dialog is cancelled, and it must
     * not be null by then.
     */
    public static void show(Context context, int messageResId, final Callback callback) {
        new AlertDialog.Builder(context)
                .setMessage(messageResId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancels rather than dismisses, so the Cancel button goes through the
                        // same cancel listener as back and outside taps. OK only dismisses, so it
                        // never triggers cancel.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.cancel();
                    }
                })
                .show();
    }
}
