/*
 * Drives one app-download button: it turns clicks into download, pause or open requests, and turns
 * download-service callbacks back into button states. The current state travels as a tag on the
 * button, written by ProgressButtonState and read by the click handler, so every visual change has
 * to go through those helpers for clicks to route correctly. Callbacks and background checks post
 * their view changes to a main-looper Handler. The button is held only weakly, so each step reads
 * it again and checks it is still there. The listener is registered when a download is requested
 * and removed again on pause, error or install.
 */
package com.zalnenor.activities.details.widget.progressButton;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnenor.activities.details.dialog.DialogNormalDisplay;
import com.zalnenor.activities.details.dialog.IDialogNormalOnClickCallback;
import com.zalnenor.activities.details.utils.UnitUtils;
import com.zalnenor.aidl.AppDetailInterface;
import com.zalnenor.aidl.AppDetails;
import com.zalnenor.aidl.IDownloadAppListener;
import com.zalnenor.cache.downloader.AdCacheFileDownloadManager;
import com.zalnenor.cache.downloader.ApkInstaller;
import com.zalnenor.common.GlobalThreadPool;
import app.common.log.Logger;
import com.zalnenor.common.utils.NetworkUtil;
import com.zalnenor.config.CloverDownloadInfo;
import com.zalnenor.loader.ClickInfo;
import com.bc.activities.details.widget.progressButton.ProgressButton;
import com.hs.feed.lib.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;

public class ProgressButtonController {

    public static final String TAG = "ProgressButtonController";

    /**
     * Weak, so this controller does not keep the button reachable by itself; every use calls get()
     * again and handles null.
     */
    public WeakReference<ProgressButton> mButtonWeakReference;
    /**
     * Runs the cached-APK check in refreshProgressButton off the main thread.
     */
    public ExecutorService mThreadPool = GlobalThreadPool.getFixedThreadPool();
    /**
     * Every view update is posted here, because listener callbacks and the thread pool may run on
     * other threads.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public Context mApplicationContext = null;
    public AppDetails mAppDetails = null;
    /**
     * Passed to the state helpers, where it picks blue or white text and the short or long
     * downloading label.
     */
    public boolean mIsMainScenes = false;

    /**
     * Optional; when set, it is granted right after each download request in downloadApp.
     */
    public PendingDownloadPermit mPermit;

