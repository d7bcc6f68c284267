/*
 * Coordinates a download that is either fetched by one task or split into five range parts, each
 * stored as its own provider row. run opens the connection, and startDownload branches on the
 * row's thread id. A fresh or restarted download either goes to a single-thread task or gets five
 * part rows linked to it by parent id, while an existing part row gets its own part task on the
 * shared executor. The static methods keep parent and part rows in step through the content
 * provider. updatePartToParent sums part speed and bytes and derives a parent status, while
 * updateParentToPart pushes the parent's control and deletion down to its parts. Thread id values
 * carry the state: -3 marks a split parent, 0 to 4 are part indexes set at the split, and -2 marks
 * a download handed to a single task.
 */
package app.download.multi;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.common.log.Logger;
import app.user.FileSizeFormatter;

import com.lornelio.browser.component.BrowserApplicationContext;
import com.lornelio.browser.download.DownloadNotification;
import com.lornelio.browser.download.DownloadTask;
import com.hs.feed.download.StopRequestException;
import com.lornelio.browser.util.NetStateUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Runs on an executor through run and works on the DownloadInfo passed to its constructor. It may
 * rewrite that info in memory and in the provider before queuing further tasks.
 */
public class MultiDownloadTask extends DownloadTask {

    public static final String TAG = "MultiDownloadTask";

    public static final int NOTIFICATION_ID = 708;

    /**
     * Smallest average part size in bytes that allows a split: shouldSplitDownload requires
     * totalBytes / PART_COUNT to exceed it. All tasks share it, and updateMinPartBytes resets it
     * from the network type. Until that runs it stays 1024, so any resumable download of 5125
     * bytes or more splits (5125 / 5 = 1025).
     */
    public static int minPartBytes = 1024;

    /**
     * Size steps in bytes; updateMinPartBytes derives minPartBytes from MEDIUM_PART_SIZE and
     * MIN_PART_SIZE.
     */
    public final static int LARGE_PART_SIZE = 2 * 1024 * 1024; //2M
    public final static int MEDIUM_PART_SIZE = 1024 * 1024; //1M
    public final static int SMALL_PART_SIZE = 500 * 1024; //500K
    public final static int MIN_PART_SIZE = 100 * 1024; //100K

    /**
     * Number of part rows every split download gets, and the divisor for both the block size and
     * the split threshold.
     */
    public final static int PART_COUNT = 5;

    /**
     * Receives the SingleDownloadTask or PartDownloadTask this task hands off to; run does not
     * wait for them.
     */
    public final ExecutorService executor;

    public MultiDownloadTask(DownloadInfo info, ExecutorService serialExecutor, Context context, NotificationHandler callback,
                             ThreadPolicy settings) {
        super(info, context, callback, settings);
        executor = serialExecutor;
    }

    /**
     * Refreshes info from the reader's row and spreads the change across parent and part rows.
     * Kind and status are captured before readInto overwrites them, so the parent branch can
     * compare old with new values. A part row rolls up into its parent, and a split parent pushes
     * its control down to its parts. A row with thread id -4 is only persisted, and rows with any
     * other negative thread id are read but not persisted. Nothing is read when no application
     * context exists.
     */
    public static void updateDownloadInfo(DownloadInfo.DownloadInfoReader reader, DownloadInfo info, Map<Long, DownloadInfo> alluserInfo){
        AppLog.logger.info(TAG, "#updateMultiThreadDownloadInfo : ");
        Context context = BrowserApplicationContext.instance;
        if(context == null)
            return ;
        NotificationHandler callback = new ContextNotificationHandler(context);
        DownloadNotification downloadNotification = DownloadNotification.getInstance(context);
        int oldKind = info.kind;
        int oldStatus = info.status;

        reader.readInto(info);

        // For a part, the parent roll-up runs before the notification refresh, and the part itself
        // is persisted after both.
        if (info.threadId >= 0){
            updatePartToParent(info);
            if(alluserInfo!=null){
                downloadNotification.updateNotification(alluserInfo.values());
            }

            info.persist();
        } else if(info.threadId == -3) {
            updateParentToPart(info);

            // The notification is cancelled instead of refreshed in three cases: kind moved away
            // from 1 while the status is active, the status has just become active, or control is
            // 1. Example: oldKind 1, new kind 2 and an active status give kindJustChanged true, so
            // the notification is cancelled. In all other cases the notification is refreshed from
            // alluserInfo when it was supplied.
            boolean isNotificationChanged = false;
            //判断下载类型是否发生了改变
            boolean kindJustChanged = oldKind == 1
                    && info.kind != 1
                    && DownloadUtils.UpdateUtils.isActiveStatus(info.status);
            //判断下载状态是否发生改变
            boolean nowActive = !DownloadUtils.UpdateUtils.isActiveStatus(oldStatus)
                    && DownloadUtils.UpdateUtils.isActiveStatus(info.status);

            boolean downloadPausing = (info.control == 1);
            isNotificationChanged = (kindJustChanged || nowActive || downloadPausing);

            if(isNotificationChanged){
                callback.cancelNotification(info.id);
                AppLog.logger.info(TAG, "#updateMultiThreadDownloadInfo : cancelNotification-"+ ("$info") + "#mId = "+info.id);
            } else {
                if(alluserInfo!=null){
                    downloadNotification.updateNotification(alluserInfo.values());
                }
            }
            info.persist();
        } else if(info.threadId == -4) {
            info.persist();
        }

    }

