/*
 * Sends the browser the scan action and builds the scanner from the intent it starts. It makes the
 * scanner's preview surface report a size and feeds the camera one NV21 frame with a QR code drawn
 * in. The decoded text must come back as a SHORTCUT intent whose data is the encoded address, and
 * a browser built from that intent must load it. CameraManager is a singleton, so its private
 * camera is read by reflection and closed once the frame is handled.
 */
package com.lornelio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lornelio.browser.BCBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import app.browser.ui.CameraManager;

/**
 * The url bar's scan command opens the scanner; a camera frame holding a QR code of an address
 * is decoded, and the address opens in the browser through the SHORTCUT intent.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeActivityTest {

    @Test
    public void qrFrameDecodesAndItsAddressOpens() throws Exception {
        // The scanner's camera needs the permission and a back-facing entry, registered here as
        // camera index 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        BCBrowserActivity browser = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        browser.onAction(65601570);
        Intent scan = shadowOf(browser).getNextStartedActivity();
        BarcodeActivity activity = Robolectric.buildActivity(BarcodeActivity.class, scan).setup().get();
        // The preview surface comes up: the camera opens and the frames reach the scanner.
        activity.scanView.surfaceChanged(activity.scanView.getHolder(), 0, 480, 640);
        Camera camera = ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());

        // A grey-scale (NV21) frame of the camera's size with the code in the middle.
        Point size = CameraManager.getInstance().getCameraResolution();
        // NV21 is a full luminance plane followed by a half-size chroma plane, hence width times
        // height times 3/2 bytes; at 640x480 that is 460800. Filling with 255 makes the luminance
        // plane white.
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        // The code takes half the shorter edge and sits in the centre: at 640x480, side is 240,
        // left 200 and top 120.
        int side = Math.min(size.x, size.y) / 2;
        BitMatrix code = new QRCodeWriter().encode("http://www.example.com/qr", BarcodeFormat.QR_CODE, side, side);
        int left = (size.x - side) / 2, top = (size.y - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Only the luminance plane is drawn on, row by row with size.x bytes a row;
                    // dark modules become 0.
                    frame[(top + y) * size.x + left + x] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
        CameraManager.getInstance().close();

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lornelio.browser.action.SHORTCUT", open.getAction());
        assertEquals("http://www.example.com/qr", open.getDataString());
        assertTrue(activity.isFinishing());
        BCBrowserActivity opened = Robolectric.buildActivity(BCBrowserActivity.class, open).setup().get();
        assertEquals("http://www.example.com/qr", shadowOf(opened.getCurrentTab().webView).getLastLoadedUrl());
    }
}
