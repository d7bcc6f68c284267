/*
 * Builds and posts the Android status-bar notifications for downloads, from live progress bars to
 * summaries of finished downloads. updateNotification takes the current DownloadInfo collection
 * and, while holding that collection's lock, runs three passes in order: running downloads get a
 * progress notification limited to one refresh per 500 ms per download, completed ones get a short
 * per-file notification, and finished ones are grouped into success and failure summaries. The
 * summary pass writes visibility 0 back to the download provider for each download it reported, so
 * later passes classify them differently. The static startTimes and lastUpdateTimes maps are
 * shared by every instance and keyed by the download id cast to int. Start, paused and pending
 * notifications are posted and then cancelled straight away under fixed ids.
 */
package com.lornelio.browser.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bc.datalayer.R;
import com.lornelio.baselibrary.utils.NetUtils;
import com.lornelio.browser.download.ui.DownloadActivity;

import com.lornelio.browser.component.BrowserApplicationContext;
import app.download.multi.DownloadInfo;
import app.browser.util.DownloadHelper;
import app.download.multi.AppLog;
import app.download.multi.DownloadUtils;
import app.download.multi.NotificationHandler;
import app.download.multi.ContextNotificationHandler;
import app.device2.BitmapUtils;
import app.user.FileSizeFormatter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * getInstance keeps one instance for the process, built from the first context passed in; each
 * instance owns its notification manager, its channel object and a handler that posts and cancels
 * notifications by download id.
 */
public class DownloadNotification {
    public static final String LOG_TAG = "DownloadNotification";
    /**
     * Used for resources, system services and intent targets; after the first getInstance call
     * this is whatever context built the singleton.
     */
    public Context context;
    public static volatile DownloadNotification instance;
    /**
     * Progress, summary and completed-download notifications go through this handler, keyed by
     * download id or summary id; the start, paused, pending and auto-cancel notifications call
     * notificationManager directly instead.
     */
    public NotificationHandler notifier;
    public static final int NOTIFICATION_ID_START      = 25602561;
    public static final int NOTIFICATION_ID_COMPLETE   = 25602562;
    public static Status currentStatus = Status.invisible;

    public NotificationManager notificationManager;
    /**
     * Stays null below API 26; each posting path registers it on API 26 and later right before
     * building, and registering the same channel id again does not add a second channel.
     */
    public NotificationChannel notificationChannel;

    /**
     * 取消文件下载等待的通知id
     */
    public static final int NOTIFICATION_ID_WAITING = 10000;
    /**
     * 取消文件下载暂停的通知id
     */
    public static final int NOTIFICATION_ID_PAUSED = 10001;
    /**
     * 取消文件下载完成的通知id
     */
    public static final int NOTIFICATION_ID_COMPLETE_SUCCESS = 10002;
    /**
     * 文件下载失败的通知id
     */
    public static final int NOTIFICATION_ID_COMPLETE_FAILED = 10003;

    // 文件下载组件的通知的渠道id
    public static final String CHANNEL_ID = "QBrowser";
    // 文件下载通知栏名称
    public static final String CHANNEL_NAME = "Downloader";

    /**
     * Minimum gap between two progress posts for one download; postRunningDownloadNotification
     * compares it against lastUpdateTimes.
     */
    public static final long UPDATE_INTERVAL_MS = 500L;
    /**
     * Records the first time a download's progress was posted, shown as the notification's "when"
     * so the time stays fixed while the progress bar moves.
     */
    public static SparseArray<Long> startTimes = new SparseArray<Long>();
    public static SparseArray<Long> lastUpdateTimes = new SparseArray<Long>();

