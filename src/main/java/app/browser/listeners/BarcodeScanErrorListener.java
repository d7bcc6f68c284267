/*
 * Reacts to scan view errors: codes 1 and 2 show a confirmation dialog whose cancellation finishes
 * the activity, and every other code is only logged.
 */
package app.browser.listeners;

import com.lornelio.browser.activity.BarcodeActivity;
import com.lornelio.browser.view.BarcodeScanView;
import com.quqi.browser.R;

import app.ui.dialog.ConfirmDialog;
import app.common.log.Logger;

public class BarcodeScanErrorListener implements BarcodeScanView.ErrorListener {

    public final BarcodeActivity activity;

    public BarcodeScanErrorListener(BarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(BarcodeScanView view, int errorCode) {
        Logger.d("BarcodeActivity", "onError:" + errorCode);
        if (errorCode == 1 || errorCode == 2) {
            // The dialog is created once and stored on the activity, so later errors reshow the
            // same dialog rather than building another; its cancel listener is attached only at
            // creation.
            if (BarcodeActivity.getDialog(this.activity) == null) {
                BarcodeActivity.setDialog(this.activity, ConfirmDialog.create(this.activity, R.string.rc, R.string.h6, R.string.wa));
                BarcodeActivity.getDialog(this.activity).setOnCancelListener(new BarcodeCancelListener(this));
            }
            BarcodeActivity.getDialog(this.activity).show();
        }
    }
}
