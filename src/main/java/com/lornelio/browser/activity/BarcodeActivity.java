/*
 * A camera barcode-scanning screen: it lays out the scan view and title bar, asks for the camera
 * permission, and either reacts to a decoded string that matches the URL pattern or closes.
 * Callback and listener objects built from this activity receive the scan events and reach its
 * private state through the static accessors near the end of the class. A granted permission
 * attaches the error listener. Later, startScanning turns on the flash toggle when a flash exists,
 * installs the preview callback and arms a one-minute timeout message on the shared handler.
 * onPause and onDestroy cancel that message.
 */
package com.lornelio.browser.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lornelio.browser.component.ActivityBase;
import com.lornelio.browser.view.BarcodeScanView;
import com.lornelio.browser.view.DefaultScanCursorView;
import com.quqi.browser.R;

import app.common.log.Logger;
import app.device2.ToastHelper;
import app.device2.UrlPatterns;
import app.browser.ui.CameraManager;
import app.browser.listeners.BarcodeHandler;
import app.browser.listeners.BarcodeResultCallback;
import app.browser.listeners.BarcodePreviewCallback;
import app.browser.listeners.BarcodeScanErrorListener;
import app.browser.listeners.BarcodePreparedListener;
import app.browser.listeners.BarcodeCheckedListener;
import app.browser.listeners.ClickListenerAdapter;
import app.ui.dialog.ScanResultDialog;
import app.ui.dialog.ActionDialog2;
import app.scan.decode.core.ScanHelper;

public class BarcodeActivity extends ActivityBase {
    public static final String TAG = "BarcodeActivity";
    public static final int REQUEST_CODE_PICK_IMAGE = 0;
    public static final int REQUEST_CODE_LAUNCH = 1;
    public static final int REQUEST_CODE_SETTINGS = 2;
    public static final int REQUEST_CODE_FINISH_SCAN = 3;

    /**
     * Kept apart from the activity-result codes because permission results come back through
     * onRequestPermissionsResult, not onActivityResult.
     */
    public static final int REQUEST_CODE_STORAGE_PERMISSION = 106;

    /** Request code when checking the permission to access the CAMERA. */
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 100;

    public static final float MAX_PREVIEW_HEIGHT = 720f;

    /** Timeout in milliseconds. */
    public static final int SCAN_TIMEOUT_MS = 60 * 1000;

    /**
     * Message to notify the {@link BarcodeActivity} timeout.
     */
    public static final int MSG_SCAN_TIMEOUT = 4;

    /**
     * Shares the handler with MSG_SCAN_TIMEOUT, so the two message codes must stay distinct.
     */
    public static final int MSG_DECODE_RESULT = 3;

    public View scanFrame;
    public BarcodeScanView scanView;
    public DefaultScanCursorView scanCursorView;
    public TextView titleView;
    public TextView rightTextView;
    public ToggleButton flashToggle;

    /**
     * True only when the intent that started or last reached this activity carries
     * CATEGORY_LAUNCHER; it picks new-tab opening and going home on exit.
     */
    public boolean fromLauncher;

    public ScanHelper scanHelper = new ScanHelper();

    public CameraManager flashManager;
    public ScanResultDialog hintDialog;
    public Dialog dialog;

    /**
     * Static, so it is one flag for the whole process rather than per instance; onResume sets it
     * true and onPause sets it false.
     */
    public static boolean isResumed = true;

    /**
     * Built with the activity itself, so every listener below can call back into this instance;
     * the handler also queues MSG_SCAN_TIMEOUT.
     */
    public Handler handler =new BarcodeHandler(BarcodeActivity.this);
    public ScanCallback callback = new BarcodeResultCallback(BarcodeActivity.this);
    public final Camera.PreviewCallback previewCallback =new BarcodePreviewCallback(BarcodeActivity.this);
    public BarcodeScanView.ErrorListener errorListener = new BarcodeScanErrorListener(BarcodeActivity.this);
    public BarcodeScanView.PreparedListener preparedListener = new BarcodePreparedListener(BarcodeActivity.this);
    public CompoundButton.OnCheckedChangeListener flashCheckListener = new BarcodeCheckedListener(BarcodeActivity.this);
    public View.OnClickListener clickListener =new ClickListenerAdapter(BarcodeActivity.this);
    public ActionDialog2 pendingDialog = null;

