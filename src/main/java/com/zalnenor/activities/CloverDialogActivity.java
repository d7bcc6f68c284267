/*
 * Reads a binder from the intent extras, turns it into IAlertDialogInterface, fetches the message
 * and both button texts across it, and shows an AlertDialog whose buttons call back through the
 * same binder. A missing binder or a failed text read finishes the activity at once without
 * showing anything. Closing the dialog in any way finishes the activity, and onDestroy dismisses a
 * dialog that is still showing.
 */
package com.zalnenor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.bc.utils.BundleBinderUtils;
import com.zalnenor.aidl.IAlertDialogInterface;

import app.common.log.Logger;

/**
 * Shows a confirm dialog for a caller that has no activity of its own (the mobile-data download
 * prompt of AdCacheManager and of the browser's ProgressButtonController). Texts and button
 * clicks go through the IAlertDialogInterface binder in the extras ("binder_listener"); the
 * activity finishes when the dialog closes. Written from its callers; one class for the
 * com.bc.activities and com.zalnenor.activities names.
 */
public class CloverDialogActivity extends Activity {

    private static final String TAG = "CloverDialogActivity";

    private IAlertDialogInterface dialogInterface;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent gives null extras here rather than an exception.
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        IBinder binder = BundleBinderUtils.getBinder(extras, "binder_listener");
        // The generated AIDL asInterface returns null for a null binder, which the next check
        // catches.
        dialogInterface = IAlertDialogInterface.Stub.asInterface(binder);
        if (dialogInterface == null) {
            Logger.error(TAG, "no binder_listener");
            finish();
            return;
        }
        String message;
        String cancelText;
        String okText;
        // All three texts are read before the dialog is built, so a remote failure ends the
        // activity without a half-filled dialog.
        try {
            message = dialogInterface.getMessage();
            cancelText = dialogInterface.getCancelBtnText();
            okText = dialogInterface.getOkBtnText();
        } catch (RemoteException e) {
            Logger.error(TAG, "read dialog texts: " + e);
            finish();
            return;
        }
        dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // A failed remote call is only logged; the dialog still closes after the
                        // click, and its dismiss listener finishes the activity.
                        try {
                            dialogInterface.onClickCancel();
                        } catch (RemoteException e) {
                            Logger.error(TAG, "onClickCancel: " + e);
                        }
                    }
                })
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        try {
                            dialogInterface.onClickOk();
                        } catch (RemoteException e) {
                            Logger.error(TAG, "onClickOk: " + e);
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Every way of closing the dialog, whether a button, back or an outside
                        // touch, ends here, so the activity never stays open without its dialog.
                        finish();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving its activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
