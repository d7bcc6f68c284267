package com.lornelio.browser.view;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import app.browser.ui.CameraManager;

/**
 * Camera preview of the QR scan screen. Once its surface is there (isReady) it starts the camera
 * through CameraManager by itself, unless auto-prepare mode is off; start() starts it on demand.
 * A started preview reports onPrepared, after which frames go to the preview callback; a camera
 * that cannot be opened reports error 1, a preview that cannot be shown error 2.
 * (Guess: the error codes; the activity shows its dialog for both.)
 */
public class BarcodeScanView extends SurfaceView implements SurfaceHolder.Callback {

    public static final int ERROR_CAMERA_OPEN = 1;
    public static final int ERROR_CAMERA_PREVIEW = 2;

    public interface PreparedListener {
        void onPrepared(BarcodeScanView view);
    }

    public interface ErrorListener {
        void onError(BarcodeScanView view, int errorCode);
    }

    private PreparedListener preparedListener;
    private ErrorListener errorListener;
    private IScanCursorView scanCursorView;
    private Camera camera;
    private boolean hasSurface;
    private boolean autoPrepareMode = true;
    private final Point cameraSize = new Point();

    public BarcodeScanView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public BarcodeScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setScanCursorView(IScanCursorView view) {
        scanCursorView = view;
    }

    public void setOnPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /** When false, a new surface no longer starts the camera by itself. */
    public void setAutoPrepareMode(boolean auto) {
        autoPrepareMode = auto;
    }

    public boolean isReady() {
        return hasSurface;
    }

    public void start() {
        if (camera != null || !hasSurface) {
            return;
        }
        CameraManager manager = CameraManager.getInstance();
        try {
            camera = manager.open(getHolder());
        } catch (IOException e) {
            notifyError(ERROR_CAMERA_PREVIEW);
            return;
        } catch (RuntimeException e) {
            notifyError(ERROR_CAMERA_OPEN);
            return;
        }
        cameraSize.set(manager.getCameraResolution().x, manager.getCameraResolution().y);
        if (scanCursorView != null) {
            scanCursorView.startScanning();
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    public void stop() {
        if (scanCursorView != null) {
            scanCursorView.stopScanning();
        }
        if (camera != null) {
            CameraManager.getInstance().close();
            camera = null;
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    /** The preview frame size of the open camera. */
    public Point getCameraSize() {
        return cameraSize;
    }

    private void notifyError(int errorCode) {
        if (errorListener != null) {
            errorListener.onError(this, errorCode);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        hasSurface = true;
        if (autoPrepareMode) {
            start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        stop();
    }
}