    /**
     * Callback interface for the {@link BarcodeActivity}.
     */
    public interface ScanCallback {
        void onScanReady();

        void onScanResult(String data, byte[] yuvData, Camera.Parameters cameraParam);

        void onScanFailed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Logger.debug(TAG, getTaskId() + "");
        setContentView(R.layout.am);
        // Read here and again in onNewIntent, so the flag always follows the most recent intent.
        updateLauncherFlag(getIntent());

        flashManager = CameraManager.getInstance();

        scanCursorView = findViewById(R.id.by);
        scanView = findViewById(R.id.c0);
        // The cursor view must be attached before the view becomes ready, because onDestroy later
        // releases that same cursor.
        scanView.setScanCursorView(scanCursorView);
        scanView.setOnPreparedListener(preparedListener);

        // 标题
        titleView = findViewById(butterknife.R.id.title);
        titleView.setText(R.string.a1b);
        titleView.setTextColor(getResources().getColor(com.bc.datalayer.R.color.white));

        // 返回
        View back = findViewById(com.bc.datalayer.R.id.back);
        getHelper().setBackgroundRes(back, R.drawable.an);
        back.setOnClickListener(clickListener);

        findViewById(com.bc.datalayer.R.id.title_left_button_line).setVisibility(View.GONE);
        rightTextView = findViewById(com.bc.datalayer.R.id.title_right_button);
        rightTextView.setText(R.string.e9);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(clickListener);
        rightTextView.setTextColor(getResources().getColorStateList(R.color.aj));
        rightTextView.setVisibility(View.GONE);

        scanFrame = findViewById(R.id.c1);
        getHelper().setBackgroundRes(scanFrame, R.drawable.qz);

        flashToggle = findViewById(R.id.bz);
        flashToggle.setVisibility(View.GONE);
        // The click listener is set on the toggle whether it is shown or not; it becomes visible
        // only through configFlashLight.
        findViewById(R.id.bz).setOnClickListener(clickListener);

