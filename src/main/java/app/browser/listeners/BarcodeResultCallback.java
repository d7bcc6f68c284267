/*
 * Forwards each scan result to the activity's handler as a decode-result message carrying the
 * text, where BarcodeHandler processes it; ready and failed notices are ignored, and the raw frame
 * and camera parameters are dropped.
 */
package app.browser.listeners;

import android.hardware.Camera;
import android.os.Message;

import com.lornelio.browser.activity.BarcodeActivity;

public class BarcodeResultCallback implements BarcodeActivity.ScanCallback {

    public final BarcodeActivity activity;

    public BarcodeResultCallback(BarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanResult(String result, byte[] data, Camera.Parameters params) {
        Message.obtain(BarcodeActivity.getHandler(this.activity), BarcodeActivity.MSG_DECODE_RESULT, result).sendToTarget();
    }

    @Override
    public void onScanReady() {
    }

    @Override
    public void onScanFailed() {
    }
}