    /**
     * The channel is only created as an object here; it is registered with the system each time a
     * notification is about to be posted.
     */
    public DownloadNotification(Context context) {
        this.context = context;
        this.notifier = new ContextNotificationHandler(context);
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        }
    }

    public enum Status {
        invisible,
        downloading,
        downloadcompleted,
        reset,
        clear_downloading,
        share_photo_fail,
        download_error
    }

    /**
     * The whole method is synchronized on the class, so only one thread can construct the
     * instance; later calls ignore their context argument and return the first instance.
     */
    public static synchronized DownloadNotification getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadNotification.class) {
                if (instance == null) {
                    instance = new DownloadNotification(context);
                }
            }
        }
        return instance;
    }

    /**
     * Updates relevant notifications.
     */
    public void updateNotification(Collection<DownloadInfo> downloads) {
        // downloads must not be null: the log line tolerates null, but synchronizing on it throws.
        // Holding its lock keeps any other code that locks the same collection out for all three
        // passes.
        AppLog.logger.info(this, "#updateNotification : downloads.size = "+(downloads == null ? "Null" : downloads.size()));
        synchronized (downloads) {
            // The order matters: progress bars come first, then per-file completion notifications,
            // then the summaries, which are skipped entirely while any download still has status
            // 192.
            updateActiveNotification(downloads);
            updateCompletedNotification(downloads);
            updateTotalCompleteNotification(downloads);
        }
    }

    /**
     * 当前无下载的任务时,不显示下载进度
     */
    private void cancelDownloadAllNotification() {
        AppLog.logger.info(this, "#cancelDownloadAllNotification : ");
        // Removes both summary notifications whenever a running download's progress is about to be
        // posted, so a summary does not stay next to a live progress bar.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID_COMPLETE_SUCCESS);
        nm.cancel(NOTIFICATION_ID_COMPLETE_FAILED);
    }

    /**
     * Receives the successful downloads from updateTotalCompleteNotification despite the parameter
     * name; an empty list posts nothing, and tapping the summary broadcasts DOWNLOAD_LIST with the
     * first download's URI.
     */
    private void showCompleteSuccessNotification(ArrayList<DownloadInfo> failedDownloads) {
        AppLog.logger.info(LOG_TAG, "#showCompleteSuccessNotification : failedDownloads.size = "+(failedDownloads == null ? 0 : failedDownloads.size()));
        int totalCount = failedDownloads.size();
        if (totalCount == 0) {
            return;
        }

        // build intent
        Intent noNotificationIntent = new Intent("android.intent.action.DOWNLOAD_LIST");
        // Setting an explicit class name sends the broadcast only to DownloadReceiver inside this
        // package.
        noNotificationIntent.setClassName(context.getPackageName(), DownloadReceiver.class.getName());
        noNotificationIntent.setData(ContentUris.withAppendedId(DownloadUtils.UpdateUtils.CONTENT_URI, failedDownloads.get(0).id));

        // build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ID);
        builder.setWhen(System.currentTimeMillis());
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
        builder.setSmallIcon(R.drawable.app_icon);
        builder.setContentIntent(PendingIntent.getBroadcast(context, 0, noNotificationIntent, 0));
        builder.setAutoCancel(true);
        builder.setContentText(context.getString(com.quqi.browser.R.string.j1));
        // The title resource is formatted with the count, so three successful downloads give one
        // notification with 3 in its title.
        builder.setContentTitle(context.getResources().getString(com.quqi.browser.R.string.w8, totalCount));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(notificationChannel!=null){
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
       Notification notification = builder.build();

        //Step2. add this Notification
        this.notifier.postNotification(NOTIFICATION_ID_COMPLETE_SUCCESS, notification);

        // 修改已完成下载应该已通知的状态
        changeDownloadNotificationVisibility(failedDownloads);
    }

    /**
     * 更新任务结束的下载的通知状态
     * @param downloads 下载任务集合
     */
    private void updateTotalCompleteNotification(Collection<DownloadInfo> downloads) {
        // A single download with status 192 ends this pass at once, before anything is posted or
        // hidden. Otherwise each download is sorted once. Example: A succeeded with visibility 1,
        // B failed with visibility 1, C succeeded with visibility 0. That gives a success summary
        // for 1, a failure summary for 1, and a DOWNLOAD_HIDE broadcast for C.
        AppLog.logger.info(this, "#updateTotalCompleteNotification : downloads.size = "+(downloads == null ? "Null" : downloads.size()));
        ArrayList<DownloadInfo> otherDownloads = new ArrayList<DownloadInfo>();
        ArrayList<DownloadInfo> successDownloads = new ArrayList<DownloadInfo>();
        ArrayList<DownloadInfo> failedDownloads = new ArrayList<DownloadInfo>();
        for (DownloadInfo download : downloads) {
            if (download.status == 192) {
                return;
            }
            if (DownloadUtils.UpdateUtils.isSuccessStatus(download.status) && download.visibility == 1) {
                successDownloads.add(download);
            } else if (DownloadUtils.UpdateUtils.isErrorStatus(download.status) && download.visibility == 1) {
                failedDownloads.add(download);
            } else {
                // This bucket gets every download not matched above, including finished ones
                // already marked visibility 0 and any that are neither success nor error.
                otherDownloads.add(download);
            }
        }

        showCompleteSuccessNotification(successDownloads);
        showCompleteFailedNotification(failedDownloads);
        hideOtherNotification(otherDownloads);
    }

    /**
     * Same flow as the success summary but under NOTIFICATION_ID_COMPLETE_FAILED, with its own
     * small icon, its own title resource and a ticker; afterwards the failed rows are also set to
     * visibility 0.
     */
    private void showCompleteFailedNotification(ArrayList<DownloadInfo> failedDownloads) {
        AppLog.logger.info(LOG_TAG, "#showCompleteFailedNotification : failedDownloads.size = "+(failedDownloads == null ? 0 : failedDownloads.size()));
        int totalCount = failedDownloads.size();
        if (totalCount == 0) {
            return;
        }

        // build intent
        Intent noNotificationIntent = new Intent("android.intent.action.DOWNLOAD_LIST");
        noNotificationIntent.setClassName(context.getPackageName(), DownloadReceiver.class.getName());
        noNotificationIntent.setData(ContentUris.withAppendedId(DownloadUtils.UpdateUtils.CONTENT_URI, failedDownloads.get(0).id));

        // build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ID);
        builder.setWhen(System.currentTimeMillis());

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
        builder.setSmallIcon(com.quqi.browser.R.drawable.wc);
        builder.setContentIntent(PendingIntent.getBroadcast(context, 0, noNotificationIntent, 0));
        builder.setAutoCancel(true);
        builder.setContentText(context.getString(com.quqi.browser.R.string.j1));
        builder.setContentTitle(context.getResources().getString(com.quqi.browser.R.string.w7, totalCount));
        builder.setTicker(context.getResources().getString(com.quqi.browser.R.string.w7, totalCount));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(notificationChannel!=null){
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        Notification notification = builder.build();

        //Step2. add this Notification
        this.notifier.postNotification(NOTIFICATION_ID_COMPLETE_FAILED, notification);

        // 修改已完成下载应该已通知的状态
        changeDownloadNotificationVisibility(failedDownloads);
    }

    /**
     * 更新任务在未结束下载的通知状态
     * @param downloads 下载任务集合
     */
    private void updateActiveNotification(Collection<DownloadInfo> downloads) {
        // Only this pass skips null entries; status 192 leads to a progress post, while waiting
        // statuses cancel the download's notification through the notifier without touching the
        // provider row.
        AppLog.logger.info(this, "#updateActiveNotification : downloads.size = "+(downloads == null ? "Null" : downloads.size()));
        for (DownloadInfo download : downloads) {
            if (download == null) {
                continue;
            }

            if (download.status == 192) {
                //显示正在下载的通知
                updateRunningDownloadNotification(download);
            } else if (isWaitingStatus(download.status)) {
                //隐藏某一个通知
                hideNotificationWithoutVisibilityChange(download.id);
            }
        }
    }

    /**
     * 是否为正在下载的任务
     * @param downloadInfo 下载任务的信息
     * @return true, 正在下载
     */
    private boolean isRunningDownload(DownloadInfo downloadInfo) {
        // True for statuses 100 to 199 whose visibility is not 2; for example status 192 with
        // visibility 0 passes, but status 192 with visibility 2 does not.
        if (downloadInfo == null) {
            return false;
        }
        int status = downloadInfo.status;
        return 100 <= status && status < 200
                && downloadInfo.visibility != 2;
    }

    private void updateCompletedNotification(Collection<DownloadInfo> downloads) {
        AppLog.logger.info(this, "#updateCompletedNotification : downloads.size = "+(downloads == null ? "Null" : downloads.size()));
        // Unlike the active pass, entries here are dereferenced without a null check.
        for (DownloadInfo download : downloads) {
            if (!isCompletedDownload(download)) {
                continue;
            }
            showCompleteNotification(context, download);
        }
    }

    /**
     * 是否已结束的下载任务
     * @param downloadInfo 下载任务的信息
     * @return true, 已完成下载
     */
    private boolean isCompletedDownload(DownloadInfo downloadInfo) {
        // Matches both successful and failed final statuses with visibility 1;
        // showCompleteNotification then drops the failed ones.
        return downloadInfo.status >= 200 && downloadInfo.visibility == 1;
    }

    /**
     * Does not cancel anything itself: it broadcasts DOWNLOAD_HIDE with the download's URI and
     * leaves the handling to DownloadReceiver.
     */
    private void hideNotification(long downloadId) {
        AppLog.logger.info(LOG_TAG, "#hideNotification : downloadId = "+downloadId);
        Intent intent = new Intent("android.intent.action.DOWNLOAD_HIDE");
        intent.setClassName(context.getPackageName(), DownloadReceiver.class.getName());
        intent.setData(ContentUris.withAppendedId(DownloadUtils.UpdateUtils.CONTENT_URI, downloadId));
        context.sendBroadcast(intent);
    }

    private void hideNotificationWithoutVisibilityChange(long downloadId) {
        AppLog.logger.info(this, "#hideNotificationNotChangeVisibleState : downloadId = "+downloadId);
        // Building the URI and then parsing it again gives back the same id, which is cancelled
        // directly; no broadcast is sent and the provider row's visibility stays as it is.
        Uri contentUri = ContentUris.withAppendedId(DownloadUtils.UpdateUtils.CONTENT_URI, downloadId);
        notifier.cancelNotification(ContentUris.parseId(contentUri));
    }

    /**
     * 隐藏下载任务其他状态的通知
     * @param otherDownloads 下载等待
     */
    private void hideOtherNotification(ArrayList<DownloadInfo> otherDownloads) {
        AppLog.logger.info(this, "#hideOtherNotification : otherDownloads.size = "+(otherDownloads == null ? "Null" : otherDownloads.size()));
        // Sends one DOWNLOAD_HIDE broadcast per download, so N leftover downloads mean N
        // broadcasts on every update.
        for (DownloadInfo download :otherDownloads) {
            hideNotification(download.id);
        }
    }

    /**
     * 修改已完成下载应该已通知的状态
     * @param failedDownloads 下载失败的任务
     */
    private void changeDownloadNotificationVisibility(Collection<DownloadInfo> failedDownloads) {
        // Updates each download's provider row to visibility 0, one resolver call per download;
        // the DownloadInfo objects in memory keep their old visibility value.
        AppLog.logger.info(this, "#changeDownloadNotificationVisibility : otherDownloads.size = "+(failedDownloads == null ? "Null" : failedDownloads.size()));
        for (DownloadInfo download :failedDownloads) {
            ContentValues downloadNotificationValues = new ContentValues();
            downloadNotificationValues.put("visibility", 0);
            context.getContentResolver().update(
                    download.getUri(),
                    downloadNotificationValues,
                    null,
                    null);
        }
    }

    /**
     * 下载状态是否需要隐藏正在下载的通知
     * @param status 下载状态
     */
    private boolean isWaitingStatus(int status) {
        // 192 is not in this set, so a running download never reaches the cancel branch of
        // updateActiveNotification.
        return status == 190
                || status == 193
                || status == 195
                || status == 196
                || status == 200;
    }

    /**
     * Takes a snapshot of one download for a progress notification. It is an inner class because
     * an empty fileName falls back to a string resource read through context. The speed is
     * multiplied by 1000 before formatting, so a speed of 5 passes 5000 to formatFileSize.
     */
    class ProgressInfo {
        public ProgressInfo(DownloadInfo download) {
            totalBytes = download.totalBytes;
            currentBytes = download.currentBytes;
            speedText = FileSizeFormatter.formatFileSize(download.speed * 1000L);
            downloadId = download.id;

            title = download.fileName;
            if (TextUtils.isEmpty(title)) {
                title = context.getResources().getString(com.quqi.browser.R.string.ne);
            }

            iconResId = DownloadHelper.FileIcons.getIconRes(download.fileName);
        }

        public int iconResId;
        public long totalBytes;
        public long currentBytes;
        public String title;
        public String speedText;
        public long downloadId;
    }

    private void updateRunningDownloadNotification(DownloadInfo download) {
        AppLog.logger.info(this, "#updateRunningDownloadNotification : download = "+(download == null ? "Null" : download.toString()));
        // The only caller sends status 192, so this check only rejects downloads whose visibility
        // is 2.
        if (!isRunningDownload(download)) {
            return;
        }

        // Downloads of file type 2 never show a progress bar and are hidden through the receiver
        // instead. The else-if reads as (status not 195 and not 196) or connected: status 195 with
        // no network takes the hide branch, and status 192 always posts.
        if (download.getFileType() == 2) {
            // 当前下载的是图片是否显示通知
            hideNotification(download.id);
        } else if (download.status != 195
                && download.status != 196
                || NetUtils.isConnected(context)) {

            cancelDownloadAllNotification();
            postRunningDownloadNotification(download);

        } else {
            //如果不满足, hide这个通知
            hideNotification(download.id);
        }
    }

    /**
     * 显示正在下载的通知
     * @param download 下载信息
     */
    private void postRunningDownloadNotification(DownloadInfo download) {
        AppLog.logger.info(this, "#postRunningDownloadNotification : download = "+(download == null ? "Null" : download.toString()));
        // build intent
        Intent runningDownloadIntent = new Intent();
        runningDownloadIntent.setClass(context, DownloadActivity.class);

        long now = System.currentTimeMillis();
        // The key is the id cast to int, so two ids that differ by a multiple of 2^32 share the
        // same start and last-update entries.
        int hash = (int) download.id;
        long firstStartTime;
        if (startTimes.get(hash) == null) {
            //当前源下载的开始时间
            startTimes.put(hash, now);
            firstStartTime = now;
        } else {
            firstStartTime = startTimes.get(hash);
        }

        //每个下载对应的最近的更新时间,初始化时,先把现在作为lastupdate的时间
        if (lastUpdateTimes.get(hash) == null) {
            lastUpdateTimes.put(hash, now);
        } else if (now - lastUpdateTimes.get(hash) < UPDATE_INTERVAL_MS) {
            //每隔500ms更新一次通知
            AppLog.logger.info(this, "#postRunningDownloadNotification : Do Not Update");
            return;
        } else {
            //如果当次的时间与上次的时间差大于设置的更新间隔,就更新上次的更新时间
            lastUpdateTimes.put(hash, now);
            AppLog.logger.info(this, "#postRunningDownloadNotification : To Update ... ...");
        }

        // On API 19 the intent carries the download's start time as its data
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            runningDownloadIntent.setData(Uri.parse(Long.toString(firstStartTime)));
        }

        ProgressInfo progressInfo = new ProgressInfo(download);

        StringBuffer progress = buildProgressText(progressInfo);

        // build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ID);
        builder.setWhen(firstStartTime);
        builder.setLargeIcon(BitmapUtils.decodeResource(context.getResources(), progressInfo.iconResId));
        builder.setSmallIcon(R.drawable.app_icon);
        builder.setContentIntent(PendingIntent.getActivity(context,0,runningDownloadIntent,0));
        builder.setOngoing(true);
        // The text is the progress string, five spaces, then the formatted speed followed by "/s".
        builder.setContentText(progress+"     "+progressInfo.speedText +"/s");
        builder.setContentTitle(progressInfo.title);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(notificationChannel!=null){
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // A total of 0 posts nothing, which also avoids dividing by zero; otherwise 2,500,000 of
        // 10,000,000 bytes gives a bar at 25 out of 100.
        if (progressInfo.totalBytes != 0) {
            builder.setProgress(100, (int) (progressInfo.currentBytes * 100 / progressInfo.totalBytes), false);
            Notification notification = builder.build();
            //Step2. add this Notification
            this.notifier.postNotification(download.id, notification);
        }
    }

    /**
     * Builds the tag resource, two spaces, the formatted current size, a slash and the formatted
     * total size; ProgressInfo.speedText is appended later by the caller.
     */
    private StringBuffer buildProgressText(ProgressInfo progressInfo) {
        StringBuffer progress = new StringBuffer();
        String downloadTagString = context.getResources().getString(com.quqi.browser.R.string.mu);
        progress.append(downloadTagString);

        progress.append("  " + FileSizeFormatter.formatSize(progressInfo.currentBytes));
        progress.append("/").append(FileSizeFormatter.formatSize(progressInfo.totalBytes));
        return progress;
    }

    public void showStartNotification(Context context, String str) {
        AppLog.logger.info(LOG_TAG, "#showStartNotification : fileName = "+str);
        // Sent through showAutoCancelNotification, so the start notification is posted and
        // cancelled right away under NOTIFICATION_ID_START.
        showAutoCancelNotification(context, str, NOTIFICATION_ID_START, com.quqi.browser.R.drawable.od);
    }

    public void showPausedNotification(Context context) {
        final String QUERY_PENDING_DOWNLOAD = "status = ? OR status = ?";
        ContentResolver resolver = BrowserApplicationContext.instance.getContentResolver();
        // Counts the provider rows whose status is 195 or 196; only a non-empty result posts
        // anything. The query uses the application-wide resolver rather than the context argument.
        Cursor cursor = resolver.query(DownloadUtils.UpdateUtils.CONTENT_URI, null, QUERY_PENDING_DOWNLOAD,
                new String[]{Integer.toString(195),
                        Integer.toString(196)}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(notificationChannel!=null){
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
                String str = context.getString(com.quqi.browser.R.string.nk);
                Notification noti = new NotificationCompat.Builder(context,CHANNEL_ID)
                        .setSmallIcon(R.drawable.app_icon)
                        .setTicker(str)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(str)
                        .setContentText("")
                        .setContentIntent(PendingIntent.getBroadcast(context, 0, new Intent(), 0))
                        .build();
                // Cancelled right after notify under the same id, so nothing stays in the shade
                // under NOTIFICATION_ID_PAUSED.
                notificationManager.notify(NOTIFICATION_ID_PAUSED, noti);
                notificationManager.cancel(NOTIFICATION_ID_PAUSED);
            }
        }
        // The cursor is closed whether or not anything was posted, and any exception from close is
        // ignored.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Same query and post-then-cancel flow as showPausedNotification, but with its own text and
     * NOTIFICATION_ID_WAITING; notify and cancel go through the argument context's manager, while
     * the channel is registered on the field's manager.
     */
    public void showPendingNotification(Context context) {
        final String QUERY_PENDING_DOWNLOAD = "status = ? OR status = ?";
        ContentResolver resolver = BrowserApplicationContext.instance.getContentResolver();
        Cursor cursor = resolver.query(DownloadUtils.UpdateUtils.CONTENT_URI, null, QUERY_PENDING_DOWNLOAD,
                new String[]{Integer.toString(195),
                        Integer.toString(196)}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String str = context.getString(com.quqi.browser.R.string.nj);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if(notificationChannel!=null){
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
                Notification noti = new NotificationCompat.Builder(context,CHANNEL_ID)
                        .setSmallIcon(R.drawable.app_icon)
                        .setTicker(str)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(str)
                        .setContentText("")
                        .setContentIntent(PendingIntent.getBroadcast(context, 0, new Intent(), 0))
                        .build();
                nm.notify(NOTIFICATION_ID_WAITING, noti);
                nm.cancel(NOTIFICATION_ID_WAITING);
            }
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Precondition: info is not null. notifyComplete is cleared before posting, so each
     * DownloadInfo instance notifies at most once; failed downloads never do.
     */
    public void showCompleteNotification(Context context, DownloadInfo info) {
        AppLog.logger.info(LOG_TAG,"#showCompleteNotification : info = "+(info == null ? "NULL" : info.toString()));
        // 下载失败或者已经显示过下载完成时不再通知
        if (!DownloadUtils.UpdateUtils.isErrorStatus(info.status) && info.notifyComplete) {
            info.notifyComplete = false;
            // Uses the single id NOTIFICATION_ID_COMPLETE for every file, so completions for
            // different files all share one notification slot.
            showAutoCancelNotification(context, info.fileName, NOTIFICATION_ID_COMPLETE, com.quqi.browser.R.drawable.oc);
        }
    }

    /**
     * Creating the channel, building, posting and cancelling all sit inside one try block, so any
     * failure there only prints a stack trace and the caller continues.
     */
    private void showAutoCancelNotification(Context context, String str, int id, int icon) {
        AppLog.logger.info(LOG_TAG, "#showAutoCancelNotification : fileName = " + str +" , id = "+id);
        //清除上一个下载通知
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(notificationChannel!=null){
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            Notification noti = new NotificationCompat.Builder(context,CHANNEL_ID)
                    .setSmallIcon(icon)
                    .setTicker(str)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(str)
                    .setContentText("")
                    .setContentIntent(PendingIntent.getBroadcast(context, 0, new Intent(), 0))
                    .build();
            // notify followed at once by cancel on the same id means the notification does not
            // stay in the shade.
            notificationManager.notify(id, noti);
            notificationManager.cancel(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For Download Complete notification
     */
    public void notificationForCompletedDownload(long id, String title, int status, int destination, long timestamp) {
        AppLog.logger.info(this,"#notificationForCompletedDownload : id = "+id);
        // A null or empty title falls back to a string resource.
        if (title == null || title.length() == 0) {
            title = context.getResources().getString(com.quqi.browser.R.string.ne);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(notificationChannel!=null){
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        Uri uri = ContentUris.withAppendedId(DownloadUtils.UpdateUtils.CONTENT_URI, id);

        String caption = null;
        Intent intent = null;
        // Failed downloads always get DOWNLOAD_LIST. Successful ones get DOWNLOAD_OPEN unless
        // destination is 5; for example, a success with destination 5 also gets DOWNLOAD_LIST.
        if (DownloadUtils.UpdateUtils.isErrorStatus(status)) {
            //Failed Download
            caption = context.getResources().getString(com.quqi.browser.R.string.w6);
            intent = new Intent("android.intent.action.DOWNLOAD_LIST");
        } else {
            //Completed Download
            caption = context.getResources().getString(com.quqi.browser.R.string.w5);
            if (destination != 5) {
                intent = new Intent("android.intent.action.DOWNLOAD_OPEN");
            } else {
                intent = new Intent("android.intent.action.DOWNLOAD_LIST");
            }
        }

        intent.setClassName(context.getPackageName(), DownloadReceiver.class.getName());
        intent.setData(uri);

        Intent intentHide = new Intent("android.intent.action.DOWNLOAD_HIDE");
        intentHide.setClassName(context.getPackageName(), DownloadReceiver.class.getName());
        intentHide.setData(uri);

        // Tapping sends the open or list intent; dismissing sends DOWNLOAD_HIDE for this download.
        Notification noti = new NotificationCompat.Builder(context,CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setWhen(timestamp)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(caption)
                .setContentIntent(PendingIntent.getBroadcast(context, 0, intent, 0))
                .setDeleteIntent(PendingIntent.getBroadcast(context, 0, intentHide, 0))
                .build();

        // Posted under the download's id, the same id the progress notification for that download
        // was posted under through this notifier.
        this.notifier.postNotification(id, noti);
    }

}
