package app.download.multi;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lornelio.browser.component.BrowserApplicationContext;
import com.lornelio.browser.download.DownloadNotification;

import app.browser.core.SingletonHolder;
import app.network.monitor.NetworkStateMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts, pauses, restarts and deletes the rows of the download provider and runs a
 * MultiDownloadTask for each started download. openTask (asked for pending and running items of
 * the list, whose running items that cannot resume get the "cannot_support_resume" dialog
 * instead) pauses the task this process runs. Guess: it starts the task when this process is not
 * running it yet.
 */
public class DownloadTaskManager {

    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    /** Runs the MultiDownloadTasks and the part and single tasks they start. */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    /** Progress of one download, for the self-update screen. */
    public static class UpdateInfo {
        public long id;
        public long totalBytes;
        public long downloadedBytes;
        public String savePath;
        public int status;
    }

    /** Resumes the row (control 0, pending) and runs it. */
    public static void startTask(Context context, long id) {
        ContentValues values = new ContentValues();
        values.put("control", 0);
        values.put("status", 190);
        context.getContentResolver().update(DownloadUtils.UpdateUtils.QUERY_URI, values, "_id = ? ", new String[]{String.valueOf(id)});
        run(context, id);
    }

    /** Starts the download over: bytes 0, threadId -4 so old parts and the file are dropped. */
    public static void restartTask(Context context, long id) {
        ContentValues values = new ContentValues();
        values.put("control", 0);
        values.put("status", 190);
        values.put("current_bytes", 0);
        values.put("numfailed", 0);
        values.put("download_thread_id", -4);
        context.getContentResolver().update(DownloadUtils.UpdateUtils.QUERY_URI, values, "_id = ? ", new String[]{String.valueOf(id)});
        run(context, id);
    }

    public static void openTask(Context context, long id) {
        DownloadInfo info = DownloadInfoCache.getInstance().get(id);
        if (info == null || !DownloadUtils.UpdateUtils.isActiveStatus(info.status)) {
            startTask(context, id);
        } else {
            getInstance().stopTask(id);
        }
    }

    /** Pauses a download (control 1); its running tasks stop at their next progress check. */
    public void stopTask(long id) {
        Context context = BrowserApplicationContext.instance;
        ContentValues values = new ContentValues();
        values.put("control", 1);
        values.put("status", 193);
        context.getContentResolver().update(DownloadUtils.UpdateUtils.QUERY_URI, values,
                "_id = ? OR download_parent_id = ? ", new String[]{String.valueOf(id), String.valueOf(id)});
        DownloadInfoCache.getInstance().updateStatus(id, 193);
    }

    /** The downloads that pauseAll stopped (not the user), which resumeAll starts again. */
    private final Set<Long> pausedByNetwork = Collections.synchronizedSet(new HashSet<Long>());

    /** Pauses every unfinished download that the user has not paused (the network went away). */
    public void pauseAll() {
        Context context = BrowserApplicationContext.instance;
        Cursor cursor = context.getContentResolver().query(DownloadUtils.UpdateUtils.QUERY_URI, new String[]{"_id"},
                "download_parent_id < 0 AND deleted = 0 AND status < 200 AND control = 0", null, null);
        for (long id : ids(cursor)) {
            pausedByNetwork.add(id);
            stopTask(id);
        }
    }

    /** Starts again the downloads pauseAll stopped and every other unfinished one the user has not paused. */
    public void resumeAll() {
        Context context = BrowserApplicationContext.instance;
        Cursor cursor = context.getContentResolver().query(DownloadUtils.UpdateUtils.QUERY_URI, new String[]{"_id"},
                "download_parent_id < 0 AND deleted = 0 AND status < 200 AND control = 0", null, null);
        for (long id : ids(cursor)) {
            run(context, id);
        }
        Long[] paused = pausedByNetwork.toArray(new Long[0]);
        pausedByNetwork.clear();
        for (long id : paused) {
            startTask(context, id);
        }
    }

    /** Ids of the user's downloads (not parts): unfinished (status below 200) or finished. */
    public static long[] getTaskIds(Context context, boolean unfinished) {
        Cursor cursor = context.getContentResolver().query(DownloadUtils.UpdateUtils.QUERY_URI, new String[]{"_id"},
                "download_parent_id < 0 AND deleted = 0 AND " + (unfinished ? "status < 200" : "status >= 200"), null, null);
        return ids(cursor);
    }

    public static long[] findDownloadIds(Context context, String url) {
        Cursor cursor = context.getContentResolver().query(DownloadUtils.UpdateUtils.QUERY_URI, new String[]{"_id"},
                "uri = ? AND download_parent_id < 0 AND deleted = 0", new String[]{url}, null);
        return ids(cursor);
    }

