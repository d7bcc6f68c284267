package browser.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.lornelio.browser.model.RecordInfo;
import com.quqi.browser.R;

import app.pattern.lock.PatternConstants;
import browser.settings.BrowserSettings;
import browser.store.BrowserContract.BookmarksTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarks and bookmark folders in the bookmarks table of the browser's content provider
 * (BrowserContract.BookmarksTable). Save and update calls answer 1 done, 2 already there (same url
 * in the same folder, or a folder of the same name), 3 failed, 4 nothing to save (no url, or a
 * folder without a name).
 * The private folder is the folder row at the top level with privacy = 1.
 * Guesses (the callers give no more): private bookmarks are on while the "checkbox_privacy"
 * setting is on, and the private folder is made the first time it is asked for then; they are
 * locked while the app lock is on; the privacy state is 1 when the private folder exists;
 * resetting it (when the account's sync data is cleared) turns the setting off again. save's
 * arguments are url, title and the name of the top-level folder to save into (empty or unknown:
 * the top level); the three extras are not used; the code goes to the handler as message.what.
 * update(db, ..) writes the table "bookmarks" of the provider's database directly.
 */
public class BookmarkDao {

    private static final String TABLE_NAME = "bookmarks";

    private static final int RESULT_OK = 1;
    private static final int RESULT_EXISTS = 2;
    private static final int RESULT_FAILED = 3;
    private static final int RESULT_INVALID = 4;

    public static int saveRecord(Context context, RecordInfo record) {
        if (record == null || TextUtils.isEmpty(record.getUrl())) {
            return RESULT_INVALID;
        }
        try {
            if (exists(context, BookmarksTable.folderColumn + " = 0 AND " + BookmarksTable.parentColumn + " = ? AND "
                    + BookmarksTable.urlColumn + " = ?", new String[]{String.valueOf(record.getParent()), record.getUrl()})) {
                return RESULT_EXISTS;
            }
            long now = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put(BookmarksTable.titleColumn, record.getTitle());
            values.put(BookmarksTable.urlColumn, record.getUrl());
            values.put(BookmarksTable.folderColumn, RecordInfo.TYPE_BOOKMARK);
            values.put(BookmarksTable.parentColumn, record.getParent());
            values.put(BookmarksTable.posColumn, record.getPos());
            values.put(BookmarksTable.createdColumn, record.getCreateTime() > 0 ? record.getCreateTime() : now);
            values.put(BookmarksTable.lastModifyTimeColumn, now);
            values.put(BookmarksTable.privacyColumn, record.getIsPrivacy());
            if (record.getFavicon() != null) {
                values.put(BookmarksTable.faviconColumn, record.getFavicon());
            }
            Uri uri = context.getContentResolver().insert(BookmarksTable.contentUri, values);
            return uri != null ? RESULT_OK : RESULT_FAILED;
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_FAILED;
        }
    }

    public static int updateRecord(Context context, RecordInfo record) {
        if (record == null || TextUtils.isEmpty(record.getUrl())) {
            return RESULT_INVALID;
        }
        try {
            if (exists(context, BookmarksTable.folderColumn + " = 0 AND " + BookmarksTable.parentColumn + " = ? AND "
                            + BookmarksTable.urlColumn + " = ? AND " + BookmarksTable.idColumn + " != ?",
                    new String[]{String.valueOf(record.getParent()), record.getUrl(), String.valueOf(record.getId())})) {
                return RESULT_EXISTS;
            }
            return updateByResolver(context, record) > 0 ? RESULT_OK : RESULT_FAILED;
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_FAILED;
        }
    }

    public static int insertFolder(Context context, RecordInfo record) {
        if (record == null || TextUtils.isEmpty(record.getTitle())) {
            return RESULT_INVALID;
        }
        try {
            if (exists(context, BookmarksTable.folderColumn + " = 1 AND " + BookmarksTable.parentColumn + " = ? AND "
                    + BookmarksTable.titleColumn + " = ?", new String[]{String.valueOf(record.getParent()), record.getTitle()})) {
                return RESULT_EXISTS;
            }
            Uri uri = insertFolderRow(context, record);
            return uri != null ? RESULT_OK : RESULT_FAILED;
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_FAILED;
        }
    }

    /** Inserts record as a folder row, without the check for a folder of the same name. */
    private static Uri insertFolderRow(Context context, RecordInfo record) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(BookmarksTable.titleColumn, record.getTitle());
        values.put(BookmarksTable.folderColumn, RecordInfo.TYPE_FOLDER);
        values.put(BookmarksTable.parentColumn, record.getParent());
        values.put(BookmarksTable.posColumn, record.getPos());
        values.put(BookmarksTable.createdColumn, now);
        values.put(BookmarksTable.lastModifyTimeColumn, now);
        values.put(BookmarksTable.privacyColumn, record.getIsPrivacy());
        return context.getContentResolver().insert(BookmarksTable.contentUri, values);
    }

    public static int updateFolder(Context context, RecordInfo record) {
        if (record == null || TextUtils.isEmpty(record.getTitle())) {
            return RESULT_INVALID;
        }
        try {
            if (exists(context, BookmarksTable.folderColumn + " = 1 AND " + BookmarksTable.parentColumn + " = ? AND "
                            + BookmarksTable.titleColumn + " = ? AND " + BookmarksTable.idColumn + " != ?",
                    new String[]{String.valueOf(record.getParent()), record.getTitle(), String.valueOf(record.getId())})) {
                return RESULT_EXISTS;
            }
            ContentValues values = new ContentValues();
            values.put(BookmarksTable.titleColumn, record.getTitle());
            values.put(BookmarksTable.parentColumn, record.getParent());
            values.put(BookmarksTable.lastModifyTimeColumn, System.currentTimeMillis());
            int rows = context.getContentResolver().update(BookmarksTable.contentUri, values,
                    BookmarksTable.idColumn + " = ?", new String[]{String.valueOf(record.getId())});
            return rows > 0 ? RESULT_OK : RESULT_FAILED;
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_FAILED;
        }
    }

    public static void save(Context context, String url, String title, String folderName, String extra1,
                            String extra2, String extra3, Handler handler) {
        RecordInfo record = new RecordInfo(title, url);
        if (!TextUtils.isEmpty(folderName)) {
            List<RecordInfo> folders = query(context, BookmarksTable.folderColumn + " = 1 AND "
                    + BookmarksTable.parentColumn + " = 0 AND " + BookmarksTable.titleColumn + " = ?", new String[]{folderName});
            if (!folders.isEmpty()) {
                record.setParent(folders.get(0).getId());
            }
        }
        int code = saveRecord(context, record);
        if (handler != null) {
            Message.obtain(handler, code).sendToTarget();
        }
    }

    /**
     * Rows of the bookmarks table matching selection, in the order of the table.
     */
    public static List<RecordInfo> query(Context context, String selection, String[] selectionArgs) {
        List<RecordInfo> records = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(BookmarksTable.contentUri, BookmarksTable.projection,
                selection, selectionArgs, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    records.add(RecordInfo.getRecordInfoFromBookmark(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return records;
    }

    /**
     * Writes title, url, parent and position of the row record.id; the number of rows changed.
     */
    public static int update(SQLiteDatabase db, RecordInfo record) {
        return db.update(TABLE_NAME, toUpdateValues(record), BookmarksTable.idColumn + " = ?",
                new String[]{String.valueOf(record.getId())});
    }

    public static int updateByResolver(Context context, RecordInfo record) {
        return context.getContentResolver().update(BookmarksTable.contentUri, toUpdateValues(record),
                BookmarksTable.idColumn + " = ?", new String[]{String.valueOf(record.getId())});
    }

    public static boolean isPrivacyEnabled() {
        return BrowserSettings.getInstance().isPrivacyChecked();
    }

    public static boolean isPrivacyLocked() {
        return SPUtils.getInstance(PatternConstants.PREF_NAME).getBoolean(PatternConstants.KEY_LOCK_STATE, false);
    }

    public static int getPrivacyState(Context context) {
        return getPrivacyFolder(context).getId() > 0 ? RecordInfo.TYPE_IS_PRIVACY : RecordInfo.TYPE_NOT_PRIVACY;
    }

    public static void resetPrivacyState(Context context) {
        BrowserSettings.getInstance().setPrivacyChecked(false);
    }

    /**
     * The private folder; made here while private bookmarks are on and it does not exist yet.
     * Without one, a record with id 0 that matches no row.
     */
    public static RecordInfo getPrivacyFolder(Context context) {
        String selection = BookmarksTable.folderColumn + " = 1 AND " + BookmarksTable.parentColumn + " = 0 AND "
                + BookmarksTable.privacyColumn + " = 1";
        List<RecordInfo> folders = query(context, selection, null);
        if (folders.isEmpty() && isPrivacyEnabled()) {
            RecordInfo folder = new RecordInfo(context.getString(R.string.bookmark_dao_private_folder), null,
                    RecordInfo.TYPE_FOLDER);
            folder.setIsPrivacy(RecordInfo.TYPE_IS_PRIVACY);
            try {
                insertFolderRow(context, folder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            folders = query(context, selection, null);
        }
        return folders.isEmpty() ? new RecordInfo() : folders.get(0);
    }

    /**
     * Decided on the record alone (as read from the table): a top-level folder with privacy = 1.
     */
    public static boolean isPrivacyFolder(RecordInfo record, Context context) {
        return record != null && record.getType() == RecordInfo.TYPE_FOLDER && record.getParent() == 0
                && record.getIsPrivacy() == RecordInfo.TYPE_IS_PRIVACY;
    }

    private static boolean exists(Context context, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(BookmarksTable.contentUri,
                new String[]{BookmarksTable.idColumn}, selection, selectionArgs, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    private static ContentValues toUpdateValues(RecordInfo record) {
        ContentValues values = new ContentValues();
        values.put(BookmarksTable.titleColumn, record.getTitle());
        values.put(BookmarksTable.urlColumn, record.getUrl());
        values.put(BookmarksTable.parentColumn, record.getParent());
        values.put(BookmarksTable.posColumn, record.getPos());
        values.put(BookmarksTable.lastModifyTimeColumn, System.currentTimeMillis());
        return values;
    }
}
