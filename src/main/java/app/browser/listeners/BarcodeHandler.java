/*
 * Handles messages on the scan screen's handler: a decode-result message passes its text to the
 * activity's result handling, and a timeout message shows a toast and finishes the activity; other
 * codes are ignored.
 */
package app.browser.listeners;

import android.os.Handler;
import android.os.Message;

import com.lornelio.browser.activity.BarcodeActivity;
import com.quqi.browser.R;

import app.device2.ToastHelper;

public class BarcodeHandler extends Handler {

    public final BarcodeActivity activity;

    public BarcodeHandler(BarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        if (what == BarcodeActivity.MSG_DECODE_RESULT) {
            // msg.obj is cast to String, matching the text that BarcodeResultCallback sends.
            BarcodeActivity.callHandleDecodeResult(this.activity, (String) msg.obj);
        } else if (what == BarcodeActivity.MSG_SCAN_TIMEOUT) {
            ToastHelper.getInstance().show(this.activity, R.string.a1c);
            this.activity.finish();
        }
    }
}
