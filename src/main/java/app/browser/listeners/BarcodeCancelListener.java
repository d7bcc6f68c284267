/*
 * Finishes the scan activity held by the error listener when the error dialog is cancelled, so
 * cancelling the dialog leaves the scan screen.
 */
package app.browser.listeners;

import android.content.DialogInterface;

public class BarcodeCancelListener implements DialogInterface.OnCancelListener {

    public final BarcodeScanErrorListener owner;

    public BarcodeCancelListener(BarcodeScanErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.activity.finish();
    }
}
