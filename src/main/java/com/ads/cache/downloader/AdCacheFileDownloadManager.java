/*
 * Manages APK downloads for ads through FileDownloader. requestDownload resolves a directory and a
 * hashed file name, then either installs a valid, unexpired file already on disk or starts,
 * restarts or replaces a download task. uuidToFileName (ad UUID to file name) and fileNameToTask
 * (file name to live task) form the shared state: startDownloadTask fills them, while
 * pauseDownload, task completion and errors that occur with a network present clear them. Task
 * events are forwarded to the DownloadCallback2, which must be set before any task starts. A
 * connectivity receiver restarts stopped tasks through resumeDownloads, and toasts go through a
 * main-looper Handler.
 */
package com.ads.cache.downloader;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import android.support.annotation.NonNull;

import com.bc.activities.details.manager.AdInfoManager;
import com.bc.activities.details.widget.progressButton.ProgressButtonController;
import com.zalnenor.common.utils.ToastUtil;
import app.common.log.Logger;
import app.device.NetworkTypeUtil;
import app.device.NetworkUtil2;
import com.bc.loader.AdInfo;
import com.bc.loader.R;
import com.bc.utils.HashUtils;
import com.bc.wrapper.DownloadCallback2;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;

/**
 * desc : 文件下载管理器
 */
public class AdCacheFileDownloadManager implements Handler.Callback {

    /**
     * Connectivity broadcasts arrive in bursts, and the static lastReceiveTime drops any that come
     * within 100 ms of the last handled one; for example, events at t, t+40 and t+250 ms run
     * resumeDownloads at t and t+250 only.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info(TAG, "DownloadReceiver onReceive:CONNECTIVITY_CHANGE");
            if (Math.abs(System.currentTimeMillis() - lastReceiveTime) > 100) {//防止较短时间内重复接收广播！从而重复调用resumeDownloads
                lastReceiveTime = System.currentTimeMillis();
                resumeDownloads();
            }
        }
    }


    /**
     * Set by getOrCreate on its first call, and the context from that call is retained for every
     * later use.
     */
    public static AdCacheFileDownloadManager instance;
    public DownloadCallback2 mDownloadCallback;
    private static final String TAG = "AdCacheFileDownloadManager";

    /**
     * Prefix mixed into every file-name hash; changing it through setHashKey changes the name
     * computed for the same URL, so files saved under the old name are no longer found.
     */
    public String hashKey = "";
    public Context context;
    // app下载状态通知栏提示
    public ToastUtil statusNotifier;

    public PackageManager packageManager;

    /**
     * Filled only for ads whose action type is not 1; pauseDownload resolves a UUID through this
     * map.
     */
    public HashMap<String, String> uuidToFileName;
    /**
     * Keyed by the hashed file name, so ads resolving to the same name share one slot and a later
     * task replaces the earlier entry.
     */
    public HashMap<String, BaseDownloadTask> fileNameToTask;
    /**
     * 3 × 24 × 3600 × 1000 = 259,200,000 ms, the file age beyond which APKs are deleted.
     */
    public static final Long expireMillis = 3 * 24 * 3600 * 1000L;
    /**
     * Global switch checked by startDownloadTask; while it is false no task is created or
     * recorded.
     */
    public static boolean fileDownloadEnabled = true;
    public Handler handler;
    public static long lastReceiveTime = 0;

    public AdCacheFileDownloadManager(Context context) {
        this.context = context;
        // FileDownloader needs its context before the first task (as the feed copy sets it up).
        FileDownloader.setup(context);
        packageManager = this.context.getPackageManager();

        uuidToFileName = new HashMap<>();
        fileNameToTask = new HashMap<>();

        // Bound to the main looper, so toast requests sent from download callbacks are shown on
        // the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);

        statusNotifier=ToastUtil.getInstance(context);
        registerConnectivityReceiver();
    }


    @Override
    public boolean handleMessage(Message message) {
        // Only 16 (download started) and 17 (already downloading) show a toast; other codes, such
        // as 19 and 20 sent by the listener, show nothing and are still reported as handled.
        switch (message.what) {
            case 16:
                statusNotifier.showSingletonToast(context.getString(R.string.bcad_download_status_start));
                break;
            case 17:
                statusNotifier.showSingletonToast(context.getString(R.string.bcad_download_status_downloading));
                break;
        }
        return true;
    }

