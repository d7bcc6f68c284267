package app.core.browser.download.task;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.lornelio.browser.component.BrowserApplicationContext;

import app.browser.util.BrowserUtils;
import app.download.multi.DownloadUtils;

/**
 * Reads the user's downloads (not their part rows) from the download provider for the download
 * list, as a cursor whose status column holds the list state (DownloadManager's PENDING, RUNNING,
 * PAUSED, SUCCESSFUL, FAILED; 64 for waiting for a network) and whose local_uri is "file://" plus
 * the file path. attachCursor reads the column indexes, which the list and its rows then use.
 * Also imported as app.base.core.download.multi.DownloadColumns.
 * Guess: the provider keeps no referrer, so the referer column is empty.
 */
public class DownloadQuery {

    public static final String[] COLUMNS = {"_id", "title", "uri", "mimetype", "referer", "total_bytes",
            "status", "local_uri", "_data", "file_name", "current_bytes", "download_speed",
            "lastmod", "download_thread_id", "reason"};

    private static final DownloadQuery INSTANCE = new DownloadQuery();

    public int idColumn = -1;
    public int titleColumn = -1;
    public int urlColumn = -1;
    public int mimeColumn = -1;
    public int referrerColumn = -1;
    /** total_bytes; the list reads it as both sizeColumn and lengthColumn. */
    public int sizeColumn = -1;
    public int lengthColumn = -1;
    public int statusColumn = -1;
    public int pathColumn = -1;
    public int fileNameColumn = -1;
    public int visibleColumn = -1;
    public int downloadedColumn = -1;
    /** The download speed column, which a row shows with "/s" (DownloadItem.formatTimestamp). */
    public int lastModifiedColumn = -1;
    public int timestampColumn = -1;
    public int threadIdColumn = -1;
    public int reasonColumn = -1;

    public static DownloadQuery getInstance() {
        return INSTANCE;
    }

    /** The list state of a provider status, or 0 when it has none. */
    public static int toListStatus(int status) {
        if (status == 190) return DownloadManager.STATUS_PENDING;
        if (status == 192) return DownloadManager.STATUS_RUNNING;
        if (status == 193 || status == 194) return DownloadManager.STATUS_PAUSED;
        if (status == 195 || status == 196) return 64;
        if (DownloadUtils.UpdateUtils.isSuccessStatus(status)) return DownloadManager.STATUS_SUCCESSFUL;
        if (DownloadUtils.UpdateUtils.isErrorStatus(status)) return DownloadManager.STATUS_FAILED;
        return 0;
    }

    public Cursor query() {
        Context context = BrowserApplicationContext.instance;
        MatrixCursor result = new MatrixCursor(COLUMNS);
        Cursor c = context.getContentResolver().query(DownloadUtils.UpdateUtils.QUERY_URI,
                new String[]{"_id", "title", "uri", "mimetype", "total_bytes", "status", "_data",
                        "current_bytes", "download_speed", "lastmod", "download_thread_id"},
                "download_parent_id < 0 AND deleted = 0", null, "_id");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    int status = c.getInt(5);
                    int listStatus = toListStatus(status);
                    String path = c.getString(6);
                    String name = path != null ? BrowserUtils.getLastPathSegment(path) : null;
                    if (name == null) {
                        name = path != null ? path : c.getString(1);
                    }
                    result.addRow(new Object[]{c.getLong(0), c.getString(1), c.getString(2), c.getString(3), null,
                            c.getLong(4), listStatus, path != null ? "file://" + path : null, path, name,
                            c.getLong(7), c.getLong(8), c.getLong(9), c.getLong(10),
                            listStatus == 0 ? status : 0});
                }
            } finally {
                c.close();
            }
        }
        // Provider changes reach the list's content observer through this uri.
        result.setNotificationUri(context.getContentResolver(), DownloadUtils.UpdateUtils.CONTENT_URI);
        return result;
    }

    public void attachCursor(Cursor cursor) {
        idColumn = cursor.getColumnIndex("_id");
        titleColumn = cursor.getColumnIndex("title");
        urlColumn = cursor.getColumnIndex("uri");
        mimeColumn = cursor.getColumnIndex("mimetype");
        referrerColumn = cursor.getColumnIndex("referer");
        sizeColumn = cursor.getColumnIndex("total_bytes");
        lengthColumn = sizeColumn;
        statusColumn = cursor.getColumnIndex("status");
        pathColumn = cursor.getColumnIndex("local_uri");
        fileNameColumn = cursor.getColumnIndex("file_name");
        // The provider's visibility is about notifications, not the list, and the provider has no
        // list-visibility column, so this stays -1 and every row is listed.
        visibleColumn = cursor.getColumnIndex("is_visible_in_downloads_ui");
        downloadedColumn = cursor.getColumnIndex("current_bytes");
        lastModifiedColumn = cursor.getColumnIndex("download_speed");
        timestampColumn = cursor.getColumnIndex("lastmod");
        threadIdColumn = cursor.getColumnIndex("download_thread_id");
        reasonColumn = cursor.getColumnIndex("reason");
    }

    /** The row the cursor is on; attachCursor must have been called for this cursor. */
    public DownloadTask createTask(Cursor cursor) {
        DownloadTask task = new DownloadTask();
        task.downloadId = cursor.getLong(idColumn);
        task.status = cursor.getInt(statusColumn);
        task.fileName = cursor.getString(fileNameColumn);
        task.filePath = cursor.getString(cursor.getColumnIndex("_data"));
        task.totalSize = cursor.getLong(sizeColumn);
        task.timestamp = cursor.getLong(timestampColumn);
        task.remoteId = cursor.getLong(threadIdColumn);
        task.state = task.totalSize > 0 ? 1 : 0;
        task.errorCode = cursor.getInt(reasonColumn);
        return task;
    }
}
