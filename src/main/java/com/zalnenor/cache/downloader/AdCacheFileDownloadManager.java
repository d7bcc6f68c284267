/*
 * Downloads ad APK files into a per-app or public download folder and either installs a cached
 * copy or starts a FileDownloader task for it. requestDownload is the entry point: it picks the
 * folder, purges files older than three days, names the file from the URL, then reuses a valid
 * cached file, restarts or reuses a tracked task, or starts a new one. Two maps share the tracking
 * state: mDownloadApps links a file name to the owning ad UUID, and mDownloadTasks links that UUID
 * to its task; removeFromMap clears both when a task completes, fails or is paused. Listener
 * results go to the DownloadCallback set through setDownloadCallback, and status toasts go through
 * a main-looper Handler.
 */
package com.zalnenor.cache.downloader;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import android.support.annotation.NonNull;

import com.zalnenor.activities.details.cache.AdInfoCache;
import com.zalnenor.ad.AdInfo;
import com.zalnenor.aidl.IDownloadAppListener;
import app.common.log.Logger;
import com.zalnenor.common.utils.ToastUtil;
import com.zalnenor.utils.MD5Utils;
import com.zalnenor.wrapper.DownloadCallback;
import com.hs.feed.lib.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;

public class AdCacheFileDownloadManager implements Handler.Callback {

    public static final String TAG = "AdCacheFileDownloadManager";

    public static final String CACHE_FILE_DIR = "ac_file";
    public static final String DOWNLOAD_FILE_DIR = "ApkFiles";
    /**
     * Seven days in milliseconds: 7 * 24 * 3600 * 1000 = 604,800,000.
     */
    public static final long DEFAULT_APK_EXPIRE = 7 * 24 * 3600 * 1000L;
    /**
     * Three days in milliseconds (259,200,000), held as a boxed Long; it is the age limit used by
     * every purge and expiry check in this class.
     */
    public static final Long DEFAULT_INTERNAL_EXPIRE = 3 * 24 * 3600 * 1000L;

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    public static final long MAX_SIZE = 2 * 1024 * 1024L;

    /**
     * Message codes sent to mStatusHandler; handleMessage shows a toast only for START and ACTIVE,
     * and ignores the other three.
     */
    public static final int START_DOWNLOAD_STATUS = 16;
    public static final int ACTIVE_DOWNLOAD_STATUS = 17;
    public static final int PAUSED_DOWNLOAD_STATUS = 18;
    public static final int FAILED_DOWNLOAD_STATUS = 19;
    public static final int SUCCESS_DOWNLOAD_STATUS = 20;

    /**
     * When false, the constructor skips FileDownloader.setup and startDownloadTask returns without
     * creating a task.
     */
    public static boolean FILE_DOWNLOAD_DB_SWITCH = true;

    public static final String TASK_PATH = "tsdk_path";
    public static final String TASK_TASK_ID = "task_id";

    public static AdCacheFileDownloadManager mInstance;

    public Context mContext;
    /**
     * Keyed by ad UUID; each value is the task started for that ad, whose tag holds the APK file
     * name.
     */
    public HashMap<String, BaseDownloadTask> mDownloadTasks;
    public DownloadCallback mCallback;
    public PackageManager mPackageManager;
    /**
     * Keyed by APK file name, valued by the UUID of the ad that started the download; a key here
     * means the file is treated as in progress.
     */
    public HashMap<String, String> mDownloadApps;
    public Handler mStatusHandler;
    public ToastUtil mToast;
    public String mDownloadPath;