    /**
     * Handles thread id -4. When deletePartsIfCan removes the part rows, the partial local file is
     * deleted too and the download starts again from this response, which may split again. When
     * the parts are kept (status rejected by isRecoverable, or no context), nothing is downloaded
     * here. In that case, with control 0, the task manager is asked to start the download.
     */
    private void restartNewDownload(DownloadRequest request, HttpURLConnection conn, boolean hasContentEncoding)
            throws StopRequestException, RetryDownload {
        AppLog.logger.info(this, "#restartNewDownload : ");
        if (deletePartsIfCan(info)){
            if(!TextUtils.isEmpty(info.fileName)){
                boolean success = (new File(info.fileName)).delete();
                AppLog.logger.info(this, "#restartNewDownload : delete File [" + info.fileName + "] "+ (success?"Success":"Fail"), true);
            }
            startNewDownload(request, conn, hasContentEncoding);
        } else {
            if(info.control == 0) {
                DownloadTaskManager.startTask(context, info.id);
            }
        }
    }

    /**
     * 开始下载，可能是单线程下载也可能是多线程下载
     */
    private void startDownload(DownloadRequest request, HttpURLConnection conn, boolean hasContentEncoding)
            throws StopRequestException, RetryDownload {
        // Without a request or connection nothing happens here, and run then records the row's
        // current status.
        AppLog.logger.info(this, "#startDownload : ");
        if(request == null || conn == null){
            return ;
        }
        // A finished request only needs its row brought to 200, which markSuccessIfNeeded does
        // after rereading the row.
        if(isFinished(request)){
            markSuccessIfNeeded(info);
            return ;
        }

        // The thread id decides the path. -1 and -6 start from scratch, -5 goes straight to a
        // single task, -2 and -3 are only logged, and -4 first tries to drop old parts. Zero or
        // more is a part row that gets its own PartDownloadTask, and any other negative value does
        // nothing.
        switch(request.threadId) {
            case -1 :
            case -6 :
                startNewDownload(request, conn, hasContentEncoding);
                break;
            case -5 :
                AppLog.logger.info(this, "#startDownload : [Old Version] call to start single download thread : mInfo.mId = "+info.id);
                startSingleDownloadThread();
                break;
            case -2 :
                AppLog.logger.info(this, "#startDownload : [Again But Not Need] call to start single download thread : mInfo.mId = "+info.id);
                break;
            case -3 :
                AppLog.logger.info(this, "#startDownload : [Again But Not Need] call to start multi download thread : mInfo.mId = "+info.id);
                break;
            case -4 :
                AppLog.logger.info(this, "#startDownload : restart download thread : mInfo.mId = "+info.id);
                restartNewDownload(request, conn, hasContentEncoding);
                break;
            default :
                if(request.threadId >= 0){
                    AppLog.logger.info(this, "#startDownload : start multi part download thread : mInfo.mId = "+info.id +", mInfo.mParentId = "+info.parentId);
                    PartDownloadTask downloadThread = new PartDownloadTask(
                            info, context, callback, settings);
                    executor.execute(downloadThread);
                } else {
                    AppLog.logger.info(this, "#startDownload : [[ NOTHING TO DO ]] threadId = "+request.threadId);
                }
                break;
        }
    }

    /**
     * 一个新下载开始，可能是之前下载遇到异常被中止了，也可能是一个新的下载刚开始
     */
    private void startNewDownload(DownloadRequest request, final HttpURLConnection conn, boolean hasContentEncoding)
            throws StopRequestException, RetryDownload {
        // Copies the response fields into the task's info before choosing a path, so a split
        // clones file name, mime type, total size and eTag into every part. Here handleResponse
        // also receives the response length, unlike the call in run. One task downloads the whole
        // file unless shouldSplitDownload agrees to split.
        AppLog.logger.info(this, "#startNewDownload : ");
        ResponseInfo responseInfo = new ResponseInfo();
        handleResponse(request, conn, hasContentEncoding, getResponseLength(request, conn));
        Logger.debug("DownloadManager", "received response for " + info.title);

        fillResponseInfo(request, responseInfo, conn);
        info.fileName = request.fileName;
        info.mimeType = request.mimeType;
        info.totalBytes = request.totalBytes;
        info.eTag = request.eTag;

        AppLog.logger.info(this, "#startNewDownload : mInfo.mFileName =" + info.fileName, true);
        AppLog.logger.info(this, "#startNewDownload : mInfo.mMimeType =" + info.mimeType);
        AppLog.logger.info(this, "#startNewDownload : mInfo.mTotalBytes =" + info.totalBytes);
        AppLog.logger.info(this, "#startNewDownload : mInfo.mETag =" + info.eTag);

        if(shouldSplitDownload(request)){
            startMultiDownloadThreads(request, conn);
        } else {
            startSingleDownloadThread();
        }
    }