    /**
     * Receives events for mAppDetails' uuid once downloadApp or the snapshot refresh registers it.
     * Each callback reads the button on the calling thread but only changes it inside the posted
     * Runnable.
     */
    public IDownloadAppListener mDownloadAppListener = new IDownloadAppListener.Stub() {

        @Override
        public void onDownloadComplete(final String uuid) {
            Logger.info(TAG, "onDownloadComplete. uuid: " + uuid);
            final ProgressButton progressButton = mButtonWeakReference.get();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressButton != null) {
                        ProgressButtonState.setNormalCompletedState(
                                mApplicationContext, progressButton, mIsMainScenes, true);
                    } else {
                        Logger.info(TAG, "onDownloadComplete. progressButton is null, uuid: " + uuid);
                    }
                }
            });
        }

        @Override
        public void onDownloadProgress(final String uuid, final int progress) {
            Logger.info(TAG, "onDownloadProgress. uuid: " + uuid + " progress: " + progress);
            final ProgressButton progressButton = mButtonWeakReference.get();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TextView view = progressButton;
                    // Progress events also require the view to be attached to a window; a detached
                    // button is skipped and only logged.
                    if (view != null && view.getWindowToken() != null) {
                        ProgressButtonState.setProgressState(mApplicationContext,
                                progressButton, progress, true, mIsMainScenes);
                    } else {
                        Logger.info(TAG, "onDownloadProgress. progressButton is null, uuid: " + uuid + " progress: " + progress);
                    }
                }
            });
        }

        @Override
        public void onError(final String uuid, final String msg) {
            Logger.info(TAG, "onError. uuid: " + uuid + " msg: " + msg);
            final ProgressButton progressButton = mButtonWeakReference.get();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressButton != null) {
                        ProgressButtonState.setPausedState(mApplicationContext, progressButton);
                    } else {
                        Logger.info(TAG, "onError. progressButton is null, uuid: " + uuid + " msg: " + msg);
                    }
                }
            });
            // An error ends this listening session after the UI update is queued. The paused form
            // it leaves behind has tag 3, so the next click goes through pendingDownloadApp and
            // registers the listener again.
            AppDetailInterface.getInstance().removeDownloadAppListener(mAppDetails.getUuid());
        }

        @Override
        public void onInstallFailed(final String uuid) {
            Logger.info(TAG, "onInstallFailed. uuid: " + uuid);
            final ProgressButton progressButton = mButtonWeakReference.get();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressButton != null) {
                        // A failed install returns to the retry form of the install button (tag
                        // 5), whose next click downloads again without the network prompt. The
                        // listener stays registered here.
                        ProgressButtonState.setNormalCompletedState(mApplicationContext,
                                progressButton, mIsMainScenes, true);
                    } else {
                        Logger.info(TAG, "onInstallFailed. progressButton is null, uuid: " + uuid);
                    }
                }
            });
        }

        @Override
        public void onInstalled(final String uuid) {
            Logger.info(TAG, "onInstalled. uuid: " + uuid);
            final ProgressButton progressButton = mButtonWeakReference.get();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressButton != null) {
                        ProgressButtonState.setOpenState(mApplicationContext, progressButton);
                    } else {
                        Logger.info(TAG, "onInstalled. progressButton is null, uuid: " + uuid);
                    }
                }
            });
            // Once installed the button offers to open the app (tag 7), so no further events are
            // needed for this uuid.
            AppDetailInterface.getInstance().removeDownloadAppListener(mAppDetails.getUuid());
        }

        @Override
        public void onInstalling(final String uuid) {
            Logger.info(TAG, "onInstalling. uuid: " + uuid);
            final ProgressButton progressButton = mButtonWeakReference.get();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressButton != null) {
                        ProgressButtonState.setInstallingState(mApplicationContext, progressButton);
                    } else {
                        Logger.info(TAG, "onInstalling. progressButton is null, uuid: " + uuid);
                    }
                }
            });
        }

        @Override
        public void onPaused(final String uuid) {
            Logger.info(TAG, "onPaused. uuid: " + uuid);
            final ProgressButton progressButton = mButtonWeakReference.get();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressButton != null) {
                        ProgressButtonState.setPausedState(mApplicationContext, progressButton);
                    } else {
                        Logger.info(TAG, "onPaused. progressButton is null, uuid: " + uuid);
                    }
                }
            });
            // A click on the paused button (tag 3) resumes through pendingDownloadApp, which
            // registers the listener again.
            AppDetailInterface.getInstance().removeDownloadAppListener(mAppDetails.getUuid());
        }

        @Override
        public void onPending(final String uuid) {
            Logger.info(TAG, "onPending. uuid: " + uuid);
            final ProgressButton progressButton = mButtonWeakReference.get();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressButton != null) {
                        // false keeps the current view state, bar and color; only the label and
                        // tag change to pending.
                        ProgressButtonState.setPendingState(mApplicationContext, progressButton, false, mIsMainScenes);
                    } else {
                        Logger.info(TAG, "onPending. progressButton is null, uuid: " + uuid);
                    }
                }
            });
        }
    };

    /**
     * Hook run after each download request made by this controller.
     */
    public interface PendingDownloadPermit {
        void grant();
    }

    /**
     * Leaves mPermit null, so downloads proceed without a grant callback.
     */
    public ProgressButtonController(Context applicationContext, ProgressButton progressButton, AppDetails appDetails, boolean isMainScenes) {
        mApplicationContext = applicationContext;
        mButtonWeakReference = new WeakReference<>(progressButton);
        mAppDetails = appDetails;
        mIsMainScenes = isMainScenes;
    }

    public ProgressButtonController(Context applicationContext, ProgressButton progressButton, AppDetails appDetails, boolean isMainScenes, PendingDownloadPermit permit) {
        mApplicationContext = applicationContext;
        mButtonWeakReference = new WeakReference<>(progressButton);
        mAppDetails = appDetails;
        mIsMainScenes = isMainScenes;
        mPermit = permit;
    }

    /**
     * isInstallEnable true suppresses the pause and open actions; clicks that start a download
     * work either way.
     */
    public void onClickProgressButton(Context activityContext, boolean isInstallEnable) {
        onClickProgressButton(activityContext, null, isInstallEnable);
    }

    /**
     * Rebuilds the button from the device and the download cache rather than from download-service
     * events.
     */
    public void refreshProgressButton() {
        boolean installed = ApkInstaller.hasAppByPackageName(mApplicationContext, mAppDetails.getPackageName());

        if (installed) {
            int appVersionCode = ApkInstaller.getAppVersionCode(mApplicationContext, mAppDetails.getPackageName());
            int adVersionCode = mAppDetails.getVersionCode();
            Logger.info(TAG, "refreshProgressButton. adVersionCode: " + adVersionCode + " appVersionCode: " + appVersionCode);
            // A zero on either side means the version is unknown, so presence alone counts.
            // Example: installed 10 and offered 12 gives not installed, and the cache check runs;
            // installed 12 and offered 12 shows Open.
            if (adVersionCode != 0 && appVersionCode != 0) {
                installed = appVersionCode >= adVersionCode;
            }
        }

        if (installed) {
            ProgressButton progressButton = mButtonWeakReference.get();
            if (progressButton != null) {
                ProgressButtonState.setOpenState(mApplicationContext, progressButton);
            }
        } else {
            // isApkExists runs on the pool; its result is applied on the main thread.
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (mAppDetails != null) {
                        boolean isApkExists = AdCacheFileDownloadManager.getInstance(mApplicationContext)
                                .isApkExists(mAppDetails.getDownloadUrl(), mAppDetails.getPackageName(), mAppDetails.getUuid());
                        // A downloaded APK waiting to be installed shows the retry form of the
                        // install button (tag 5).
                        if (isApkExists) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressButton progressButton = mButtonWeakReference.get();
                                    if (progressButton != null) {
                                        ProgressButtonState.setNormalCompletedState(mApplicationContext, progressButton, mIsMainScenes, true);
                                    }
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressButton progressButton = mButtonWeakReference.get();
                                    if (progressButton != null) {
                                        int downloadState = progressButton.getState();
                                        Logger.info(TAG, "refreshProgressButton. state: " + downloadState);
                                        // These are view states, not tag values: 0 and 4 are the
                                        // two install forms and 6 is Open. Only those are reset to
                                        // plain install; a button showing progress (1), installing
                                        // (2) or paused (5) keeps its state.
                                        if (downloadState == 0
                                                || downloadState == 4
                                                || downloadState == 6) {
                                            ProgressButtonState.setNormalCompletedState(mApplicationContext, progressButton, mIsMainScenes, false);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // Without details the button falls back to plain install.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ProgressButton progressButton = mButtonWeakReference.get();
                                if (progressButton != null) {
                                    ProgressButtonState.setNormalCompletedState(mApplicationContext, progressButton, mIsMainScenes, false);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Routes by the tag last written by ProgressButtonState, not by the view state; a missing tag
     * or button reads as -1. Tags: 0 install, 5 retry install, 1 pending, 2 downloading, 3 paused,
     * 4 retry, 6 installing, 7 open.
     */
    private void onClickProgressButton(Context activityContext, ClickInfo clickInfo, boolean isInstallEnable) {
        ProgressButton progressButton = mButtonWeakReference.get();
        Object tag = null;
        if (progressButton != null) {
            tag = progressButton.getTag(R.id.bcad_tag_progress_button_download_state);
        }

        int currentState = -1;
        if (tag != null) {
            currentState = (int) tag;
        }
        // A fresh button, plain install, paused and retry go through the network check; retry
        // install (5) downloads at once; installing (6) and any other value do nothing.
        switch (currentState) {
            case -1:
            case 0:
            case 3:
            case 4:
                pendingDownloadApp(activityContext);
                break;
            case 1:
            case 2:
                // Pending or downloading: a click pauses the download, unless installs are
                // enabled.
                if (!isInstallEnable) {
                    AppDetailInterface.getInstance().requestPause(mAppDetails.getUuid());
                }
                break;
            case 5:
                downloadApp(activityContext, null);
                break;
            case 7:
                // Open: a click launches the installed app, unless installs are enabled.
                if (!isInstallEnable) {
                    ApkInstaller.getInstance().activeAppAndNotify(mApplicationContext, mAppDetails.getPackageName());
                }
                break;
        }
    }

    /**
     * The listener is registered before the request so that events for this uuid have a receiver;
     * the permit is granted only after the request is sent.
     */
    private void downloadApp(final Context activityContext, ClickInfo clickInfo) {
        AppDetailInterface.getInstance().addDownloadAppListener(mAppDetails.getUuid(), mDownloadAppListener);
        AppDetailInterface.getInstance().requestDownloadApp(mAppDetails.getUuid());
        if (mPermit != null) {
            mPermit.grant();
        }
    }

    /**
     * Unknown network types only log, leaving the button unchanged.
     */
    private void pendingDownloadApp(Context activityContext) {
        int networkType = NetworkUtil.getNetWorkType(mApplicationContext);
        if (networkType == NetworkUtil.TYPE_NONE) {
            Toast.makeText(mApplicationContext, mApplicationContext.getString(R.string.bcad_toast_network_exception), Toast.LENGTH_SHORT).show();
        } else if (networkType == NetworkUtil.TYPE_MOBILE) {
            // Mobile data needs a confirmation dialog first; Wi-Fi downloads at once.
            showMobileNetDialog(activityContext);
        } else if (networkType == NetworkUtil.TYPE_WIFI) {
            downloadApp(activityContext, null);
        } else {
            Logger.e(TAG, "networkType is exception");
        }
    }

    private void showMobileNetDialog(final Context activityContext) {
        String message = "";
        // A size of 0 is treated as unknown and the prompt leaves the size out. Otherwise the
        // megabyte value is formatted with at most two decimals, e.g. 12.3456 becomes "12.35" and
        // 5.0 becomes "5".
        long size = mAppDetails.getPkgSize();
        if (size != 0) {
            DecimalFormat df = new DecimalFormat("#.##");
            String app_size = df.format(UnitUtils.unitByteToM(size));
            message = String.format(mApplicationContext.getString(R.string.bcad_dialog_mobile_prompt_content), app_size);
        } else {
            message = mApplicationContext.getString(R.string.bcad_dialog_mobile_prompt_content_no_pkg_size);
        }

        // The dialog is shown on the activity context while strings come from the application
        // context. Only a confirm starts the download; cancel leaves the button as it was.
        new DialogNormalDisplay().showDialog(activityContext,
                mApplicationContext.getString(R.string.bcad_dialog_mobile_prompt_title),
                message,
                mApplicationContext.getString(R.string.bcad_cancel),
                mApplicationContext.getString(R.string.bcad_dialog_mobile_prompt_download),
                true, true,
                new IDialogNormalOnClickCallback() {
                    @Override
                    public void clickCallback(boolean isConfirm) {
                        if (isConfirm) {
                            downloadApp(activityContext, null);
                        }
                    }
                });
    }

    /**
     * Maps a download-service snapshot onto the button. States -1, 1, 2, 4 and 6 register the
     * listener so later events keep updating the button; the other states only show a fixed form.
     */
    private void refreshProgressButton(CloverDownloadInfo cloverDownloadInfo) {

        int downloadState = cloverDownloadInfo.download_state;
        switch (downloadState) {
            case -1:
            case 1:
            case 2:
            case 4:
            case 6:
                AppDetailInterface.getInstance().addDownloadAppListener(mAppDetails.getUuid(), mDownloadAppListener);
                break;
        }

        ProgressButton progressButton = mButtonWeakReference.get();
        if (progressButton != null) {

            // Snapshot -1 gives plain install while 4 and 8 give the retry form; 1 pending with
            // reset; 2 downloading; 3 and 5 paused at the stored progress; 6 installing; 7 plain
            // install; other values leave the button alone.
            switch (downloadState) {
                case -1:
                case 4:
                case 8:
                    ProgressButtonState.setNormalCompletedState(mApplicationContext, progressButton, mIsMainScenes, downloadState != -1);
                    break;
                case 1:
                    ProgressButtonState.setPendingState(mApplicationContext, progressButton, true, mIsMainScenes);
                    break;
                case 2:
                    // false writes the bar through setProgress rather than through progress text.
                    ProgressButtonState.setProgressState(mApplicationContext, progressButton, cloverDownloadInfo.download_progress, false, mIsMainScenes);
                    break;
                case 3:
                case 5:
                    // setPausedState does not touch progress, so the stored bar position is set
                    // here first.
                    progressButton.setProgress(cloverDownloadInfo.download_progress);
                    ProgressButtonState.setPausedState(mApplicationContext, progressButton);
                    break;
                case 6:
                    ProgressButtonState.setInstallingState(mApplicationContext, progressButton);
                    break;
                case 7:
                    ProgressButtonState.setNormalCompletedState(mApplicationContext, progressButton, mIsMainScenes, false);
                    break;
            }
        }
    }
}
