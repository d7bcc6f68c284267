/*
 * Decodes each camera preview frame: it crops a centred square from the YUV data, binarizes it
 * with ZXing and hands any decoded text to the activity's scan callback. A frame with no barcode
 * reports ready to the callback, checksum and format errors are only logged, and the scan helper
 * is reset after every frame whatever the outcome.
 */
package app.browser.listeners;

import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;

import com.lornelio.browser.activity.BarcodeActivity;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class BarcodePreviewCallback implements Camera.PreviewCallback {

    public final BarcodeActivity activity;

    public BarcodePreviewCallback(BarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The returned camera size is discarded; the frame dimensions come from the flash
        // manager's camera resolution below.
        BarcodeActivity.getScanView(this.activity).getCameraSize();
        int width = BarcodeActivity.getFlashManager(this.activity).getCameraResolution().x;
        int height = BarcodeActivity.getFlashManager(this.activity).getCameraResolution().y;
        int min = Math.min(width, height);
        // Side of the square scan area centred in the frame
        int crop = min - ((int) (min / 720.0f * 212.0f));
        // Worked numbers: for a 1280x720 frame, min is 720, crop is 720 - 212 = 508, so the window
        // starts at left 386 and top 106 and is 508 pixels square; the data is read as width x
        // height luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, (width - crop) / 2, (height - crop) / 2, crop, crop, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = BarcodeActivity.getScanHelper(this.activity).decode(bitmap);
            // Reported only when a callback is set and the result is non-null with a non-empty
            // text.
            if (!(BarcodeActivity.getCallback(this.activity) == null || result == null || TextUtils.isEmpty(result.getText()))) {
                BarcodeActivity.getCallback(this.activity).onScanResult(result.getText(), data, camera.getParameters());
            }
        } catch (ChecksumException e) {
            Log.d("BarcodeActivity", "ChecksumException");
            e.printStackTrace();
        } catch (NotFoundException e) {
            // A frame without a barcode is reported as ready, not failed.
            if (BarcodeActivity.getCallback(this.activity) != null) {
                BarcodeActivity.getCallback(this.activity).onScanReady();
            }
        } catch (FormatException e) {
            Log.d("BarcodeActivity", "FormatException");
            e.printStackTrace();
        } finally {
            // Reset sits in finally so every frame, decoded or failed, leaves the helper reset for
            // the next one.
            BarcodeActivity.getScanHelper(this.activity).reset();
        }
    }
}