    public void setDownloadCallback(DownloadCallback2 callback) {
        mDownloadCallback = callback;
    }

    /**
     * With storage write permission this uses Downloads/ApkFiles on shared storage; otherwise it
     * uses the app's external files dir on KitKat and later, or the internal cache dir before
     * that. getExternalFilesDir returns null when storage is unavailable, which yields an empty
     * path. An existing directory is purged of expired files on every call, so requestDownload and
     * isApkReady also clean up.
     */
    private String getApkDirectory() {

        File downloadApkDir;
        // 有写权限时放进downloads
        if (hasWritePermission()) {
            String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            String downloadApkDirPath = sdcardDir + "/" + Environment.DIRECTORY_DOWNLOADS;
            downloadApkDir = new File(downloadApkDirPath, "ApkFiles");
        } else { // 使用缓存目录代替
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                downloadApkDir = context.getExternalFilesDir("ApkFiles");
            } else {
                downloadApkDir = new File(context.getCacheDir(), "ApkFiles");
            }
        }
        if (downloadApkDir == null) {
            return "";
        } else if (!downloadApkDir.exists()) {
            boolean rst = downloadApkDir.mkdirs();
            Logger.info(TAG, "[requestDownload] init apk file download directory " + rst
                    + ", downloadApkDir:" + downloadApkDir.getAbsolutePath());
        } else {   // 检查历史文件，删除超过三天的下载apk
            clearOldApkFiles(downloadApkDir);
        }
        return downloadApkDir.getAbsolutePath();
    }

    /**
     * Only an explicit PERMISSION_DENIED counts as missing; API 23 and later check the runtime
     * grant, and earlier versions check the install-time grant through PackageManager.
     */
    private boolean hasWritePermission() {
        int permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            permission = packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName());
        }
        if (permission == PackageManager.PERMISSION_DENIED) {
            Logger.error(TAG, "has no sdcard write permission");
            return false;
        }
        return true;
    }

    public static AdCacheFileDownloadManager getOrCreate(Context context) {
        if (instance == null) {
            instance = new AdCacheFileDownloadManager(context);
        }
        return instance;
    }

    public void setHashKey(String hash) {
        hashKey = hash;
    }


    /**
     * adInfo must be non-null, since getUUID is called even on the empty-URL path.
     */
    public void requestDownload(String downloadUrl, AdInfo adInfo) {

        if (TextUtils.isEmpty(downloadUrl)) {
            Logger.error(TAG, "[requestDownload] request download url is null");
            AdInfoManager.getInstance().reportFailure(adInfo.getUUID(), new Exception("request download url is null"));
            return;
        }

        // 注册广告信息到管理器
        AdInfoManager.getInstance().setAdInfo(adInfo);

        // Resolving the directory also purges expired files before the existence check below runs.
        String directory = getApkDirectory();
        String filename = buildFileName(adInfo, downloadUrl);
        File targetApkFile = new File(directory, filename);

        Logger.info(TAG, "[requestDownload] uuid:" + adInfo.getUUID() + " fileName:" + filename + " url:" + downloadUrl);

        // With no tracked task, the file on disk decides between a first download, a re-download
        // and a direct install.
        if (!fileNameToTask.containsKey(filename)) {
            Logger.info(TAG, "[requestDownload] download list not contains this ad. uuid:"
                    + adInfo.getUUID() + " fileName:" + filename);
            if (!targetApkFile.exists()) { // 第一次下载或已经删除过至少一次
                Logger.info(TAG, "[requestDownload] apk file not exists, need download. uuid:" + adInfo.getUUID()
                        + " fileName:" + filename);
                startDownloadTask(downloadUrl, directory, filename, adInfo);
            } else {
                // 验证安装包是否有效
                if (!ApkInstaller2.getInstance().isApkValid(targetApkFile, adInfo.getDownPkgName())) {
                    boolean deleted = targetApkFile.delete();
                    if (deleted) {
                        Logger.info(TAG, "[requestDownload] apk file is invalid, delete apk file success. uuid:" + adInfo.getUUID()
                                + " fileName:" + filename);
                    } else {
                        Logger.info(TAG, "[requestDownload] apk file is invalid, delete apk file failed. uuid:" + adInfo.getUUID()
                                + " fileName:" + filename);
                    }
                    Logger.info(TAG, "[requestDownload] apk file is invalid, need re-download. uuid:" + adInfo.getUUID()
                            + " fileName:" + filename);
                    startDownloadTask(downloadUrl, directory, filename, adInfo);
                } else if (deleteIfExpired(targetApkFile)) {
                    Logger.info(TAG, "[requestDownload] need re-download. uuid:" + adInfo.getUUID() + " fileName:" + filename);
                    startDownloadTask(downloadUrl, directory, filename, adInfo);
                } else {
                    Logger.info(TAG, "[requestDownload] apk file exists, install apk direct. uuid:" + adInfo.getUUID()
                            + " fileName:" + filename);
                    ApkInstaller2.getInstance().installApk(adInfo, targetApkFile, true);
                }
            }
        } else {
            BaseDownloadTask task = fileNameToTask.get(filename);
            if (task != null && task.isRunning()) {
                Logger.info(TAG, "[requestDownload] status has running or pending");
                // The same condition as in startDownloadTask. With no detail page, or with the
                // play view shown while the button is in the downloading state, only the
                // "downloading" toast appears; otherwise the running task is untracked and paused,
                // and a fresh task for the same path takes its slot.
                if (!adInfo.isOpenAppDetailPage() || (adInfo.isPlayViewShow() && adInfo.getDownloadType() == ProgressButtonController.ACTION_DOWNLOADING))
                    handler.sendEmptyMessage(17);
                else {
                    removeFromMap(adInfo.getUUID(), filename);
                    task.pause();
                    startDownloadTask(downloadUrl, directory, filename, adInfo);
                }
            } else {
                // A tracked task that is not running, such as one stopped by an error while
                // offline, is replaced by a new task.
                Logger.info(TAG, "[requestDownload] restart download task");
                startDownloadTask(downloadUrl, directory, filename, adInfo);
            }
            //如果在后台已开始下载且不弹出详情页，仅提示正在下载
            //如果在后台已开始下载且弹出详情页，暂停下载，并开始详情页下载任务
            //如果不在后台下载，开始详情页下载任务
        }


    }


    private void clearOldApkFiles(File directory) {

        final long now = System.currentTimeMillis();
        if (directory == null) {
            return;
        }
        if (!directory.exists()) {
            return;
        }


        // Age is compared as an absolute difference, so a file modified four days ago (345,600,000
        // ms > 259,200,000) is deleted, and so is one stamped more than three days in the future.
        File[] files = directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (!TextUtils.isEmpty(name)) {
                    long modifiedTime = new File(dir, name).lastModified();
                    if (Math.abs(now - modifiedTime) > expireMillis) {
                        return true;
                    }
                }
                return false;
            }
        });

        // listFiles returns null on an I/O error, which is handled the same as having nothing to
        // delete.
        if (files != null && files.length > 0) {
            for (File file : files) {
                boolean rst = file.delete();
                if (rst) {
                    Logger.info(TAG, "clear old apk file success, file:" + file.getAbsolutePath());
                } else {
                    Logger.info(TAG, "clear old apk file failed, file:" + file.getAbsolutePath());
                }
            }
        } else {
            Logger.info(TAG, "no need delete files.");
        }
    }

    private void startDownloadTask(final String url, String directory, final String fileName, final AdInfo adInfo) {

        if(!fileDownloadEnabled){
            Logger.error(TAG,"startDownloadTask FILE_DOWNLOAD_DB_SWITCH is false");
            return;
        }

        // Toast 16 uses the same condition as the running-task branch of requestDownload.
        if (!adInfo.isOpenAppDetailPage() || (adInfo.isPlayViewShow() && adInfo.getDownloadType() == ProgressButtonController.ACTION_DOWNLOADING)) {
            handler.sendEmptyMessage(16);
        }

        final String targetFilePath = directory + File.separator + fileName;
        Logger.info(TAG, "putTaskIntoDownload. uuid:" + adInfo.getUUID() + " path:" + targetFilePath + " url:" + url);

        // The task retries up to 3 times and reports progress at most 100 times per download, no
        // closer together than 500 ms.
        BaseDownloadTask task = FileDownloader.getImpl().create(url)
                .setAutoRetryTimes(3)
                .setCallbackProgressTimes(100)
                .setCallbackProgressMinInterval(500)
                .setPath(targetFilePath)
                .setListener(createDownloadListener(fileName, adInfo));
        // The AdInfo tag lets resumeDownloads rebuild the request from the task alone.
        task.setTag(adInfo);
        task.start();

        // Tasks for action type 1 are tracked by file name only, so pauseDownload by UUID returns
        // false for them.
        if (adInfo.getActionType() != 1) {
            uuidToFileName.put(adInfo.getUUID(), fileName);
        }
        fileNameToTask.put(fileName, task);

    }


    /**
     * Returns true whenever the age exceeds expireMillis, even if the delete failed, and callers
     * treat true as "re-download needed".
     */
    private boolean deleteIfExpired(File targetApkFile) {


        long now = System.currentTimeMillis();

        long modifiedTime = targetApkFile.lastModified();
        if (Math.abs(now - modifiedTime) > expireMillis) {
            boolean rst = targetApkFile.delete();
            Logger.info(TAG, targetApkFile.getAbsolutePath() + " apk file expire delete " + rst);
            return true;
        }
        return false;
    }

    /**
     * Every callback dereferences mDownloadCallback without a check, so setDownloadCallback has to
     * be called before a task starts.
     */
    private FileDownloadSampleListener createDownloadListener(final String filename, final AdInfo adInfo) {
        return new FileDownloadSampleListener() {
            @Override
            public void started(BaseDownloadTask task) {
                mDownloadCallback.onDownloadStarted(adInfo, filename, task.getUrl());
                Logger.info(TAG, "download started. uuid:" + adInfo.getUUID());
            }

            @Override
            public void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                Logger.info(TAG, "progress started. uuid:" + adInfo.getUUID() + ", soFarBytes = " + soFarBytes + ", totalBytes = " + totalBytes);
                // For example, 512 of 2048 bytes gives 0.25 × 100 = 25; an unknown or zero total
                // reports 0 instead of dividing.
                mDownloadCallback.onDownloadProgress(adInfo, totalBytes > 0 ? (int) (soFarBytes * 1.0f / totalBytes * 100) : 0);
            }

            @Override
            public void error(final BaseDownloadTask task, final Throwable e) {

                // 判断当前网络是否可用
                boolean isNetworkConnected = NetworkUtil2.isNetworkConnected(context);
                mDownloadCallback.onDownloadError(adInfo, task.getUrl(), e, isNetworkConnected);

                // With a network present, the mappings are cleared so the next request starts
                // afresh. Offline, the task stays in fileNameToTask so resumeDownloads can restart
                // it after connectivity returns.
                if (isNetworkConnected) {
                    handler.sendEmptyMessage(19);
                    Logger.info(TAG, "download error. uuid:" + adInfo.getUUID() + " errorMsg: " + e);
                    removeFromMap(adInfo.getUUID(), filename);
                }
            }

            @Override
            public void warn(BaseDownloadTask task) {
                super.warn(task);
            }

            @Override
            public void completed(final BaseDownloadTask task) {

                handler.sendEmptyMessage(20);   //发送通知消息
                Logger.info(TAG, "download completed. uuid:" + adInfo.getUUID());
                // The path is stored on the AdInfo before the callback fires, so the callback sees
                // the file location on the ad.
                if (task != null) {
                    adInfo.setAppDownloadFile(task.getPath());
                    mDownloadCallback.onDownloadCompleted(adInfo, task.getPath(), task.getUrl());

                    // The media-scanner broadcast lets the system index the downloaded file.
                    scanFile(context, task.getPath()); // 完了之后发送广播通知
                }

                // Once the mappings are cleared, the next request for this ad goes through the
                // on-disk checks and installs directly.
                removeFromMap(adInfo.getUUID(), filename);
            }
        };
    }

    /**
     * sdcard广播
     */
    private void scanFile(Context context, String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(filePath);
            intent.setData(Uri.fromFile(file));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.error(TAG, "sysToScan Exception : " + e);
        }
    }


    /**
     * 根据广告信息产生文件名称
     * 文件命名规则 hash(hashKey+uuid+url).substring(25)+'.apk'
     */
    @NonNull
    public String buildFileName(AdInfo adInfo, String url) {
        // Without an ad there is no name, and the empty string makes the later file path point at
        // the directory itself.
        if (adInfo != null) {
            return hashFileName(adInfo.getUUID(), adInfo.getAdType(), url);
        } else {
            return "";
        }
    }


    private String hashFileName(String uuid, int adType, String url) {

        // An empty URL gives "". The UUID goes into the hash only for adType 4 with a non-empty
        // UUID, giving each such ad its own file; other ads with the same URL share one file.
        // substring(25) keeps the hash text from index 25 on.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // 类型为4时，应用文件名中加上UUID确保唯一性
        String filename;
        if (!TextUtils.isEmpty(uuid) && adType == 4) {
            filename = HashUtils.hash(hashKey + uuid + url).substring(25) + ".apk";
        } else {
            filename = HashUtils.hash(hashKey + url).substring(25) + ".apk";
        }
        return filename;
    }

    /**
     * 检查根据url得到的apk文件是否存在、有效且未过期。
     */
    public boolean isApkReady(String url, String packageName, String uuid, int action) {
        // The action argument fills the adType slot, so only action 4 includes the UUID. The
        // checks short-circuit, and the expiry check runs last, so a valid but expired file is
        // deleted here and false is returned.
        String directory = getApkDirectory();
        String filename = hashFileName(uuid, action, url);
        if (TextUtils.isEmpty(filename)) {
            return false;
        }
        File apk = new File(directory, filename);

        return apk.exists() && ApkInstaller2.getInstance().isApkValid(apk, packageName) && !deleteIfExpired(apk);
    }

    // 取消下载
    public boolean pauseDownload(String uuid) {

        // Returns false for an unknown UUID or a missing task; otherwise it returns pause()'s
        // result for a running task and true for a stopped one.
        if (!uuidToFileName.containsKey(uuid)) {
            return false;
        }
        String fileName = uuidToFileName.get(uuid);
        BaseDownloadTask task = fileNameToTask.get(fileName);
        if (task != null) {
            // Mappings are dropped before pausing, so resumeDownloads no longer sees this task.
            removeFromMap(uuid, fileName);
            if (task.isRunning()) {
                return task.pause();
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    public void resumeDownloads() {
        // Nothing is resumed unless NetworkTypeUtil reports type 1.
        if (1 != NetworkTypeUtil.getNetworkType(context)) {
            return;
        }

        // The instance is locked for the whole pass over fileNameToTask.
        synchronized (AdCacheFileDownloadManager.this) {
            Logger.info(TAG, "continueDownload :NETWORK is wifi");
            for (Map.Entry<String, BaseDownloadTask> taskEntry : fileNameToTask.entrySet()) {
                BaseDownloadTask task = taskEntry.getValue();
                // Each stopped task carrying an AdInfo tag is replaced by a new task built from
                // its URL and a freshly computed directory and name; startDownloadTask's put
                // overwrites the entry under that name.
                if (task != null && !task.isRunning()) {
                    if (task.getTag() != null && task.getTag() instanceof AdInfo) {
                        AdInfo curAd = (AdInfo) task.getTag();
                        String url = task.getUrl();
                        String directory = getApkDirectory();
                        String fileName = buildFileName(curAd, url);
                        startDownloadTask(url,
                                directory,
                                fileName,
                                curAd
                        );
                        Logger.info(TAG, "continueDownload filename:" + fileName);
                    }
                }
            }
        }
    }


    private void removeFromMap(String uuid, String filename) {
        // 准备删除文件名和task的映射关系
        if (!TextUtils.isEmpty(filename)) {
            fileNameToTask.remove(filename);
            Logger.info(TAG, "removeFromMap. fileName:" + filename);
        }
        // 准备删除文件名和广告主键的映射关系
        if (!TextUtils.isEmpty(uuid)) {
            uuidToFileName.remove(uuid);
            Logger.info(TAG, "removeFromMap. reference:" + uuid);
        }
    }

    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Priority 1000 orders this receiver ahead of lower-priority receivers of the same
        // broadcast; registration on the application context keeps it independent of whichever
        // context was passed in.
        intentFilter.setPriority(1000);
        context.getApplicationContext().registerReceiver(new ConnectivityReceiver(), intentFilter);
    }
}
