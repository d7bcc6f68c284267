/*
 * Drives a details-page download button. Taps are routed by the download-state tag that
 * ProgressButtonState writes on the button. Download events from AdInfoManager are turned back
 * into button states. A tap may start a download (after a network check and, for some network
 * types, a confirmation dialog), pause it, or clear a pending install. Every start goes through
 * notifyCallback, which registers downloadListener, calls AdInfoManager.startDownload and then
 * ControllerCallback.onFinished. Listener callbacks read the weakly held button and post each view
 * change to the main looper, while refreshProgressButton sets the starting state from install,
 * version-code and cached-APK checks.
 */
package com.bc.activities.details.widget.progressButton;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalnenor.activities.CloverDialogActivity;
import com.bc.activities.details.format.SizeFormatter;
import com.bc.activities.details.manager.AdInfoManager;
import com.zalnenor.aidl.AppDetails;
import com.zalnenor.aidl.IAlertDialogInterface;
import com.zalnenor.aidl.IDownloadAppListener;
import com.ads.cache.downloader.AdCacheFileDownloadManager;
import com.ads.cache.downloader.ApkInstaller2;
import com.bc.common.ExecutorUtils;
import com.zalnenor.common.utils.ToastUtil;
import app.common.log.Logger;
import com.bc.common.util.NetworkUtils2;
import com.bc.loader.AdInfo;
import com.bc.loader.R;
import com.bc.loader.TouchPosition;
import com.bc.utils.BundleBinderUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class ProgressButtonController {
    /**
     * Action codes passed to onClickProgressButton; after dispatch the same value is stored as the
     * AdInfo's download type.
     */
    public static int ACTION_PAUSE = 0;
    public static int ACTION_RESUME = 1;
    public static int ACTION_DOWNLOADING = 2;
    public static int ACTION_INSTALL = 3;
    /**
     * The details page's taps: a user tap acts as ACTION_PAUSE (pauses a running download, else
     * starts, installs or opens), an automatic one as ACTION_DOWNLOADING (never pauses; only toasts
     * while downloading).
     */
    public static int CLICK_TYPE_MANUAL = ACTION_PAUSE;
    public static int CLICK_TYPE_AUTO = ACTION_DOWNLOADING;

    private static final String TAG = "ProgressButtonController";

    /**
     * Runs the dialog launch and the cached-APK check off the calling thread.
     */
    private ExecutorService executor = ExecutorUtils.getExecutor();

    /**
     * Moves every button update onto the main thread, since listener callbacks and executor tasks
     * arrive on other threads.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Strings, toasts, the dialog activity and ApkInstaller2 calls all use this field, even where
     * a method also receives its own Context parameter.
     */
    private Context context;
    private AppDetails appDetails;
    /**
     * Passed through to ProgressButtonState, where it picks text colors and the short or long
     * downloading text.
     */
    private boolean showAdFlag;
    /**
     * Held weakly so the controller does not keep the view alive; every UI path checks
     * buttonRef.get() for null first.
     */
    private WeakReference<ProgressButton> buttonRef;
    private ControllerCallback callback;

    public ProgressButtonController(Context context, ProgressButton progressButton, AppDetails appDetails, boolean showAdFlag, ControllerCallback callback) {
        this.context = context;
        this.buttonRef = new WeakReference<>(progressButton);
        this.appDetails = appDetails;
        this.showAdFlag = showAdFlag;
        this.callback = callback;
    }

    /**
     * Later clicks, refreshes and listener callbacks use the new value; listener registration is
     * not touched here.
     */
    public void setAppDetails(AppDetails appDetails) {
        this.appDetails = appDetails;
    }

    /**
     * Dispatches the tap first and only then records action as the download type, so the type is
     * stored even when the tap only toasts or does nothing.
     */
    public void onClickProgressButton(Context context, int action) {
        onClickProgressButton(context, null, action);

        setDownloadType(action);
    }

    private void onClickProgressButton(Context context, TouchPosition position, int action) {
        ProgressButton progressButton = buttonRef.get();
        // Without a button or a tag the state is -1, which is handled like a fresh download.
        Object tag = progressButton != null ? progressButton.getTag(R.id.bcad_tag_progress_button_download_state) : null;
        int state = tag != null ? (int) tag : -1;
        // Tags come from ProgressButtonState: 0 install, 1 pending, 2 downloading, 3 paused, 5
        // install ready, 6 installing (no case, so taps are ignored), 7 open. For example, a
        // manual tap (action 0) on tag 2 pauses, while an auto tap (action 2) only shows a toast.
        switch (state) {
            case -1:
            case 0:
            case 4:
                startDownload(context);
                break;
            case 1:
            case 2:
                if (action == ACTION_DOWNLOADING) {
                    ToastUtil.getInstance(this.context).showSingletonToast(this.context.getString(R.string.bcad_download_status_downloading));
                } else if (action == ACTION_PAUSE) {
                    AdInfoManager.getInstance().pauseDownload(appDetails.getUuid());
                }
                break;
            // A paused download restarts through startDownload, so the network check runs again;
            // only ACTION_RESUME leaves it alone.
            case 3:
                if (action != ACTION_RESUME) {
                    startDownload(context);
                }
                break;
            // An install-ready button skips the network checks and goes straight to
            // notifyCallback.
            case 5:
                if (action != ACTION_INSTALL) {
                    notifyCallback();
                }
                break;
            case 7:
                // On an open button, any action except RESUME or INSTALL asks ApkInstaller2 to
                // clear the pending entry for the package.
                if (action != ACTION_RESUME && action != ACTION_INSTALL) {
                    ApkInstaller2.getInstance().clearPending(this.context, appDetails.getPackageName());
                }
                break;
        }
    }

    private void startDownload(Context context) {
        // Type 0 only toasts. When needsMobileConfirm holds, type 1 passes straight through, type
        // 5 waits for the dialog's OK, and any other type only logs, so nothing starts. Otherwise
        // the download starts at once.
        int networkType = NetworkUtils2.getNetworkType(this.context);
        if(networkType == 0){
            Toast.makeText(this.context, this.context.getString(R.string.bcad_toast_network_exception), Toast.LENGTH_SHORT).show();
        } else if (NetworkUtils2.needsMobileConfirm(appDetails) && networkType != 1) {
            if(networkType == 5){
                showMobileNetDialog(context);
            } else {
                Logger.error(TAG, "networkType is exception");
            }
        } else {
            notifyCallback();
        }
    }

    /**
     * The context parameter is unused; the message and the dialog activity both use the field.
     */
    private void showMobileNetDialog(Context context){
        final long pkgSize = appDetails.getPkgSize();
        final String message;
        // A size of 0 picks the prompt variant that has no size placeholder.
        if(pkgSize != 0){
            String desc = SizeFormatter.formatSize(pkgSize);
            message = String.format(this.context.getString(R.string.bcad_dialog_mobile_prompt_content), desc);
        } else {
            message = this.context.getString(R.string.bcad_dialog_mobile_prompt_content_no_pkg_size);
        }

        // The activity is started from an executor thread and the method returns before the user
        // answers.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(ProgressButtonController.this.context, CloverDialogActivity.class);
                    Bundle bundle = new Bundle();
                    // The dialog gets its text and button labels through this binder stub, and it
                    // reports clicks back through the same stub.
                    BundleBinderUtils.putBinder(bundle, "binder_listener", new IAlertDialogInterface.Stub() {

                        @Override
                        public String getMessage() {
                            return message;
                        }

                        @Override
                        public String getCancelBtnText() {
                            return ProgressButtonController.this.context.getString(R.string.bcad_cancel);
                        }

                        @Override
                        public String getOkBtnText() {
                            return ProgressButtonController.this.context.getString(R.string.bcad_button_continue);
                        }

                        @Override
                        public void onClickCancel() {
                        }

                        @Override
                        public void onClickOk() {
                            // OK is the only way a confirmed mobile download starts.
                            notifyCallback();
                        }
                    });
                    intent.putExtras(bundle);
                    // Needed because the context may not be an Activity, and startActivity from a
                    // non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ProgressButtonController.this.context.startActivity(intent);
                }catch (Throwable e){
                    Logger.error(TAG, "showMobileNetDialog Throwable :" + e);
                }
            }
        });
    }

    private void notifyCallback() {
        // Registering before startDownload lets events raised by the start itself reach the
        // listener.
        registerDownloadListener();

        // 触发下载
        AdInfoManager.getInstance().startDownload(appDetails.getUuid());
        // The callback is optional and fires once the start is requested, not when the download
        // finishes.
        if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * 刷新按钮状态
     */
    public void refreshProgressButton() {
        // An app counts as installed when a launch intent exists for the package.
        boolean installed = ApkInstaller2.hasLaunchIntent(context, appDetails.getPackageName());
        if (installed) {
            int appVersionCode = ApkInstaller2.getAppVersionCode(this.context, appDetails.getPackageName());
            int adVersionCode = appDetails.getVersionCode();
            // 如果广告方没有传入versionCode，都表示不需要校验
            Logger.debug(TAG, "refreshProgressButton. adVersionCode: " + adVersionCode + " appVersionCode: " + appVersionCode);
            // Example: ad versionCode 120 with installed 110 switches to install; with 130 it
            // stays open, and if either value is 0 the version check is skipped.
            if (adVersionCode == 0 || appVersionCode == 0) { // 如果无法获取appVersionCode，此时无需校验，直接展示”Open“
            } else {
                if (appVersionCode >= adVersionCode) { // 符合最小版本要求，展示”Open“
                } else { // 不符合最小版本要求，切换展示为“安装”，点击后会重新下载该版本
                    installed = false;
                }
            }
        }

        if (installed) {
            ProgressButton progressButton = buttonRef.get();
            if (progressButton != null) {
                ProgressButtonState.showOpen(context, progressButton);
            }
        } else {
            // The cached-APK lookup runs on the executor and each result is posted back to the
            // main thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (appDetails == null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressButton progressButton = buttonRef.get();
                                if (progressButton != null) {
                                    ProgressButtonState.showInstall(context, progressButton, showAdFlag, false, appDetails.isShowPkgSize() ? appDetails.getPkgSize() : 0);
                                }
                            }
                        });
                        return;
                    }
                    boolean isApkReady = AdCacheFileDownloadManager.getOrCreate(context).isApkReady(appDetails.getDownloadUrl(), appDetails.getPackageName(), appDetails.getUuid(), appDetails.getAdType());
                    // A ready APK shows the install prompt (tag 5), so the next tap installs
                    // through notifyCallback without a network check.
                    if(isApkReady){
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressButton progressButton = buttonRef.get();
                                if (progressButton != null) {
                                    ProgressButtonState.showInstallPrompt(context, progressButton, showAdFlag, true);
                                }
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressButton progressButton = buttonRef.get();
                                if (progressButton != null) {
                                    int state = progressButton.getState();
                                    Logger.debug(TAG, "refreshProgressButton. state: " + state);
                                    // Only drawing states 0, 4 and 6 (install, install ready,
                                    // open) are reset to install, so downloading (1), installing
                                    // (2) and paused (5) views are left for listener events to
                                    // update.
                                    if (state == 0
                                            || state == 4
                                            || state == 6) {
                                        ProgressButtonState.showInstall(context, progressButton, showAdFlag, false, appDetails.isShowPkgSize() ? appDetails.getPkgSize() : 0);
                                    }
                                }
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * Registers the same listener instance each time and does nothing without appDetails.
     */
    public void registerDownloadListener() {
        if (appDetails != null) {
            AdInfoManager.getInstance().registerListener(appDetails.getUuid(), downloadListener);
        }
    }

    /**
     * Each callback reads the button on its calling thread and posts the view change to the main
     * looper. Paused, installed and error also report onDownloadStopped, using this controller's
     * uuid rather than the callback's uuid.
     */
    private IDownloadAppListener downloadListener = new IDownloadAppListener.Stub() {

        @Override
        public void onPending(final String uuid) {
            Logger.debug(TAG, "onPending. uuid: " + uuid);
            final ProgressButton progressButton = buttonRef.get();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressButton != null) {
                        // reset is false, so drawing state and text color stay as they were; only
                        // the text and tag change.
                        ProgressButtonState.showPending(context, progressButton, false, showAdFlag);
                    } else {
                        Logger.debug(TAG, "onPending. progressButton is null, uuid: " + uuid);
                    }
                }
            });
        }

        @Override
        public void onPaused(final String uuid) {
            Logger.debug(TAG, "onPaused. uuid: " + uuid);
            final ProgressButton progressButton = buttonRef.get();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressButton != null) {
                        ProgressButtonState.showPaused(context, progressButton);
                    } else {
                        Logger.debug(TAG, "onPaused. progressButton is null, uuid: " + uuid);
                    }
                }
            });
            // Reported at once, without waiting for the posted UI update to run.
            AdInfoManager.getInstance().onDownloadStopped(appDetails.getUuid());
        }

        @Override
        public void onInstalling(final String uuid) {
            Logger.debug(TAG, "onInstalling. uuid: " + uuid);
            final ProgressButton progressButton = buttonRef.get();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressButton != null) {
                        ProgressButtonState.showInstalling(context, progressButton);
                    } else {
                        Logger.debug(TAG, "onInstalling. progressButton is null, uuid: " + uuid);
                    }
                }
            });
        }

        @Override
        public void onInstalled(final String uuid){
            Logger.debug(TAG, "onInstalled. uuid: " + uuid);
            final ProgressButton progressButton = buttonRef.get();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressButton != null) {
                        ProgressButtonState.showOpen(context, progressButton);
                    } else {
                        Logger.debug(TAG, "onInstalled. progressButton is null, uuid: " + uuid);
                    }
                }
            });

            AdInfoManager.getInstance().onDownloadStopped(appDetails.getUuid());
        }

        @Override
        public void onInstallFailed(final String uuid){
            Logger.debug(TAG, "onInstallFailed. uuid: " + uuid);
            final ProgressButton progressButton = buttonRef.get();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressButton != null) {
                        // A failed install returns to the install-ready prompt, so a tap retries
                        // through notifyCallback.
                        ProgressButtonState.showInstallPrompt(context, progressButton, showAdFlag, true);
                    } else {
                        Logger.debug(TAG, "onInstallFailed. progressButton is null, uuid: " + uuid);
                    }
                }
            });
        }

        @Override
        public void onError(final String uuid, final String errorMessage) {
            Logger.debug(TAG, "onError. uuid: " + uuid + " msg: " + errorMessage);
            final ProgressButton progressButton = buttonRef.get();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressButton != null) {
                        // Errors show the paused state (tag 3), so the next tap restarts through
                        // startDownload.
                        ProgressButtonState.showPaused(context, progressButton);
                    } else {
                        Logger.debug(TAG, "onError. progressButton is null, uuid: " + uuid + " msg: " + errorMessage);
                    }
                }
            });
            AdInfoManager.getInstance().onDownloadStopped(appDetails.getUuid());
        }

        @Override
        public void onDownloadProgress(final String uuid, final int progress) {
            Logger.debug(TAG, "onDownloadProgress. uuid: " + uuid + " progress: " + progress);
            final ProgressButton progressButton = buttonRef.get();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Progress is also dropped while the button is detached, which the window
                    // token reveals; the log line is the same in both cases.
                    if (progressButton != null && progressButton.getWindowToken() != null) {
                        ProgressButtonState.showDownloading(context, progressButton, progress, true,
                                showAdFlag, appDetails.isShowPkgSize() ? appDetails.getPkgSize() : 0);
                    } else {
                        Logger.debug(TAG, "onDownloadProgress. progressButton is null, uuid: " + uuid + " progress: " + progress);
                    }
                }
            });
        }

        @Override
        public void onDownloadComplete(final String uuid) {
            Logger.debug(TAG, "onDownloadComplete. uuid: " + uuid);
            final ProgressButton progressButton = buttonRef.get();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressButton != null) {
                        // Sets tag 5 with no size shown, readying the button for install.
                        ProgressButtonState.showInstallPrompt(context, progressButton,
                                showAdFlag, true);
                    } else {
                        Logger.debug(TAG, "onDownloadComplete. progressButton is null, uuid: " + uuid);
                    }
                }
            });
        }
    };

    /**
     * Skips quietly when appDetails is null, the uuid is empty or AdInfoManager has no AdInfo for
     * it.
     */
    private void setDownloadType(int downloadType) {
        AppDetails appDetails = this.appDetails;
        if (appDetails != null) {
            String uuid = appDetails.getUuid();
            if(!TextUtils.isEmpty(uuid)){
                AdInfo adInfo = AdInfoManager.getInstance().getAdInfo(uuid);
                if(adInfo != null){
                    adInfo.setDownloadType(downloadType);
                }
            }
        }
    }

    /**
     * Notified after each download start request from notifyCallback.
     */
    public interface ControllerCallback {
        void onFinished();
    }

}