    /** The file of a finished download of url that is still on disk, or null. */
    public static String findDownloadedPath(Context context, String url) {
        Cursor cursor = context.getContentResolver().query(DownloadUtils.UpdateUtils.QUERY_URI, new String[]{"_data"},
                "uri = ? AND status = ? AND deleted = 0", new String[]{url, "200"}, null);
        if (cursor == null) {
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public static boolean hasDownloadsInProgress(Context context) {
        return getTaskIds(context, true).length > 0;
    }

    /** Marks the rows deleted (their tasks stop) and deletes their files. */
    public static void removeTasks(Context context, long[] ids) {
        ContentResolver resolver = context.getContentResolver();
        for (long id : ids) {
            Cursor cursor = resolver.query(DownloadUtils.UpdateUtils.QUERY_URI, new String[]{"_data"},
                    "_id = ? ", new String[]{String.valueOf(id)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    new File(cursor.getString(0)).delete();
                }
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put("deleted", 1);
            values.put("status", 490);
            resolver.update(DownloadUtils.UpdateUtils.QUERY_URI, values, "_id = ? OR download_parent_id = ? ",
                    new String[]{String.valueOf(id), String.valueOf(id)});
            resolver.delete(DownloadUtils.UpdateUtils.QUERY_URI, "_id = ? OR download_parent_id = ? ",
                    new String[]{String.valueOf(id), String.valueOf(id)});
            DownloadInfoCache.getInstance().infos.remove(id);
        }
    }

    public void deleteTasks(Context context, long[] ids) {
        removeTasks(context, ids);
    }

    public void deleteByIds(long[] ids) {
        removeTasks(BrowserApplicationContext.instance, ids);
    }

    public void remove(long[] ids) {
        removeTasks(BrowserApplicationContext.instance, ids);
    }

    /** The newest download of url, or null. */
    public UpdateInfo findTask(Context context, String url) {
        Cursor cursor = context.getContentResolver().query(DownloadUtils.UpdateUtils.QUERY_URI,
                new String[]{"_id", "total_bytes", "current_bytes", "_data", "status"},
                "uri = ? AND download_parent_id < 0 AND deleted = 0", new String[]{url}, "_id DESC");
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            UpdateInfo info = new UpdateInfo();
            info.id = cursor.getLong(0);
            info.totalBytes = cursor.getLong(1);
            info.downloadedBytes = cursor.getLong(2);
            info.savePath = cursor.getString(3);
            info.status = cursor.getInt(4);
            return info;
        } finally {
            cursor.close();
        }
    }

    /** Same as findTask: the progress of the download of url that the caller has just started. */
    public UpdateInfo createTask(Context context, String url) {
        return findTask(context, url);
    }

    /** Reads the row and runs it on the executor, unless this process already runs it. */
    private static void run(Context context, long id) {
        DownloadInfo cached = DownloadInfoCache.getInstance().get(id);
        if (cached != null && cached.status == 192) {
            return;
        }
        Cursor cursor = MultiDownloadTask.queryDownloadById(context, id);
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            NotificationHandler handler = new ContextNotificationHandler(context);
            DownloadInfo info = new DownloadInfo.DownloadInfoReader(context.getContentResolver(), cursor).read(context, handler);
            DownloadInfoCache.getInstance().put(info);
            // Pauses and resumes the downloads as the network comes and goes (it watches through
            // the app's context).
            if (SingletonHolder.appContext != null) {
                NetworkStateMonitor.getInstance();
            }
            if (info.threadId == -2) {
                // A single-stream download already begun goes on where its file ends.
                executor.execute(new SingleDownloadTask(info, context, handler, ThreadPolicy.forContext(context)));
                return;
            }
            final MultiDownloadTask task = new MultiDownloadTask(info, executor, context, handler, ThreadPolicy.forContext(context));
            final Context appContext = context;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    task.run();
                    // A start that failed before any transfer began ends the row with its status.
                    if ((task.info.threadId == -1 || task.info.threadId == -6) && !MultiDownloadTask.isCompleted(task.info)) {
                        task.finish(task.resultCode);
                    }
                    // A download just split (or already split) goes on in its unfinished parts.
                    if (task.info.threadId == -3 && task.info.control == 0) {
                        Cursor parts = appContext.getContentResolver().query(DownloadUtils.UpdateUtils.QUERY_URI,
                                new String[]{"_id"}, "download_parent_id = ? AND status < 200",
                                new String[]{String.valueOf(task.info.id)}, null);
                        for (long part : ids(parts)) {
                            startTask(appContext, part);
                        }
                    }
                }
            });
        } finally {
            cursor.close();
        }
    }

    /**
     * Shows the progress and the end of the user's downloads (not their parts) in the notification,
     * read from the rows; the download tasks call it when they write progress or finish.
     */
    public static void updateNotification(Context context) {
        Cursor cursor = context.getContentResolver().query(DownloadUtils.UpdateUtils.QUERY_URI, null,
                "download_parent_id < 0 AND deleted = 0", null, null);
        if (cursor == null) {
            return;
        }
        ArrayList<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
        try {
            DownloadInfo.DownloadInfoReader reader = new DownloadInfo.DownloadInfoReader(context.getContentResolver(), cursor);
            while (cursor.moveToNext()) {
                downloads.add(reader.read(context, null));
            }
        } finally {
            cursor.close();
        }
        DownloadNotification.getInstance(context).updateNotification(downloads);
    }

    private static long[] ids(Cursor cursor) {
        ArrayList<Long> list = new ArrayList<Long>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(cursor.getLong(0));
            }
            cursor.close();
        }
        long[] result = new long[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }
}