    /**
     * Makes the stored row say 200 for a download found complete. The row is reread first, so a
     * status already written elsewhere is seen and no second update is made. A failed or empty
     * query is ignored, and the in-memory status decides. When an update is needed, a row with
     * thread id -5 also gets thread id -2, and the cached entry for the id is set to 200 as well.
     */
    public static void markSuccessIfNeeded(DownloadInfo info){
        AppLog.logger.info(TAG, "#markSuccessIfNeed : info = "+info);
        Context context = BrowserApplicationContext.instance;
        // Returns early with no context, no info, or a status already 200 in memory.
        if(context == null || info == null || info.status == 200){
            return;
        }
        AppLog.logger.info(TAG, "#markSuccessIfNeed :updateFromDatabase[before] info.mStatus = " + info.status);
        Cursor cursor = null;
        try{
            String[] selectionArgs = new String[1];
            selectionArgs[0] = String.valueOf(info.id);
            cursor = context.getContentResolver().query(DownloadUtils.UpdateUtils.QUERY_URI, null,
                    "_id = ? ", selectionArgs, null);

            if(cursor!=null && cursor.moveToFirst()){
                DownloadInfo.DownloadInfoReader reader = new DownloadInfo.DownloadInfoReader(context.getContentResolver(), cursor);
                reader.readInto(info);
            }
        } catch (Exception e){
        } finally{
            if(cursor != null){
                try{
                    cursor.close();
                    cursor = null;
                } catch (Exception e){
                }
            }
        }
        AppLog.logger.info(TAG, "#markSuccessIfNeed :updateFromDatabase[after] info.mStatus = " + info.status);
        if(info.status != 200){
            ContentValues values = new ContentValues();
            if(info.threadId == -5){
                values.put("download_thread_id", -2);
            }
            values.put("status", 200);
            context.getContentResolver().update(info.getContentUri(), values, null, null);
            DownloadInfoCache.getInstance().updateStatus(info.id, 200);
        }
    }

    /**
     * Marks the download as handed to one task. Thread id -2 is set in memory before the task is
     * queued and written to the row afterwards, so a later run reading -2 reaches the logging-only
     * branch of startDownload. The queued task gets a fresh ThreadPolicy for the context, not this
     * task's settings.
     */
    private void startSingleDownloadThread() {
        AppLog.logger.info(this, "#startSingleDownloadThread : start single download thread : mInfo.mId = "+info.id);
        info.threadId = -2;
        executor.execute(new SingleDownloadTask(info, context, callback, ThreadPolicy.forContext(context)));
        ContentValues values = new ContentValues();
        values.put("download_thread_id", -2);
        context.getContentResolver().update(info.getContentUri(), values, null, null);
    }


    /**
     * Splits only when the response allows ranges, the thread id is -4, -1 or -6, and the average
     * part exceeds minPartBytes. Example with the Wi-Fi value 419430: a resumable 2,097,155-byte
     * download gives 2,097,155 / 5 = 419431 and splits, while 2,097,150 gives exactly 419430 and
     * does not.
     */
    private boolean shouldSplitDownload(DownloadRequest request){
        if(isRangeSupported(request) && request != null && (request.threadId == -4 || request.threadId == -1 || request.threadId == -6)
                && request.totalBytes/PART_COUNT > minPartBytes){
            return true;
        }
        return false;
    }

    /**
     * Range support comes from the request's resumable flag alone; no range probe is made here.
     */
    private boolean isRangeSupported(DownloadRequest request) {
        return request.resumable;
    }

    /**
     * A completed row is only marked, never reopened. Otherwise a connection with 25-second
     * connect and read timeouts is opened, the response is checked, and startDownload picks the
     * path. hasContentEncoding is true exactly when some bytes are already on record. Once the
     * connection step is reached, the finally block always disconnects and sets resultCode, even
     * after an unexpected Throwable.
     */
    @Override
    public void run() {
        AppLog.logger.info(this, "#run : ");
        if(info == null || executor == null || context == null)
            return;
        if(isCompleted(info)){
            markSuccessIfNeeded(info);
            return;
        }
        final DownloadRequest request = new DownloadRequest(info);
        // A start that goes through leaves the row's status. A StopRequestException supplies its
        // own status, and any other Throwable ends with resultCode 491.
        int finalStatus = 491;
        HttpURLConnection conn = null;
        try{
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(25000);
            conn.setReadTimeout(25000);
            boolean hasContentEncoding = info.currentBytes > 0 ? true : false;
            handleResponse(request, conn, hasContentEncoding);
            startDownload(request, conn, hasContentEncoding);
            finalStatus = info.status;
        } catch(StopRequestException e){
            String message = "Aborting request for download mNumFailed:" + info.numFailed + " id : " + info.id
                    + ": " + e.getMessage() + " e " + Log.getStackTraceString(e) + " url : " + request.url;
            Logger.warn("DownloadManager", message);
            Logger.log("DownloadManager", message, e, new Object[0]);
            finalStatus = e.mFinalStatus;
            if(info.extra != null && info.extra.equals("share_image_extra")){
                DownloadNotification.currentStatus = DownloadNotification.Status.share_photo_fail;
            } else if(info.kind == 1 && !info.deleted){
                DownloadNotification.currentStatus = DownloadNotification.Status.download_error;
            }
        } catch(Throwable e){
            Logger.error(TAG, "Exception for id " + info.id + ": " + e.getMessage(), e);
        } finally {
            if(conn != null){
                conn.disconnect();
            }
            resultCode = finalStatus;
        }

    }

