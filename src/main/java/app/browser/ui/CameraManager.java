package app.browser.ui;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Holds the one open camera of the QR scan screen (android.hardware.Camera): opens it on the
 * back-facing camera with a preview size whose short side is at most 720, and switches its torch.
 * BarcodeScanView opens and closes it; the screen reads the preview size and drives the flash.
 * (Guess: setTorch and setFlashOn were one job under two names; setFlashOn is kept.)
 */
public class CameraManager {

    private static final int MAX_PREVIEW_SHORT_SIDE = 720;

    private static final CameraManager INSTANCE = new CameraManager();

    private Camera camera;
    private final Point cameraResolution = new Point();

    private CameraManager() {
    }

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the camera and shows its preview on holder. Throws RuntimeException when no camera can
     * be opened and IOException when the preview cannot be shown.
     */
    public Camera open(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return camera;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            throw new RuntimeException("no camera");
        }
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        Camera.getCameraInfo(id, info);
        Camera opened = Camera.open(id);
        try {
            Camera.Parameters params = opened.getParameters();
            Camera.Size best = params.getPreviewSize();
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    if (Math.min(size.width, size.height) <= MAX_PREVIEW_SHORT_SIDE
                            && (best == null || Math.min(best.width, best.height) > MAX_PREVIEW_SHORT_SIDE
                            || size.width * size.height > best.width * best.height)) {
                        best = size;
                    }
                }
            }
            if (best != null) {
                params.setPreviewSize(best.width, best.height);
                cameraResolution.set(best.width, best.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            opened.setParameters(params);
            // The screen is portrait; the back camera's image is turned by its mounting angle.
            opened.setDisplayOrientation(info.orientation);
            opened.setPreviewDisplay(holder);
            opened.startPreview();
        } catch (IOException | RuntimeException e) {
            opened.release();
            throw e;
        }
        camera = opened;
        return camera;
    }

    public void close() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The preview frame size, width x height as the camera delivers it. */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    public boolean isFlashAvailable() {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void setFlashOn(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
    }
}
