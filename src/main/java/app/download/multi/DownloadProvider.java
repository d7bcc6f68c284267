/*
 * Keeps the download rows in one SQLite table and serves them through content uris. Each query,
 * update, delete and type lookup first matches the uri, so an unknown uri throws
 * IllegalArgumentException, and a row uri takes its id into the selection before the database
 * call. Writes run through the base provider's internal methods on its database field and mark
 * both download uris as changed only when a row was actually written. Queries read through
 * dbHelper instead. DatabaseHelper builds the schema, and any version change rebuilds it empty.
 */
package app.download.multi;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.lornelio.browser.db.SQLiteContentProvider;

/**
 * The download provider (authority DownloadUtils.UpdateUtils.AUTHORITY) over the table downloads
 * of downloads.db. CONTENT_URI (my_downloads) and QUERY_URI (all_downloads) both reach every row,
 * by selection, or one row when the id is appended; an insert answers the new row's uri under
 * my_downloads. Every write notifies both uris, so the list cursor of DownloadQuery (registered on
 * my_downloads) follows the progress. The columns are those DownloadInfo reads and writes; their
 * defaults are DownloadInfo's field defaults (status 190 pending, kind 1, thread/parent id -1,
 * total_bytes -1, visibility 1).
 * Guesses: one app uses it, so my_downloads is not narrowed to the caller as in the Android
 * download provider; the provider does not start downloads or delete files itself (the callers
 * start DownloadTaskManager and delete the files).
 */
public class DownloadProvider extends SQLiteContentProvider {

    private static final String DATABASE_NAME = "downloads.db";
    /**
     * Raising this runs onUpgrade, which drops every stored download row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "downloads";

    /**
     * The _ID codes come from patterns ending in "#", which match only a numeric last segment.
     */
    private static final int MY_DOWNLOADS = 1;
    private static final int MY_DOWNLOADS_ID = 2;
    private static final int ALL_DOWNLOADS = 3;
    private static final int ALL_DOWNLOADS_ID = 4;

    /**
     * UriMatcher.NO_MATCH is -1, which is why match treats any negative code as an unknown uri.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(DownloadUtils.UpdateUtils.AUTHORITY, "my_downloads", MY_DOWNLOADS);
        URI_MATCHER.addURI(DownloadUtils.UpdateUtils.AUTHORITY, "my_downloads/#", MY_DOWNLOADS_ID);
        URI_MATCHER.addURI(DownloadUtils.UpdateUtils.AUTHORITY, "all_downloads", ALL_DOWNLOADS);
        URI_MATCHER.addURI(DownloadUtils.UpdateUtils.AUTHORITY, "all_downloads/#", ALL_DOWNLOADS_ID);
    }

    @Override
    public SQLiteOpenHelper createDbHelper(Context context) {
        return new DatabaseHelper(context);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (isRowUri(uri)) {
            selection = whereWithId(selection);
            selectionArgs = argsWithId(uri, selectionArgs);
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            // A query on all_downloads is also registered on CONTENT_URI. This is enough because
            // every write notifies both uris.
            cursor.setNotificationUri(getContext().getContentResolver(), DownloadUtils.UpdateUtils.CONTENT_URI);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // isRowUri throws for an unknown uri, so getType never answers for a uri this provider
        // does not serve.
        return isRowUri(uri) ? "vnd.android.cursor.item/download" : "vnd.android.cursor.dir/download";
    }

    @Override
    public Uri insertInternal(Uri uri, ContentValues values, boolean callerIsSyncAdapter) {
        // The code is not used. The call is there to reject an unknown uri, while a row uri is
        // accepted like the list uri.
        match(uri);
        long id = database.insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 when the row could not be written, for example when a
        // NOT NULL column is given an explicit null. The caller then gets null and no change is
        // announced.
        if (id < 0) {
            return null;
        }
        addChangedUris();
        // The answer always uses my_downloads, even for an insert through all_downloads.
        return ContentUris.withAppendedId(DownloadUtils.UpdateUtils.CONTENT_URI, id);
    }

    @Override
    public int updateInternal(Uri uri, ContentValues values, String selection, String[] selectionArgs,
                              boolean callerIsSyncAdapter) {
        if (isRowUri(uri)) {
            selection = whereWithId(selection);
            selectionArgs = argsWithId(uri, selectionArgs);
        }
        int count = database.update(TABLE, values, selection, selectionArgs);
        // A zero count announces nothing, so observers such as the list cursor are not woken for
        // an update that matched no row.
        if (count > 0) {
            addChangedUris();
        }
        return count;
    }

    @Override
    public int deleteInternal(Uri uri, String selection, String[] selectionArgs, boolean callerIsSyncAdapter) {
        if (isRowUri(uri)) {
            selection = whereWithId(selection);
            selectionArgs = argsWithId(uri, selectionArgs);
        }
        int count = database.delete(TABLE, selection, selectionArgs);
        // As with update, only a delete that removed rows notifies observers.
        if (count > 0) {
            addChangedUris();
        }
        return count;
    }

    private void addChangedUris() {
        addChangedUri(DownloadUtils.UpdateUtils.CONTENT_URI);
        addChangedUri(DownloadUtils.UpdateUtils.QUERY_URI);
    }

    /**
     * Turns the UriMatcher code into a checked value, so every operation fails the same way on an
     * unsupported uri.
     */
    private static int match(Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static boolean isRowUri(Uri uri) {
        int match = match(uri);
        return match == MY_DOWNLOADS_ID || match == ALL_DOWNLOADS_ID;
    }

    /** Creates the downloads table with the columns of DownloadInfo.toContentValues. */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps SQLite from handing a deleted row's id to a new row. Ids are
            // reused as keys elsewhere, in DownloadInfoCache and as notification ids. The NOT NULL
            // defaults fill in any column an insert leaves out, while the text columns may stay
            // null.
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uri TEXT,"
                    + "_data TEXT,"
                    + "mimetype TEXT,"
                    + "title TEXT,"
                    + "extra TEXT,"
                    + "etag TEXT,"
                    + "status INTEGER NOT NULL DEFAULT 190,"
                    + "control INTEGER NOT NULL DEFAULT 0,"
                    + "download_kind INTEGER NOT NULL DEFAULT 1,"
                    + "download_thread_id INTEGER NOT NULL DEFAULT -1,"
                    + "download_parent_id INTEGER NOT NULL DEFAULT -1,"
                    + "visibility INTEGER NOT NULL DEFAULT 1,"
                    + "numfailed INTEGER NOT NULL DEFAULT 0,"
                    + "download_retry_count INTEGER NOT NULL DEFAULT 0,"
                    + "download_priority INTEGER NOT NULL DEFAULT 0,"
                    + "deleted INTEGER NOT NULL DEFAULT 0,"
                    + "total_bytes INTEGER NOT NULL DEFAULT -1,"
                    + "current_bytes INTEGER NOT NULL DEFAULT 0,"
                    + "download_seek_bytes INTEGER NOT NULL DEFAULT 0,"
                    + "download_speed INTEGER NOT NULL DEFAULT 0,"
                    + "lastmod INTEGER NOT NULL DEFAULT 0,"
                    + "notificationpackage TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every row is lost on any version change, whatever the old version was. Only the
            // table is touched here.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