    /**
     * 更新子线程中的下载信息到父线程中。
     */
    public static void updatePartToParent(DownloadInfo child){
        // Recomputes the parent row from all of its parts after one part changed, reading the
        // parent fresh from the provider. On any exception the parent row is left as it was, and
        // both cursors are closed in finally.
        AppLog.logger.info("Multi", "#updatePartToParent : current child part info#mId = " + child.id);
        if(child == null || child.threadId < 0){
            return ;
        }
        Context context = BrowserApplicationContext.instance;
        if(context == null){
            return ;
        }
        ContextNotificationHandler callback = new ContextNotificationHandler(context);
        Cursor parentCur = null;
        Cursor partsCur = null;
        try {
            // A missing parent row means the parts are orphaned, so every row pointing to that
            // parent id is deleted.
            parentCur = queryDownloadById(context, child.parentId);
            if(parentCur == null || !parentCur.moveToFirst()){
                deletePartsFromDatabase(child.parentId);
                return ;
            }
            DownloadInfo.DownloadInfoReader reader = new DownloadInfo.DownloadInfoReader(context.getContentResolver(), parentCur);
            DownloadInfo parent = reader.read(context, callback);
            AppLog.logger.info("Multi", "#updatePartToParent : parentInfo#mLastMod = "+parent.lastMod +", info#mLastMod = "+child.lastMod);

            // Nothing is summed when the parent is completed, deleted, or has a lastMod not older
            // than this part's. That last check drops a part update that arrives after a newer
            // parent write. A deleted parent also marks this part deleted with status 490.
            boolean stopUpdate = isCompleted(parent) || parent.deleted || parent.lastMod >= child.lastMod;
            if(stopUpdate){
                AppLog.logger.info("Multi", "#updatePartToParent : ===========>>>> stop update because [ "
                        + (isCompleted(parent)?"Has Downloaded Successfully":(parent.deleted?"Parent has been Deleted":(parent.lastMod >= child.lastMod?"Parent info is Newest And Child is out":""))) + " ] not need to update for DownloadInfo ["+child.id+"]");
                //如果父下载被删除，那么将子下载标记为删除
                if (parent.deleted) {
                    ContentValues values = new ContentValues();
                    child.deleted = true;
                    child.status = 490;
                    values.put("status", child.status);
                    values.put("deleted", child.deleted);
                    Uri currentUri = ContentUris.withAppendedId(DownloadUtils.UpdateUtils.CONTENT_URI, child.id);
                    context.getContentResolver().update(currentUri, values, null, null);
                    AppLog.logger.info("Multi", "#updatePartToParent : stop Part Thread and mark delete because parent has been mark deleted  for DownloadInfo ["+child.id+"]");
                }
                return ;
            }

            // The stored parent speed, bytes, status and lastMod are kept as originals so the end
            // of the method can tell whether anything changed.
            partsCur = queryPartsByParentId(context, child.parentId);
            if(partsCur != null){
                reader = new DownloadInfo.DownloadInfoReader(context.getContentResolver(), partsCur);
                AppLog.logger.info("Multi", "#updatePartToParent : parentInfo [before calc] = "+parent);
                long parentSpeed = parent.speed;
                long parentBytes = parent.currentBytes;
                int parentStatus = parent.status;
                long parentLastMod = parent.lastMod;
                int parentNewStatus = Integer.MIN_VALUE;

                // Each flag starts at the value that a fully matching set of parts keeps. Success,
                // pausing and pending are ANDed across parts, and error and running are ORed.
                // Finished parts skip the non-success flags, so a mix of finished and unfinished
                // parts is judged by the unfinished ones. With an empty parts cursor every flag
                // keeps its start value, so isSuccess stays true.
                boolean isSuccess = true;
                boolean isPausing = true;
                boolean isError = false;
                boolean isRunning = false;
                boolean isPending = true;

                long childSpeedSum = 0;
                long childBytesSum = 0;

                partsCur.moveToFirst();
                while (!partsCur.isAfterLast()){
                    DownloadInfo childInfo = reader.read(context, callback);
                    childSpeedSum += childInfo.speed;
                    childBytesSum += childInfo.currentBytes;
                    if(childInfo.lastMod > parentLastMod) {
                        parentLastMod = childInfo.lastMod;
                    }
                    // A part that isCompleted reports done is forced to 200, both in its row via
                    // markSuccessIfNeeded and locally, so it counts as success below even if its
                    // stored status lagged.
                    if(isCompleted(childInfo)){
                        markSuccessIfNeeded(childInfo);
                        AppLog.logger.info("Multi", "#updatePartToParent : [status] - child<"+childInfo.id+"> = "+childInfo.status +"[change to STATUS_SUCCESS(200)]");
                        childInfo.status = 200;
                    } else {
                        AppLog.logger.info("Multi", "#updatePartToParent : [status] - child<"+childInfo.id+"> = "+childInfo.status);
                    }

                    //进行状态判断
                    if(DownloadUtils.UpdateUtils.isSuccessStatus(childInfo.status)){
                        isSuccess = isSuccess && true;
                    } else {
                        isSuccess = isSuccess && false;
                        isPausing = isPausing && DownloadUtils.UpdateUtils.isPausingStatus(childInfo.status);
                        isError = isError || DownloadUtils.UpdateUtils.isErrorStatus(childInfo.status);
                        isRunning = isRunning || (childInfo.status == 192);
                        isPending = isPending && (childInfo.status == 190);
                    }

                    partsCur.moveToNext();
                }
                //根据子分区的分析来确定父分区下载状态
                if(parentStatus == 200){
                    parentNewStatus = Integer.MIN_VALUE;
                } else {
                    if(isSuccess || childBytesSum >= parent.totalBytes){
                        parentNewStatus  = 200;
                    } else if(isPausing){
                        parentNewStatus = 193;
                    } else if(isError){
                        parentNewStatus = 491;
                    } else if(isRunning) {
                        if(parent.control != 1){
                            parentNewStatus = 192;
                        } else {
                            parentNewStatus = 191;
                        }
                        // The cached startTime is stamped the first time a part is seen running
                        // and kept afterwards, so it marks when the split download first ran.
                        DownloadInfo downloadInfo = DownloadInfoCache.getInstance().get(parent.id);
                        if (downloadInfo != null && downloadInfo.startTime == 0){
                            downloadInfo.startTime = System.currentTimeMillis();
                            AppLog.logger.info(TAG, "Start Multi Downloading for DownloadInfo = [ " + downloadInfo.title + " ]" , true);
                        }
                    } else if(isPending) {
                        parentNewStatus  = 190;
                    } else {
                        parentNewStatus = Integer.MIN_VALUE;
                    }
                }

                AppLog.logger.info("Multi", "#updatePartToParent : [CONTROL] - parent = "+parent.control);
                AppLog.logger.info("Multi", "#updatePartToParent : [STATUS] - parent = "+parent.status +"--change to --> "+parentNewStatus);
                AppLog.logger.info("Multi", "#updatePartToParent : isSuccess = "+isSuccess
                        +", isPausing = "+isPausing
                        +", isError = "+isError
                        +", isRunning = "+isRunning
                        +", isPending = "+isPending
                );
                //没有发生改变那么就不需要更新父线程的数据了，避免多次更新同一个数据库
                if(childSpeedSum == parentSpeed && childBytesSum == parentBytes && (parentNewStatus == Integer.MIN_VALUE || parentNewStatus == parentStatus)){
                    AppLog.logger.info("Multi", "#updatePartToParent : ===========>>>> Don't Need Update Parent Info To DataBase... ... ");
                    return ;
                }

                // The parent takes the sums, the derived status (possibly MIN_VALUE) and the
                // newest lastMod across itself and its parts.
                parent.speed = childSpeedSum;
                parent.currentBytes = childBytesSum;
                parent.status = parentNewStatus;
                parent.lastMod = parentLastMod;


                // The cached maxSpeed keeps the highest summed speed seen so far.
                DownloadInfo downloadInfo = DownloadInfoCache.getInstance().get(parent.id);
                if(downloadInfo != null ){
                    downloadInfo.maxSpeed = downloadInfo.maxSpeed < childSpeedSum ? childSpeedSum : downloadInfo.maxSpeed;
                }

                if(parentNewStatus != parentStatus){

                    if(parentNewStatus == 192 && (downloadInfo == null || downloadInfo.startTime ==0)){
                        AppLog.logger.info(TAG, "Start Multi Downloading for DownloadInfo = [ " + parent.title + " ]" , true);
                    } else if (parentNewStatus == 200){
                        AppLog.logger.info(TAG, "Complete Multi Downloading Successfully for DownloadInfo = [ " + parent.title + " ]" , true);
                        if(downloadInfo != null) {
                            downloadInfo.endTime = System.currentTimeMillis();
                            // With no recorded speed, maxSpeed falls back to the average: total
                            // bytes divided by elapsed milliseconds. For example, 10,000,000 bytes
                            // over 20,000 ms gives 500 per millisecond, which the log multiplies
                            // by 1000 to show per second. The nonzero check avoids division by
                            // zero.
                            if(downloadInfo.maxSpeed == 0 && downloadInfo.endTime - downloadInfo.startTime != 0){
                                downloadInfo.maxSpeed = parent.totalBytes/(downloadInfo.endTime - downloadInfo.startTime);
                            }
                            AppLog.logger.info(TAG, "Start Time for DownloadInfo [ "+parent.title+" ] is "+ new SimpleDateFormat("yyyy-MM-dd kk:mm:ss:SSS").format(downloadInfo.startTime), true);
                            AppLog.logger.info(TAG, "End Time for DownloadInfo [ "+parent.title+" ] is "+ new SimpleDateFormat("yyyy-MM-dd kk:mm:ss:SSS").format(downloadInfo.endTime), true);
                            AppLog.logger.info(TAG, "MaxDownloadSpeed for DownloadInfo [ "+parent.title+" ] is "+ FileSizeFormatter.formatFileSize(downloadInfo.maxSpeed*1000L)+"/s", true);
                        }

                    }
                }

                ContentValues values = new ContentValues();
                values.put("lastmod", parent.lastMod);
                values.put("download_speed", parent.speed);
                values.put("current_bytes", parent.currentBytes);
                // The status column is written only when a status was derived; lastmod, speed and
                // bytes are always written.
                if(parent.status != Integer.MIN_VALUE){
                    values.put("status", parent.status);
                }
                Uri currentUri = ContentUris.withAppendedId(DownloadUtils.UpdateUtils.CONTENT_URI, parent.id);
                context.getContentResolver().update(currentUri, values, null, null);
                AppLog.logger.info("Multi", "#updatePartToParent : parentInfo [after calc] = "+parent);
                AppLog.logger.info("Multi", "#updatePartToParent : ----------->>>> Update Parent Info To DataBase... ... ");


                // Completion and failure callbacks fire on the part that triggered the roll-up,
                // only when the status changed, and only after the parent row is written.
                if(parentNewStatus != parentStatus){
                    if(parentNewStatus == 200)
                        child.onComplete();
                    else if(DownloadUtils.UpdateUtils.isErrorStatus(parentNewStatus))
                        child.onFailure();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if(partsCur != null){
                partsCur.close();
            }
            if(parentCur != null){
                parentCur.close();
            }
        }
    }

    /**
     * 更新父线程的下载信息到子线程中。
     */
    public static void updateParentToPart(DownloadInfo parent){
        // Pushes a split parent's state to each part row, with one provider update per part that
        // needs it. Only thread id -3 parents are handled. A completed parent that is not deleted
        // is skipped, so a deleted parent still reaches its parts. Deletion wins over control:
        // each part is marked deleted with status 490. Otherwise a differing control is copied,
        // control 1 also sets 193, control 0 sets 192, and any other control value is copied with
        // the status left alone.
        AppLog.logger.info("Multi", "#updateParentToPart : current parent info#mId = " + parent.id);
        if(parent != null && parent.threadId == -3){
            boolean stopUpdate = isCompleted(parent) && !parent.deleted;
            if(stopUpdate){
                AppLog.logger.info("Multi", "#updateParentToPart : ===========>>>> stop update because [ Has Downloaded Successfully ] not need to update for DownloadInfo ["+parent.id+"]");
                return ;
            }
            Context context = BrowserApplicationContext.instance;
            if (context == null){
                return ;
            }
            ContextNotificationHandler callback = new ContextNotificationHandler(context);
            DownloadInfo.DownloadInfoReader reader;
            Cursor partsCur = null;

            try {
                partsCur = queryPartsByParentId(context, parent.id);
                if(partsCur != null){
                    reader = new DownloadInfo.DownloadInfoReader(context.getContentResolver(), partsCur);

                    partsCur.moveToFirst();
                    while (!partsCur.isAfterLast()){
                        DownloadInfo childInfo = reader.read(context, callback);

                        boolean needUpdateStatus = false;
                        if(parent.deleted){
                            ContentValues values = new ContentValues();
                            childInfo.deleted = true;
                            childInfo.status = 490;
                            values.put("status", childInfo.status);
                            values.put("deleted", childInfo.deleted);
                            Uri currentUri = ContentUris.withAppendedId(DownloadUtils.UpdateUtils.CONTENT_URI, childInfo.id);
                            context.getContentResolver().update(currentUri, values, null, null);
                            AppLog.logger.info("Multi", "#updateParentToPart : ===========>>>> stop update to cancel child and mark child ["+childInfo.id+"] Deleted .");
                        } else if(childInfo.control != parent.control){
                            childInfo.control = parent.control;
                            if(parent.control == 1){
                                childInfo.status = 193;
                                needUpdateStatus = true;
                            } else if(parent.control == 0){
                                childInfo.status = 192;
                                needUpdateStatus = true;
                            } else {
                                needUpdateStatus = false;
                            }

                            ContentValues values = new ContentValues();
                            values.put("control", childInfo.control);
                            if(needUpdateStatus){
                                values.put("status", childInfo.status);
                            }
                            Uri currentUri = ContentUris.withAppendedId(DownloadUtils.UpdateUtils.CONTENT_URI, childInfo.id);
                            context.getContentResolver().update(currentUri, values, null, null);
                            AppLog.logger.info("Multi", "#updateParentToPart : ----------->>>> Update Child info ["+childInfo.id+"] to DataBase ... ...");
                        } else {
                            AppLog.logger.info("Multi", "#updateParentToPart : ===========>>>> Don't Need Update Child Info ["+childInfo.id+"] To DataBase... ... ");
                        }

                        partsCur.moveToNext();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            } finally {
                if(partsCur != null){
                    partsCur.close();
                }
            }

        }
    }

    /**
     * Deletes part rows only for a thread id -4 download whose status passes isRecoverable; in
     * every other case it returns false without touching the provider.
     */
    public static boolean deletePartsIfCan(DownloadInfo info){
        AppLog.logger.info("Multi", "#deletePartsFromDatabaseIfCan : ");
        if(info == null || info.threadId != -4){
            return false;
        }
        return isRecoverable(info.status)? deletePartsFromDatabase(info.id) : false;
    }

    /**
     * 根据某个资源ID获取该资源的下载信息
     */
    public static Cursor queryDownloadById(Context context, long rId){
        // Returns the resolver's cursor over the row with this _id; the caller owns it and must
        // close it.
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(rId);
        return context.getContentResolver().query(DownloadUtils.UpdateUtils.QUERY_URI, null,
                "_id = ? ", selectionArgs, null);
    }


    /**
     * 判断该下载是否是子下载和父下载
     */
    public static boolean isMultiPartInfo(DownloadInfo downloadInfo){
        // True for part rows (thread id 0 or more), split parents (-3) and the -4 rows that
        // restartNewDownload handles.
        return (downloadInfo != null &&
                (downloadInfo.threadId >= 0 || downloadInfo.threadId == -3 || downloadInfo.threadId == -4));
    }


    /**
     * Splits the download into PART_COUNT rows and records the parent as split, all in one
     * applyBatch call. Each part is a clone of the parent with its own index, parent id, start
     * offset (seekBytes) and length, kind 2, priority 6 and zero retries. This method only writes
     * rows and queues no task itself.
     */
    private void startMultiDownloadThreads(DownloadRequest request, HttpURLConnection conn) {
        AppLog.logger.info(this, "#startMultiDownloadThreads : mInfo.mId = "+info.id);
        if(request == null || conn == null){
            return ;
        }
        // Ceiling division. Example: 10,000,003 bytes gives block 2,000,001. Parts 0 to 3 start at
        // 0, 2,000,001, 4,000,002 and 6,000,003, and the last starts at 8,000,004 with the
        // remaining 1,999,999 bytes. Since shouldSplitDownload required q = totalBytes / 5 above
        // minPartBytes, the last part gets at least q - 3 bytes and is never empty.
        long block = request.totalBytes%PART_COUNT == 0 ? request.totalBytes/PART_COUNT : request.totalBytes/PART_COUNT + 1;
        AppLog.logger.info(this, "#startMultiDownloadThreads : block = "+block);
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderResult[] results;

        for(int i = 0; i < PART_COUNT; i++){
            DownloadInfo tInfo = null;
            try{
                // A part whose clone throws is left out of the batch, so fewer than PART_COUNT
                // rows can be inserted.
                tInfo = info.clone();
                tInfo.threadId = i;
                tInfo.parentId = info.id;
                tInfo.totalBytes = i == (PART_COUNT-1) ? (request.totalBytes - (PART_COUNT-1) * block) : block;
                tInfo.seekBytes = i * block;
                tInfo.kind = 2;
                tInfo.priority = 6;
                tInfo.retryCount = 0;

                AppLog.logger.info(this, "#startMultiDownloadThreads#for<part>: info.mThreadId = "+ tInfo.threadId);
                AppLog.logger.info(this, "#startMultiDownloadThreads#for<part>: info.mParentId = "+ tInfo.parentId);
                AppLog.logger.info(this, "#startMultiDownloadThreads#for<part>: info.mSeekBytes = "+ tInfo.seekBytes);
                AppLog.logger.info(this, "#startMultiDownloadThreads#for<part>: info.mTotalBytes = "+ tInfo.totalBytes);
                AppLog.logger.info(this, "#startMultiDownloadThreads#for<part>: info.mFileName = "+ tInfo.fileName);

                ContentValues partValues = tInfo.toContentValues(context.getPackageName());
                // The cloned _id is removed so each inserted part gets a new row id instead of
                // colliding with the parent's.
                partValues.remove("_id");
                operations.add(ContentProviderOperation.newInsert(DownloadUtils.UpdateUtils.CONTENT_URI).withValues(partValues).build());
            } catch (CloneNotSupportedException e){
            }
        }

        // The parent's update is placed first in the batch, so results[0] belongs to it and later
        // results to the parts in index order. The in-memory thread id and status change before
        // the batch runs and stay changed if it throws; both exceptions are only logged.
        info.threadId = -3;
        info.status = 190;
        operations.add(0, ContentProviderOperation.newUpdate(info.getContentUri()).withValues(info.toContentValues(context.getPackageName())).build());

        try {
            AppLog.logger.info(this, "#startMultiDownloadThreads#Transaction-------->>>>> Begin  For DownloadInfo ["+info.id+"]");
            results = context.getContentResolver().applyBatch("com.quqi.browser.provider.download", operations);
            if(results != null ){
                for(int i = 0; i < results.length; i++){
                    ContentProviderResult result = results[i];
                    if(result != null){
                        if(i == 0){
                            AppLog.logger.info(this, "#startMultiDownloadThreads#for<parent>: uri = "+(result.uri != null ?result.uri.toString() : "NULL"));
                        } else {
                            AppLog.logger.info(this, "#startMultiDownloadThreads#for<part>: uri = "+(result.uri != null ?result.uri.toString() : "NULL"));
                        }
                    }
                }
            }
            AppLog.logger.info(this, "#startMultiDownloadThreads#Transaction-------->>>>> End  For DownloadInfo ["+info.id+"]");
        }catch (RemoteException e) {
            AppLog.logger.info(this, "#startMultiDownloadThreads#applyBatch : RemoteException occurs = "+e.toString());
        }catch (OperationApplicationException e){
            AppLog.logger.info(this, "#startMultiDownloadThreads#applyBatch : OperationApplicationException occurs = "+e.toString());
        }
        AppLog.logger.info(TAG, "Update And Insert Parts Info to DB for DownloadInfo = [ " + info.title + " ]" , true);

    }

    /**
     * Sets the split threshold from the network type. Wi-Fi gives 419,430 bytes, 4G 209,715, 3G
     * 102,400, and 2G, unknown generations or other types 20,480. Integer division truncates, e.g.
     * 1,048,576 / 5 = 209,715. Tasks read the new value at their next split decision.
     */
    public static void updateMinPartBytes(){
        NetStateUtil.NetworkType netType = NetStateUtil.getNetworkType();
        switch (netType){
            case TYPE_WIFI :
                minPartBytes = MEDIUM_PART_SIZE * 2 / 5;
                break;
            case TYPE_MOBILE :
                int generation = netType.generation;
                switch (generation){
                    case 2 :
                        minPartBytes = MIN_PART_SIZE / 5;
                        break;
                    case 3 :
                        minPartBytes = MIN_PART_SIZE;
                        break;
                    case 4 :
                        minPartBytes = MEDIUM_PART_SIZE / 5;
                        break;
                    default :
                        minPartBytes = MIN_PART_SIZE / 5;
                        break;
                }
                break;
            default :
                minPartBytes = MIN_PART_SIZE / 5;
                break;
        }
        // The log shows the generation only for mobile networks, and reports the threshold both
        // per part and multiplied by PART_COUNT.
        AppLog.logger.info(TAG, "Current NetworkType is "+netType.toString() + (netType == NetStateUtil.NetworkType.TYPE_MOBILE ? "("+netType.generation+"G)" : ""), true);
        AppLog.logger.info(TAG, "MIN_BYTE For Multi Downloading is "+ FileSizeFormatter.formatFileSize(minPartBytes * PART_COUNT) + "(Total) : "+FileSizeFormatter.formatFileSize(minPartBytes)+"(Every)",true);
    }
    /**
     * 根据父线程ID清空数据库中的所有子线程数据，一般用于重新下载使用
     */
    public static boolean deletePartsFromDatabase(long parentId){
        // Deletes every row whose download_parent_id matches, through the same URI used for
        // queries. Returns true whenever a context exists, whether or not any row matched.
        AppLog.logger.info("Multi", "#deletePartsFromDatabase : parentId = "+parentId);
        Context context = BrowserApplicationContext.instance;
        if(context == null){
            return false;
        }

        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(parentId);
        context.getContentResolver().delete(DownloadUtils.UpdateUtils.QUERY_URI,
                "download_parent_id = ? ", selectionArgs);
        return true;
    }

    /**
     * 根据父线程Id获取该下载的所有子线程数据
     */
    public static Cursor queryPartsByParentId(Context context, long parentId){
        // The caller owns the returned cursor; both callers in this class close it in finally.
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(parentId);
        return context.getContentResolver().query(DownloadUtils.UpdateUtils.QUERY_URI, null,
                "download_parent_id = ? ", selectionArgs, null);
    }

    /**
     * 当前这个下载是否是未分块的单块。
     */
    public static boolean isSinglePartPending(DownloadInfo info){
        // True for any unfinished row that is neither a split parent (-3) nor a -4 restart, which
        // includes part rows with thread id 0 or more.
        return ( info != null && !isCompleted(info) && info.threadId != -3 && info.threadId != -4);
    }

    /**
     * Rejects exactly the codes 4, 8, 16 and 32; every other status, including 200 and 491, counts
     * as recoverable.
     */
    public static boolean isRecoverable(int statusCode) {
        return statusCode != 8 && statusCode != 16
                && statusCode != 32 && statusCode != 4;
    }
}
