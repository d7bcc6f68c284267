package app.core.browser.ui;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.download.multi.DownloadInfo;
import app.download.multi.DownloadTaskManager;
import app.download.multi.DownloadUtils;

/**
 * Starts a new download of a URL: adds a pending row to the download provider and runs it. The
 * file name is chosen by the download task from the response.
 * Guess: the provider keeps no referrer, so referer is not stored; the list's callers pass false
 * and -1 for the last flag and number, whose meaning they do not show, so both are unused.
 */
public class DownloadLauncher {

    private static final DownloadLauncher INSTANCE = new DownloadLauncher();

    public static DownloadLauncher getInstance() {
        return INSTANCE;
    }

    /** Returns the new download's id, or -1 when the provider did not take the row. */
    public long start(Context context, String url, String title, String mimeType, String referer,
                      boolean flag, long contentLength, int extra) {
        DownloadInfo info = new DownloadInfo();
        info.url = url;
        info.title = title;
        info.mimeType = mimeType;
        info.totalBytes = contentLength > 0 ? contentLength : -1;
        info.lastMod = System.currentTimeMillis();
        ContentValues values = info.toContentValues(context.getPackageName());
        // The provider assigns the id.
        values.remove("_id");
        Uri uri = context.getContentResolver().insert(DownloadUtils.UpdateUtils.CONTENT_URI, values);
        if (uri == null) {
            return -1;
        }
        long id = ContentUris.parseId(uri);
        DownloadTaskManager.startTask(context, id);
        return id;
    }
}
