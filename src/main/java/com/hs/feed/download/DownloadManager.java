/*
 * Keeps an in-memory map of download records keyed by an MD5 of URL plus file path, and runs each
 * started or resumed record as a DownloadThread on one lazily created single-thread scheduled
 * executor. Because that executor has one thread, scheduled downloads run one at a time in the
 * order they were scheduled. Public methods mostly read or change a record's numeric status, the
 * same object handed to its DownloadThread. Pause and remove only change that status and the map;
 * they do not cancel the stored ScheduledFuture. getDownloadStatus combines the map record with an
 * on-disk MD5 or size check of the target file.
 */
package com.hs.feed.download;

import android.content.Context;
import android.text.TextUtils;

import com.github.library.KLog;
import com.zalnenor.utils.MD5Utils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadManager {

    public static final String TAG = "DownloadManager";

    /**
     * Keyed by download id; LinkedHashMap keeps insertion order, so isInDownlaodQueue scans
     * records in the order they were first started.
     */
    public LinkedHashMap<String, DownloadInfo> mDownloadsQueue = null;

    /**
     * Created on first launch by getDownloadThreadPool and then reused for every download, so
     * tasks queue behind one another.
     */
    public ScheduledExecutorService mApkDownloadThreadPool = null;

    /**
     * Holder idiom: the JVM initializes this nested class on the first get() call, so the single
     * instance is built lazily and exactly once.
     */
    private static class InstanceHolder {
        public static DownloadManager mDownloadManager = new DownloadManager();
    }

    private DownloadManager() {
        initData();
    }

    public static DownloadManager get() {
        return InstanceHolder.mDownloadManager;
    }

    private void initData() {
        mDownloadsQueue = new LinkedHashMap<>();
    }

    /**
     * The id is MD5(url + filePath), so the same url and path pair always lands on the same map
     * entry. Returns that id, or null if launching threw.
     */
    public String startDownload(Context context, String url, String filePath, boolean onlyWifi,
                                String etag, String from_tag) {
        DownloadInfo downloadInfo = createDownloadInfo(url, filePath, onlyWifi, etag, from_tag);
        return startDownload(context, downloadInfo);
    }

    public String startDownload(Context context, DownloadInfo downloadInfo) {
        String downloadId = null;
        try {
            KLog.i(TAG, "[downloadId:" + downloadInfo.id + "]" + "[startDownload]");
            // If the id is already in the map, the freshly built record is discarded and the
            // stored one is relaunched. Its progress fields are kept, and the new wifiOnly, etag
            // and from_tag values are not copied onto it.
            DownloadInfo oldInfo = mDownloadsQueue.get(downloadInfo.id);

            boolean isContians = oldInfo == null ? false : true;
            if (!isContians) {
                KLog.i(TAG, "downloadId" + downloadInfo.id + "] put downloadInfo to mPendingDownloadsQueue");
                mDownloadsQueue.put(downloadInfo.id, downloadInfo);
                // launcherDownloadThread sets 190 again, so the value here matters only for
                // readers between these two lines.
                downloadInfo.status = 190;
                launcherDownloadThread(context, downloadInfo.id);
                downloadId = downloadInfo.id;
            }else{
                oldInfo.status = 190;
                launcherDownloadThread(context, downloadInfo.id);
                downloadId = oldInfo.id;
            }
        } catch (Exception e) {
            // Any exception is only logged; the caller then gets null instead of an id.
            KLog.e(TAG, "[downloadId:" + downloadInfo.id + "] " + "Exception " + e.getMessage(), e);
        }
        return downloadId;
    }

    /**
     * Removes the entry only when the record exists and DownloadInfo.isStatusSuccess accepts its
     * status. Running, paused or failed records stay in the map.
     */
    public void removeSuccessDownload(String downloadId){
        if(mDownloadsQueue != null && mDownloadsQueue.size()>0){
            DownloadInfo downloadInfo = mDownloadsQueue.get(downloadId);
            if(downloadInfo != null && !TextUtils.isEmpty(downloadId) && downloadId.equals(downloadInfo.id) &&
                    DownloadInfo.isStatusSuccess(downloadInfo.status)){
                mDownloadsQueue.remove(downloadInfo.id);
            }
        }
    }

    /**
     * Empties the map only; the executor and any tasks already scheduled on it are left as they
     * are.
     */
    public void uninitData(){
        if(mDownloadsQueue != null){
            mDownloadsQueue.clear();
        }
    }

    public void registerDownloadObserver(String downloadId, DownloadObserver observer) {
        ObserverProxy.registerDownloadObserver(downloadId, observer);
    }

    public void unregisterDownloadObserver(String downloadId) {
        ObserverProxy.unregisterDownloadObserver(downloadId);
    }

    /**
     * Unlike startDownload, this never creates a record: an unknown id is logged and ignored.
     */
    public void resumeDownload(Context context,String downloadId) {
        try {
            KLog.i(TAG, "[downloadId:" + downloadId + "]" + "[resumeDownload]");
            DownloadInfo downloadInfo = mDownloadsQueue.get(downloadId) != null ? mDownloadsQueue.get(downloadId) : null;
            if (downloadInfo == null) {
                KLog.e(TAG, "[downloadId:" + downloadId + "]resumeDownload error , as downloadInfo is empty");
                return;
            }
            downloadInfo.status = 190;
            launcherDownloadThread(context,downloadId);
        } catch (Exception e) {
            KLog.e(TAG, "[downloadId:" + downloadId + "] " + "Exception "
                    + e.getMessage(), e);
        }
    }

    public void pauseDownload(String downloadId) {
        KLog.i(TAG, "[downloadId:" + downloadId + "]" + "[pauseDownload]");
        DownloadInfo downloadInfo = mDownloadsQueue.get(downloadId);
        if (downloadInfo == null) {
            KLog.w(TAG, "[downloadId:" + downloadId + "]" + "[pauseDownload, downloadInfo == null]");
            return;
        }
        // Returns early when the status is 193 or 180, so pausing twice leaves the record
        // unchanged.
        if(downloadInfo.status == 193 ||
                downloadInfo.status == 180){
            KLog.w(TAG, "[downloadId:" + downloadId + "]"
                    + "pauseDownload, downloadInfo.getControlStatus() == DownloadInfo.STATUS_PAUSED_BY_APP");
            return;
        }
        if (DownloadInfo.isStatusSuccess(downloadInfo.status)) {
            KLog.w(TAG, "[downloadId:" + downloadId + "]" + "pauseDownload, downloadInfo success");
        }else{
            // Any non-success status other than the two above, for example 190, becomes 180. The
            // scheduled task itself is not cancelled here.
            downloadInfo.status = 180;
        }
    }

    public void removeDownload(String downloadId) {
        KLog.i(TAG, "[downloadId:" + downloadId + "]" + "[removeDownload]");
        DownloadInfo info = mDownloadsQueue.get(downloadId);
        if (null != info) {
            // The status is written on the shared record object before removal, so anything still
            // holding that object, such as its DownloadThread, sees 490.
            info.status = 490;
            mDownloadsQueue.remove(downloadId);
            // Deletes the partial or finished file; FileUtils.deleteFile swallows errors, so a
            // failed delete goes unnoticed.
            FileUtils.deleteFile(new File(info.file_path));
        }
    }

    /**
     * True as soon as any record has status 193, 190 or 180. Records with other codes, such as 200
     * or 490, do not count, and an empty map gives false.
     */
    public boolean isInDownlaodQueue(){
        boolean isDownloading = false;
        if (mDownloadsQueue != null && mDownloadsQueue.size() > 0) {
            Iterator<String> iterator = mDownloadsQueue.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                DownloadInfo downloadThread = mDownloadsQueue.get(key);
                if (downloadThread.status == 193
                        || downloadThread.status == 190
                        || downloadThread.status == 180) {
                    isDownloading = true;
                    break;
                }
            }
        }
        return isDownloading;
    }

    /**
     * Returns 0 for an unknown id, which cannot be told apart from a known record at 0 progress.
     */
    public int getDownloadProgress(String downloadId) {
        KLog.i(TAG, "[downloadId:" + downloadId + "]" + "[getDownloadProgress]");
        DownloadInfo downloadInfo = mDownloadsQueue.get(downloadId);
        if (downloadInfo != null) {
            return downloadInfo.progress;
        }
        return 0;
    }

    public DownloadInfo getDownloadInfo(String downloadId) {
        KLog.i(TAG, "[downloadId:" + downloadId + "]" + "[getDownloadInfo]");
        return mDownloadsQueue.get(downloadId);
    }

    /**
     * This must use the same formula as createDownloadInfo, or lookups by id will miss. The two
     * strings are joined without a separator.
     */
    public String getDownloadId(String url, String filePath) {
        return MD5Utils.str(url + filePath);
    }

    private DownloadInfo createDownloadInfo(String url, String filePath, boolean onlyWifi,
                                            String etag, String from_tag) {
        DownloadInfo downloadInfo = new DownloadInfo();

        downloadInfo.id = MD5Utils.str(url + filePath);
        downloadInfo.file_path = filePath;
        downloadInfo.from_url = url;
        downloadInfo.wifiOnly = onlyWifi;
        downloadInfo.file_server_md5 = etag;
        downloadInfo.retryCount = 0;
        downloadInfo.from_tag = from_tag;
        // Seeds the resume offset from any file already at the path; a missing file gives 0.
        downloadInfo.downloaded_size = FileUtils.getFileSize(filePath);

        return downloadInfo;
    }

    /**
     * The lazy null check has no lock of its own; it is reached only through the synchronized
     * launcherDownloadThread.
     */
    private ScheduledExecutorService getDownloadThreadPool(int type){
        if(mApkDownloadThreadPool == null){
            mApkDownloadThreadPool = Executors.newSingleThreadScheduledExecutor();
        }
        return mApkDownloadThreadPool;
    }

    /**
     * Precondition: the id must already be in the map, or the record lookup yields null and the
     * next line throws. The task is scheduled with zero delay, and its future is stored on the
     * record.
     */
    private synchronized void launcherDownloadThread(Context context,String downloadId) {
        DownloadInfo downloadInfo = mDownloadsQueue.get(downloadId);
        downloadInfo.status = 190;
        downloadInfo.mScheduledFuture = this.getDownloadThreadPool(downloadInfo.type).schedule(new DownloadThread(context, downloadInfo), 0,
                TimeUnit.MILLISECONDS);
        KLog.i(TAG, "[download:" + downloadInfo.id + "]" + "[startDownloadThread]");
    }

    private boolean checkDownloadedFileMd5Value(String filePath,String fileServerMd5,long fileServerSize) {
        boolean flag = false;

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                long fileSize = file.length();
                // Without a server MD5, or for files at or above MAX_APK_SIZE (52,428,800 bytes),
                // only the length is compared. For example, a 60 MB file passes only if its length
                // equals fileServerSize exactly.
                if (TextUtils.isEmpty(fileServerMd5) || fileSize >= FileUtils.MAX_APK_SIZE) {
                    if (fileSize == fileServerSize) {
                        return true;
                    }
                }else{
                    try {
                        // Any exception while hashing counts as a mismatch.
                        boolean result = MD5Utils.checkFileMd5Value(file, fileServerMd5);
                        if(result){
                            flag = true;
                        }else{
                            flag = false;
                        }
                    } catch (Exception e) {
                        flag = false;
                    }
                }

            }
        }
        return flag;
    }

    /**
     * For a known record, 200 is returned only if the file on disk still passes the check;
     * otherwise 179. Other status codes are returned unchanged. With no record, the disk check
     * alone decides between 200 and 179, so a complete file from an earlier run reports 200.
     */
    public int getDownloadStatus(String downLoadUrl, String filePath,String file_server_md5,long fileSize) {
        String downloadId = this.getDownloadId(downLoadUrl, filePath);
        DownloadInfo downloadInfo = mDownloadsQueue.get(downloadId);
        if (downloadInfo != null) {
            if(downloadInfo.status == 200){
                if(checkDownloadedFileMd5Value(filePath,file_server_md5,fileSize)){
                    KLog.i(TAG, "getDownloadStatus[downLoadUrl:" + downLoadUrl+"]" +
                            "[filePath:" +filePath+"]" + "[file_server_md5:" + file_server_md5+"]"
                            +"[fileSize:" + fileSize+"]"+"[status:STATUS_SUCCESS]");
                    return 200;
                }else{
                    KLog.i(TAG, "getDownloadStatus[downLoadUrl:" + downLoadUrl+"]" +
                            "[filePath:" +filePath+"]" + "[file_server_md5:" + file_server_md5+"]"
                            +"[fileSize:" + fileSize+"]"+"[status:STATUS_NOT_FOUND_TASK]");
                    return 179;
                }
            }else{
                KLog.i(TAG, "getDownloadStatus[downLoadUrl:" + downLoadUrl+"]" +
                        "[filePath:" +filePath+"]" + "[file_server_md5:" + file_server_md5+"]"
                        +"[fileSize:" + fileSize+"]"+"[status:" + downloadInfo.status+"]");
                return downloadInfo.status;
            }
        }else{
            if(checkDownloadedFileMd5Value(filePath,file_server_md5,fileSize)){
                KLog.i(TAG, "getDownloadStatus[downLoadUrl:" + downLoadUrl+"]" +
                        "[filePath:" +filePath+"]" + "[file_server_md5:" + file_server_md5+"]"
                        +"[fileSize:" + fileSize+"]"+"[status:STATUS_SUCCESS]");
                return 200;
            }else{
                KLog.i(TAG, "getDownloadStatus[downLoadUrl:" + downLoadUrl+"]" +
                        "[filePath:" +filePath+"]" + "[file_server_md5:" + file_server_md5+"]"
                        +"[fileSize:" + fileSize+"]"+"[status:STATUS_NOT_FOUND_TASK]");
                return 179;
            }
        }
    }
}
