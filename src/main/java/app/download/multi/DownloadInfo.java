package app.download.multi;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.component.BrowserApplicationContext;

import app.browser.core.SingletonHolder;
import app.ui.dialog.ConfirmDialog;

/**
 * One row of the download provider, in memory. A split download has a parent row (threadId -3)
 * and PART_COUNT part rows (threadId 0..4, parentId = the parent's id, seekBytes = where the part
 * starts in the file). Other threadIds: -1/-6 new, -2 single stream started, -4 restart, -5 old
 * single stream. kind 1 is a download the user sees, kind 2 a part. control 1 means paused by the
 * user. fileName is the full path of the file.
 * Column names other than those MultiDownloadTask writes follow the Android download provider.
 */
public class DownloadInfo implements Cloneable {

    public long id;
    public String url;
    public String fileName;
    public String mimeType;
    public String title;
    public String extra;
    public String eTag;
    public int status = 190;
    public int control;
    public int kind = 1;
    public int threadId = -1;
    public long parentId = -1;
    public int visibility = 1;
    public int numFailed;
    public int retryCount;
    public int priority;
    public boolean deleted;
    public long totalBytes = -1;
    public long currentBytes;
    public long seekBytes;
    public long speed;
    public long lastMod;

    /** Kept in memory only (DownloadInfoCache), for the timing lines of the log. */
    public long startTime;
    public long endTime;
    public long maxSpeed;

    /** Cleared once the completion notification was shown for this instance. */
    public boolean notifyComplete = true;

    public Context context;
    public NotificationHandler notificationHandler;

    public Uri getContentUri() {
        return ContentUris.withAppendedId(DownloadUtils.UpdateUtils.CONTENT_URI, id);
    }

    public Uri getUri() {
        return getContentUri();
    }

    /** 2 for images (their progress is never shown), 1 for anything else. */
    public int getFileType() {
        return mimeType != null && mimeType.startsWith("image/") ? 2 : 1;
    }

    /**
     * Writes this row back to the provider, except control and deleted: the user's pause or
     * deletion may have come in since they were read, and the task only reads them (checkStopped).
     */
    public void persist() {
        Context ctx = context != null ? context : BrowserApplicationContext.instance;
        if (ctx == null) {
            return;
        }
        ContentValues values = toContentValues(ctx.getPackageName());
        values.remove("control");
        values.remove("deleted");
        ctx.getContentResolver().update(getContentUri(), values, null, null);
    }

    public ContentValues toContentValues(String packageName) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("uri", url);
        values.put("_data", fileName);
        values.put("mimetype", mimeType);
        values.put("title", title);
        values.put("extra", extra);
        values.put("etag", eTag);
        values.put("status", status);
        values.put("control", control);
        values.put("download_kind", kind);
        values.put("download_thread_id", threadId);
        values.put("download_parent_id", parentId);
        values.put("visibility", visibility);
        values.put("numfailed", numFailed);
        values.put("download_retry_count", retryCount);
        values.put("download_priority", priority);
        values.put("deleted", deleted);
        values.put("total_bytes", totalBytes);
        values.put("current_bytes", currentBytes);
        values.put("download_seek_bytes", seekBytes);
        values.put("download_speed", speed);
        values.put("lastmod", lastMod);
        values.put("notificationpackage", packageName);
        return values;
    }

    @Override
    public DownloadInfo clone() throws CloneNotSupportedException {
        return (DownloadInfo) super.clone();
    }

    /**
     * Called when the download this row belongs to has just succeeded. An image saved to be
     * shared (the long-press menu's share image, extra "share_image_extra") is offered for
     * sharing as an image saved before is: the file's path and the current page's title.
     */
    public void onComplete() {
        sendCompletedIntent();
        if ("share_image_extra".equals(extra)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BCBrowserActivity activity = SingletonHolder.currentActivity;
                    if (activity != null && activity.getCurrentTab() != null) {
                        ConfirmDialog.show(activity, fileName, activity.getCurrentTab().getTitle());
                    }
                }
            });
        }
    }

    /** Called when the download this row belongs to has just failed. */
    public void onFailure() {
        sendCompletedIntent();
    }

    /**
     * Like the Android download provider: tells this app's receivers that the download (the parent
     * for a part row) has ended.
     */
    private void sendCompletedIntent() {
        Context ctx = context != null ? context : BrowserApplicationContext.instance;
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intent.setPackage(ctx.getPackageName());
        intent.putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, threadId >= 0 ? parentId : id);
        ctx.sendBroadcast(intent);
    }

    @Override
    public String toString() {
        return "DownloadInfo{id=" + id + ", parentId=" + parentId + ", threadId=" + threadId
                + ", status=" + status + ", control=" + control + ", bytes=" + currentBytes + "/" + totalBytes
                + ", speed=" + speed + ", file=" + fileName + "}";
    }

    /**
     * Reads rows of a provider cursor into DownloadInfo objects. read() reads the row the cursor is
     * on into a new object; readInto() re-reads the current row into an existing one.
     */
    public static class DownloadInfoReader {

        public final ContentResolver resolver;
        public final Cursor cursor;

        public DownloadInfoReader(ContentResolver resolver, Cursor cursor) {
            this.resolver = resolver;
            this.cursor = cursor;
        }

        public DownloadInfo read(Context context, NotificationHandler handler) {
            DownloadInfo info = new DownloadInfo();
            info.context = context;
            info.notificationHandler = handler;
            readInto(info);
            return info;
        }

        public void readInto(DownloadInfo info) {
            info.id = getLong("_id", info.id);
            info.url = getString("uri", info.url);
            info.fileName = getString("_data", info.fileName);
            info.mimeType = getString("mimetype", info.mimeType);
            info.title = getString("title", info.title);
            info.extra = getString("extra", info.extra);
            info.eTag = getString("etag", info.eTag);
            info.status = (int) getLong("status", info.status);
            info.control = (int) getLong("control", info.control);
            info.kind = (int) getLong("download_kind", info.kind);
            info.threadId = (int) getLong("download_thread_id", info.threadId);
            info.parentId = getLong("download_parent_id", info.parentId);
            info.visibility = (int) getLong("visibility", info.visibility);
            info.numFailed = (int) getLong("numfailed", info.numFailed);
            info.retryCount = (int) getLong("download_retry_count", info.retryCount);
            info.priority = (int) getLong("download_priority", info.priority);
            info.deleted = getLong("deleted", info.deleted ? 1 : 0) == 1;
            info.totalBytes = getLong("total_bytes", info.totalBytes);
            info.currentBytes = getLong("current_bytes", info.currentBytes);
            info.seekBytes = getLong("download_seek_bytes", info.seekBytes);
            info.speed = getLong("download_speed", info.speed);
            info.lastMod = getLong("lastmod", info.lastMod);
        }

        private String getString(String column, String old) {
            int index = cursor.getColumnIndex(column);
            return index < 0 ? old : cursor.getString(index);
        }

        private long getLong(String column, long old) {
            int index = cursor.getColumnIndex(column);
            return index < 0 || cursor.isNull(index) ? old : cursor.getLong(index);
        }
    }
}
