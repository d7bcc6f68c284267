/*
 * Starts scanning on the activity once the scan view reports that it is prepared, after logging
 * the event under the BarcodeActivity tag.
 */
package app.browser.listeners;

import com.lornelio.browser.activity.BarcodeActivity;
import com.lornelio.browser.view.BarcodeScanView;

import app.common.log.Logger;

public class BarcodePreparedListener implements BarcodeScanView.PreparedListener {

    public final BarcodeActivity activity;

    public BarcodePreparedListener(BarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(BarcodeScanView view) {
        Logger.d("BarcodeActivity", "onPrepared");
        BarcodeActivity.callStartScanning(this.activity);
    }
}