    /**
     * The first call creates the instance with its context; later calls return it and ignore the
     * context passed in.
     */
    public static AdCacheFileDownloadManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AdCacheFileDownloadManager(context);
        }
        return mInstance;
    }

    public AdCacheFileDownloadManager(Context context) {
        this.mContext = context;
        this.mPackageManager = mContext.getPackageManager();
        if (FILE_DOWNLOAD_DB_SWITCH) {
            FileDownloader.setup(mContext);
        }
        this.mDownloadApps = new HashMap<String, String>();
        this.mDownloadTasks = new HashMap<String, BaseDownloadTask>();
        // Bound to the main looper so that toasts requested from downloader callbacks are shown on
        // the UI thread.
        this.mStatusHandler = new Handler(Looper.getMainLooper(), this);
        this.mToast = ToastUtil.getInstance(mContext);
    }

    /**
     * Returns the UUID of the ad the download or install is tracked under, or "empty_url" when the
     * URL is empty; adInfo must be non-null because its UUID is read on every path, including the
     * empty-URL error.
     */
    public String requestDownload(String url, AdInfo adInfo) {
        if (TextUtils.isEmpty(url)) {
            Logger.e(TAG, "[requestDownload] request download url is null");
            AdInfoCache.getInstance().notifyError(adInfo.getUUID(), new Exception("request download url is null"));
            return "empty_url";
        }

        File downloadApkDir = null;

        // First purge the app-specific folder (external files dir on KitKat and later, cache dir
        // before), even when the public folder is used below, so stale APKs do not pile up in
        // either place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            downloadApkDir = this.mContext.getExternalFilesDir(DOWNLOAD_FILE_DIR);
        } else {
            downloadApkDir = new File(this.mContext.getCacheDir(), DOWNLOAD_FILE_DIR);
        }
        clearOldApkFiles(downloadApkDir, DEFAULT_INTERNAL_EXPIRE);

        // With write permission the public Downloads/ApkFiles folder replaces the app folder as
        // the target, and is purged too.
        if (hasExternalStoragePermission()) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS;
            downloadApkDir = new File(path, DOWNLOAD_FILE_DIR);
            clearOldApkFiles(downloadApkDir, DEFAULT_INTERNAL_EXPIRE);
        }

        if (!downloadApkDir.exists()) {
            boolean isInit = downloadApkDir.mkdirs();
            Logger
                    .info(TAG, "[requestDownload] init apk file download directory " + isInit + ", downloadApkDir:" + downloadApkDir.getAbsolutePath());
        }

        final String downloadPath = downloadApkDir.getAbsolutePath();
        // The name depends only on the URL, so two ads with the same URL share one file and one
        // mDownloadApps entry.
        final String fileName = getFileName(adInfo, url);
        final File file = new File(downloadPath, fileName);

        Logger.info(TAG, "[requestDownload] uuid:" + adInfo.getUUID() + " fileName:" + fileName + " url:" + url);

        // Untracked file: a missing file downloads; an invalid one is deleted and downloaded; a
        // valid one older than three days is deleted by apkShouldDownload and downloaded;
        // otherwise the cached file is installed at once.
        if (!mDownloadApps.containsKey(fileName)) {
            Logger.info(TAG, "[requestDownload] download list not contains this ad. uuid:" + adInfo
                    .getUUID() + " fileName:" + fileName);
            if (!file.exists()) {
                Logger.info(TAG, "[requestDownload] apk file not exists, need download. uuid:" + adInfo
                        .getUUID() + " fileName:" + fileName);
                return putTaskIntoDownload(url, downloadPath, fileName, adInfo);
            } else {
                boolean isValid = ApkInstaller.getInstance().checkApkFileValid(file, adInfo.getDownPkgName());
                if (!isValid) {
                    boolean isDelete = file.delete();
                    if (isDelete) {
                        Logger.info(TAG, "[requestDownload] apk file is invalid, delete apk file success. uuid:" + adInfo
                                .getUUID() + " fileName:" + fileName);
                    } else {
                        Logger.info(TAG, "[requestDownload] apk file is invalid, delete apk file failed. uuid:" + adInfo
                                .getUUID() + " fileName:" + fileName);
                    }
                    Logger.info(TAG, "[requestDownload] apk file is invalid, need re-download. uuid:" + adInfo
                            .getUUID() + " fileName:" + fileName);
                    return putTaskIntoDownload(url, downloadPath, fileName, adInfo);
                } else {
                    boolean shouldDownloadBecauseExpired = apkShouldDownload(file, adInfo);
                    if (shouldDownloadBecauseExpired) {
                        Logger
                                .info(TAG, "[requestDownload] need re-download. uuid:" + adInfo
                                        .getUUID() + " fileName:" + fileName);
                        return putTaskIntoDownload(url, downloadPath, fileName, adInfo);
                    } else {
                        Logger.info(TAG, "[requestDownload] apk file exists, install apk direct. uuid:" + adInfo
                                .getUUID() + " fileName:" + fileName);
                        ApkInstaller.getInstance().installApk(adInfo, file, true);
                        return adInfo.getUUID();
                    }
                }
            }
        } else {
            // Tracked file: look up the task through the owning UUID, which may differ from this
            // ad's UUID.
            String reference = mDownloadApps.get(fileName);
            BaseDownloadTask downloadTask = mDownloadTasks.get(reference);
            if (downloadTask != null) {
                Logger.info(TAG, "[requestDownload] download task is not null");
                if (downloadTask.isRunning()) {
                    Logger.info(TAG, "[requestDownload] status has running or pending");
                    // The "downloading" toast is skipped when the ad opens its app detail page.
                    if (!adInfo.isOpenAppDetailPage()) {
                        this.mStatusHandler.sendEmptyMessage(ACTIVE_DOWNLOAD_STATUS);
                    }
                    String uuid = adInfo.getUUID();
                    // Another ad owns the running task, so this ad's listener is re-registered
                    // under the owner's UUID and receives that task's events.
                    if (!reference.equals(uuid)) {
                        // Move the listener to the ad that owns the running task
                        IDownloadAppListener listener = AdInfoCache.getInstance().getDownloadAppListener(uuid);
                        if (listener != null) {
                            AdInfoCache.getInstance().removeDownloadAppListener(uuid);
                            AdInfoCache.getInstance().addDownloadAppListener(reference, listener);
                        }
                    }
                } else {
                    Logger.info(TAG, "[requestDownload] restart download task");
                    // The task exists but is not running, so a new task is started at the old
                    // task's path.
                    startDownloadTask(url, fileName, adInfo, downloadTask.getPath());
                }
            } else {
                Logger.info(TAG, "[requestDownload] download task is null.");
            }
            // A tracked file with no task in mDownloadTasks is left untouched and still reports
            // this ad's UUID.
            return adInfo.getUUID();
        }
    }

    /**
     * Folder priority differs from requestDownload: the public folder when write permission is
     * granted, otherwise the app folder; returns true only when the named file exists and passes
     * checkApkFileValid for pkg.
     */
    public boolean isApkExists(String url, String pkg, String uuid) {
        Logger.info("isApkExists url:" + url + " pkgName:" + pkg + " uuid:" + uuid);
        File file = null;
        if (hasExternalStoragePermission()) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS;
            file = new File(path, DOWNLOAD_FILE_DIR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            file = mContext.getExternalFilesDir(DOWNLOAD_FILE_DIR);
        } else {
            file = new File(mContext.getCacheDir(), DOWNLOAD_FILE_DIR);
        }
        // A missing folder is created; an existing one is purged of files older than three days
        // before the lookup.
        if (!file.exists()) {
            boolean isInit = file.mkdirs();
            Logger
                    .info(TAG, "[requestDownload] init apk file download directory " + isInit + ", downloadApkDir:" + file.getAbsolutePath());
        } else {
            clearOldApkFiles(file, DEFAULT_INTERNAL_EXPIRE);
        }
        String path = file.getAbsolutePath();
        // The URL-derived name is tried first; the UUID is used only when the URL is empty, and
        // both empty give "" and a false result.
        String fileName = getFileName(uuid, url);
        if (!TextUtils.isEmpty(fileName)) {
            File apkFile = new File(path, fileName);
            if (apkFile.exists()) {
                if (ApkInstaller.getInstance().checkApkFileValid(apkFile, pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks every message as handled, including the codes that show nothing.
        switch (msg.what) {
            case START_DOWNLOAD_STATUS:
                mToast.showSingletonToast(mContext.getString(R.string.bcad_download_status_start));
                break;
            case ACTIVE_DOWNLOAD_STATUS:
                mToast.showSingletonToast(mContext.getString(R.string.bcad_download_status_downloading));
                break;
            case PAUSED_DOWNLOAD_STATUS:
                break;
            case FAILED_DOWNLOAD_STATUS:
                break;
            case SUCCESS_DOWNLOAD_STATUS:
                break;

        }
        return true;
    }

    /**
     * apkName is looked up as a UUID key of mDownloadTasks; only a running task is paused, and its
     * map entries are removed first so a later requestDownload treats the file as untracked.
     * Returns the result of pause(), or false when nothing runs.
     */
    public boolean pauseDownload(String apkName) {
        BaseDownloadTask downloadTask = mDownloadTasks.get(apkName);
        Logger.info(TAG, "pauseDownload uuid:" + apkName + ", task = " + downloadTask);
        for (String key : mDownloadTasks.keySet()) {
            Logger.info(TAG, "pauseDownload Key: " + key + " Value: " + mDownloadTasks.get(key));
        }

        if (downloadTask != null && downloadTask.isRunning()) {
            removeFromMap(apkName, (String) downloadTask.getTag());
            return downloadTask.pause();
        }
        return false;
    }

    public void setDownloadCallback(DownloadCallback callback) {
        this.mCallback = callback;
    }

    private boolean hasExternalStoragePermission() {
        int perm = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            perm = mContext.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            perm = mPackageManager
                    .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", mContext.getPackageName());
        }
        // Any result other than PERMISSION_DENIED counts as granted.
        if (perm != PackageManager.PERMISSION_DENIED) {
            return true;
        } else {
            Logger.e(TAG, "has no sdcard write permission");
            return false;
        }
    }

    /**
     * Deletes the file and returns true when its modification time is more than three days away
     * from now in either direction; for example, a file modified four days ago differs by
     * 345,600,000 ms, which exceeds 259,200,000, so it is deleted and re-downloaded.
     */
    private boolean apkShouldDownload(File apkFile, AdInfo info) {
        long now = System.currentTimeMillis();
        long lastModifiedTime = apkFile.lastModified();
        if (Math.abs(now - lastModifiedTime) > DEFAULT_INTERNAL_EXPIRE) {
            boolean delete = apkFile.delete();
            Logger.info(TAG, apkFile.getAbsolutePath() + " apk file expire delete " + delete);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes every entry of the folder whose modification time differs from the current time by
     * more than internalTimeExpire; a missing folder is skipped, and a null listFiles result is
     * treated like an empty one.
     */
    private void clearOldApkFiles(File downloadApkDir, final long internalTimeExpire) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (downloadApkDir.exists()) {
            // The filter does the age test itself, so only expired files come back in the array.
            File[] apkFiles = downloadApkDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (TextUtils.isEmpty(filename)) {
                        return false;
                    } else {
                        long thisFileTime = new File(dir, filename).lastModified();
                        if (Math.abs(currentTimeMillis - thisFileTime) > internalTimeExpire) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            if (apkFiles != null && apkFiles.length > 0) {
                for (File file : apkFiles) {
                    boolean isDelete = file.delete();
                    if (isDelete) {
                        Logger.info(TAG, "clear old apk file success, file:" + file.getAbsolutePath());
                    } else {
                        Logger.info(TAG, "clear old apk file failed, file:" + file.getAbsolutePath());
                    }
                }
            } else {
                Logger.info(TAG, "no need delete files.");
            }
        }
    }

    /**
     * Shows the "start" toast unless the ad opens its detail page, starts the task at
     * downloadPath/fileName, and records fileName against the ad UUID, which is returned; the
     * record is made even when startDownloadTask returns early.
     */
    private String putTaskIntoDownload(String downloadUrl, final String downloadPath, final String fileName, final AdInfo adInfo) {
        final String reference = adInfo.getUUID();
        if (!adInfo.isOpenAppDetailPage()) {
            this.mStatusHandler.sendEmptyMessage(START_DOWNLOAD_STATUS);
        }
        String path = downloadPath + File.separator + fileName;
        Logger.info(TAG, "putTaskIntoDownload. uuid:" + adInfo.getUUID() + " path:" + path
                + " url:" + downloadUrl);
        startDownloadTask(downloadUrl, fileName, adInfo, path);
        mDownloadApps.put(fileName, reference);
        return reference;
    }

    /**
     * Builds a task with up to three automatic retries and at most 100 progress callbacks spaced
     * at least 500 ms apart; mCallback must already be set, since the listener calls it without a
     * null check.
     */
    private void startDownloadTask(String downloadUrl, final String fileName, final AdInfo adInfo, String path) {
        if (!FILE_DOWNLOAD_DB_SWITCH) {
            Logger.e(TAG, "startDownloadTask FILE_DOWNLOAD_DB_SWITCH is false");
            return;
        }
        final String reference = adInfo.getUUID();
        BaseDownloadTask task = FileDownloader.getImpl().create(downloadUrl)
                .setAutoRetryTimes(3)
                .setCallbackProgressTimes(100)
                .setCallbackProgressMinInterval(500)
                .setPath(path)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    public void warn(BaseDownloadTask task) {
                        super.warn(task);
                    }

                    @Override
                    public void started(BaseDownloadTask task) {
                        mCallback.onDownloadStart(adInfo);
                        Logger.info(TAG, "download started. uuid:" + adInfo.getUUID());
                    }

                    // On success the callback gets the path requested here, both map entries are
                    // cleared, and the media scanner is asked to index the file.
                    @Override
                    public void completed(BaseDownloadTask task) {
                        mStatusHandler.sendEmptyMessage(SUCCESS_DOWNLOAD_STATUS);
                        Logger.info(TAG, "download completed. uuid:" + adInfo.getUUID());
                        mCallback.onDownloadComplete(reference, path);
                        removeFromMap(reference, fileName);
                        if (task != null) {
                            sysToScan(mContext, task.getPath());
                        }
                    }

                    @Override
                    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Logger.info(TAG, "progress started. uuid:" + adInfo.getUUID()
                                + ", soFarBytes = " + soFarBytes + ", totalBytes = " + totalBytes);
                        // Progress is reported only when the total size is known and positive,
                        // which also avoids dividing by zero; for example, 512 of 2048 bytes gives
                        // 0.25 * 100 = 25 percent.
                        if (totalBytes > 0) {
                            mCallback.onDownloadProgress(adInfo, (int) ((soFarBytes * 1.0f / totalBytes) * 100));
                        }
                    }

                    // On failure both map entries are cleared, so the next requestDownload for
                    // this URL starts over from the file checks.
                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        mStatusHandler.sendEmptyMessage(FAILED_DOWNLOAD_STATUS);
                        Logger.info(TAG, "download error. uuid:" + adInfo.getUUID() + " errorMsg: " + e);
                        mCallback.onDownloadFailed(adInfo.getUUID(), e);
                        removeFromMap(reference, fileName);
                    }
                });
        // The tag carries the file name so pauseDownload can clear the mDownloadApps entry from
        // the task alone.
        task.setTag(fileName);
        task.start();
        // The task is stored under this ad's UUID, replacing any earlier task kept under that
        // UUID.
        mDownloadTasks.put(reference, task);
    }

    /**
     * Empty arguments are skipped, so either map can be cleared on its own.
     */
    public void removeFromMap(String uuid, String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            mDownloadApps.remove(fileName);
            Logger.info(TAG, "removeFromMap. fileName:" + fileName);
        }
        if (!TextUtils.isEmpty(uuid)) {
            mDownloadTasks.remove(uuid);
            Logger.info(TAG, "removeFromMap. reference:" + uuid);
        }
    }

    /**
     * Broadcasts a download-complete intent carrying the file path and a timestamp-based task id,
     * then records the file name against that id in mDownloadApps.
     */
    private String installApkDirect(File apkFile) {
        String taskId = String.valueOf(System.currentTimeMillis());
        Intent downloadCompleteIntent =
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadCompleteIntent.putExtra(TASK_PATH, apkFile.getAbsolutePath());
        downloadCompleteIntent.putExtra(TASK_TASK_ID, taskId);
        mContext.sendBroadcast(downloadCompleteIntent);

        mDownloadApps.put(apkFile.getName(), taskId);
        return taskId;
    }

    /**
     * Any exception from building or sending the scan broadcast is logged and swallowed.
     */
    private void sysToScan(Context context, String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(filePath)));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.e(TAG, "sysToScan Exception : " + e);
        }
    }

    @NonNull
    public static String getFileName(AdInfo adInfo, String url) {
        if (adInfo != null) {
            return getFileName(adInfo.getUUID(), url);
        } else {
            return "";
        }
    }

    @NonNull
    public static String getFileName(String uuid, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The name is the tail of MD5Utils.str of the URL, taken from index 25, plus ".apk";
            // the URL wins over the UUID whenever it is present.
            return MD5Utils.str(url).substring(25) + ".apk";
        } else if (!TextUtils.isEmpty(uuid)) {
            return MD5Utils.str(uuid).substring(25) + ".apk";
        } else {
            return "";
        }
    }
}