        // The error listener is attached here when the permission is already held. A later grant
        // goes through onRequestPermissionsResult, which attaches it and starts the view if it is ready.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
        } else {
            scanView.setOnErrorListener(errorListener);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
        updateLauncherFlag(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == RESULT_OK && data != null) {
                // Auto-prepare is turned off before the hint dialog is shown; the dialog is
                // created once, then reused on later picks.
                scanView.setAutoPrepareMode(false);
                data.getData();

                if (hintDialog == null) {
                    hintDialog = new ScanResultDialog(this);
                    hintDialog.findViewById(R.id.abd).setVisibility(View.GONE);
                    hintDialog.setMessage(R.string.a1e);
                }
                hintDialog.show();
            }
        } else if (requestCode == REQUEST_CODE_FINISH_SCAN) {
            // The finish-scan, settings and launch requests all end this screen when the launched
            // activity reports RESULT_OK; other result codes keep it open.
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_LAUNCH) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back hides the flash toggle, then applyFullScreen closes the screen, going home first
        // when it was opened from the launcher.
        flashToggle.setVisibility(View.GONE);
        applyFullScreen(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hintDialog != null) {
            hintDialog.dismiss();
        }
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
        // Dropping the queued timeout stops it from reaching the handler after the activity is
        // gone; the listeners are cleared for the same reason.
        handler.removeMessages(MSG_SCAN_TIMEOUT);
        scanView.setOnErrorListener(null);
        scanView.setOnPreparedListener(null);
        scanCursorView.release();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
        isResumed = false;
        scanView.stop();
        // The view is stopped and the pending timeout dropped together; a later startScanning
        // removes any old timeout and queues a fresh one.
        handler.removeMessages(MSG_SCAN_TIMEOUT);
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        isResumed = true;
        rightTextView.setEnabled(true);

    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
    }

    /* Check if the permission to access the CAMERA is granted. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            // An empty result array counts as a denial. In that case a toast is shown and the
            // screen closes, since scanning cannot work without the camera.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanView.setOnErrorListener(errorListener);
                // If the view is not ready yet, nothing starts here.
                if (scanView.isReady()) {
                    scanView.start();
                }
            } else {
                ToastHelper.getInstance().show(this, getString(R.string.a0x));
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallow the hardware camera key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_CAMERA) {

            // Returning true consumes both the down and the up events of the camera key, so the
            // default key handling never sees it.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void updateLauncherFlag(Intent intent) {
        // getCategories() may return null when the intent has no categories, hence the extra null
        // check before contains.
        fromLauncher = (intent != null && intent.getCategories() != null && intent.getCategories().contains(
                Intent.CATEGORY_LAUNCHER));
    }

    private void handleDecodeResult(String rawResult) {
        Log.d(TAG, "handleDecodeResult: " + rawResult);
        // Only text that, once trimmed, fully matches UrlPatterns.pattern opens anything; any
        // other decoded text is logged and left alone.
        String urlText = rawResult.trim();
        if (UrlPatterns.pattern.matcher(urlText).matches()) {
            openUrlShortcut(rawResult, fromLauncher);
        }
    }

    private void openUrlShortcut(String url, boolean createNewTab) {

        // Remove white spaces before or after the URL.
        url = url.trim();
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        if (TextUtils.isEmpty(scheme)) {
            url = "http://" + url;
        }

        // The custom SHORTCUT action takes the URL as data, the new-tab choice, and a fixed
        // link_from value of 4.
        Intent intent = new Intent("com.lornelio.browser.action.SHORTCUT", Uri.parse(url));
        intent.putExtra("create_new_tab", createNewTab);
        intent.putExtra("link_from", 4);
        startActivity(intent);

        // The scanner closes right after handing the URL off, so each matching decode opens one
        // page.
        finish();

    }

    private void configFlashLight() {
        Logger.debug(TAG, "configFlashLight");
        flashToggle.setVisibility(View.VISIBLE);
        flashToggle.setOnCheckedChangeListener(flashCheckListener);

        // The flash is set to match the toggle's current checked state, so a re-run keeps what the
        // user last chose.
        flashManager.setFlashOn(flashToggle.isChecked());
    }

    private void startScanning() {
        // Show Toggle button only when flashlight is available.
        if (flashManager.isFlashAvailable()) {
            configFlashLight();
        }
        scanView.setPreviewCallback(previewCallback);
        // Removing before sending leaves at most one timeout queued. Each call restarts the 60000
        // ms window instead of adding a second message.
        handler.removeMessages(MSG_SCAN_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, SCAN_TIMEOUT_MS);
        Logger.debug(TAG, "startScanning");
    }

    public void applyFullScreen(boolean turnOn) {
        // Opened from the launcher, the screen sends the home intent before finishing. It finishes
        // in every case, whatever turnOn holds.
        if (fromLauncher) {
            goHome();
        }
        finish();
    }

    private void goHome() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }


    /**
     * These static helpers give classes outside this one access to the private methods and fields,
     * taking the activity as an explicit argument.
     */
    public static void callHandleDecodeResult(BarcodeActivity activity, String rawResult) {
        activity.handleDecodeResult(rawResult);
    }

    public static void callStartScanning(BarcodeActivity activity) {
        activity.startScanning();
    }

    public static Handler getHandler(BarcodeActivity activity) {
        return activity.handler;
    }

    public static BarcodeScanView getScanView(BarcodeActivity activity) {
        return activity.scanView;
    }

    public static CameraManager getFlashManager(BarcodeActivity activity) {
        return activity.flashManager;
    }

    public static ScanHelper getScanHelper(BarcodeActivity activity) {
        return activity.scanHelper;
    }

    public static ScanCallback getCallback(BarcodeActivity activity) {
        return activity.callback;
    }

    public static Dialog getDialog(BarcodeActivity activity) {
        return activity.dialog;
    }

    public static void setDialog(BarcodeActivity activity, Dialog dialog) {
        activity.dialog = dialog;
    }

    @Override
    public void onThemeChanged(boolean nightMode, int insets, String insetsColor) {
        super.onThemeChanged(nightMode, insets, insetsColor);
        View view = this.getWindow().getDecorView().findViewById(R.id.w9);
        // The overlay is added only in night mode and only when no view with this id exists yet,
        // so repeated theme changes never stack overlays.
        if (nightMode && view == null) {
            FrameLayout frameLayout = new FrameLayout(this);
            getHelper().setBackgroundRes(frameLayout, R.drawable.a2s);
            frameLayout.setId(R.id.w9);
            ((FrameLayout) this.getWindow().getDecorView()).addView(frameLayout);
        }
    }
}
