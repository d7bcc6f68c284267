package app.browser.listeners;

import com.lornelio.browser.activity.BarcodeActivity;
import com.lornelio.browser.view.BarcodeScanView;

import f.c.a.d_2;

public class BarcodePreparedListener implements BarcodeScanView.PreparedListener {

    public final BarcodeActivity activity;

    public BarcodePreparedListener(BarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(BarcodeScanView view) {
        d_2.a("BarcodeActivity", "onPrepared");
        // Scanning starts only once the scan view reports it is prepared.
        BarcodeActivity.callStartScanning(this.activity);
    }
}
