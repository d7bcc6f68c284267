package app.browser.core.download.update;

import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;

import app.browser.core.SingletonHolder;
import app.download.multi.DownloadUtils;

/**
 * Checks on the self-update download (SelfUpdateActivity polls it).
 * Guess: the engine writes straight into the final file, so a file is complete when its download
 * row (column _data = the path) has a success status and the file is there.
 */
public class UpdateUtils {

    public static boolean isDownloadComplete(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile() || SingletonHolder.appContext == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = SingletonHolder.appContext.getContentResolver().query(
                    DownloadUtils.UpdateUtils.QUERY_URI, new String[]{"status"},
                    "_data = ? AND deleted = 0", new String[]{path}, "_id DESC");
            return cursor != null && cursor.moveToFirst()
                    && DownloadUtils.UpdateUtils.isSuccessStatus(cursor.getInt(0));
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
