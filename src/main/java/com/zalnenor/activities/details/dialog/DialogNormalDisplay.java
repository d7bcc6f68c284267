package com.zalnenor.activities.details.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a plain title / message dialog with a cancel and a confirm button (the feed's mobile-data
 * download prompt) and reports the answer once to the callback. Written from its caller; the two
 * flags are taken as cancelable and canceled-on-touch-outside (a guess). Nothing is shown for a
 * finishing activity.
 */
public class DialogNormalDisplay {

    private boolean answered;
    private IDialogNormalOnClickCallback callback;

    public void showDialog(Context context, String title, String message, String cancelText, String confirmText,
                           boolean cancelable, boolean canceledOnTouchOutside,
                           final IDialogNormalOnClickCallback callback) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answer(false);
                    }
                })
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answer(true);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        answer(false);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        this.answered = false;
        this.callback = callback;
        dialog.show();
    }

    private void answer(boolean isConfirm) {
        if (answered) {
            return;
        }
        answered = true;
        if (callback != null) {
            callback.clickCallback(isConfirm);
        }
    }
}
