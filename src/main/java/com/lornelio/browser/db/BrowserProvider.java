package com.lornelio.browser.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import browser.store.BrowserContract;

/**
 * The browser's content provider (authority of browser.store.BrowserContract) over the database
 * browser.db. It serves the tables the callers use: bookmarks, history, searches, settings,
 * user_input_history, url_info and scale, each by its table uri or by the table uri with a row id
 * appended. Writes notify the table uri, so observers registered on it (FavoriteFragment,
 * HistoryFragment) and the cursors it hands out see the change.
 * sOpenHelper is the open helper of the provider's database, null while no provider has opened
 * it (MoveFavoritesActivity then goes through the ContentResolver).
 * Guesses: the database is the "browser.db" that InitConfigTask looks for; the contract's other
 * tables (popular, frequent_visit, frequent_visit_two, frequent, combined, images, fullhistory)
 * have no caller and are not served; a "limit" query parameter (BrowserContract.limitParam)
 * limits a query; a settings row replaces the row of the same key.
 */
public class BrowserProvider extends SQLiteContentProvider {

    public static SQLiteOpenHelper sOpenHelper;

    private static final String DATABASE_NAME = "browser.db";
    private static final int DATABASE_VERSION = 1;

    /** Table names; each is also the path of its uri under the contract's authority. */
    private static final String[] TABLES = {
            "bookmarks",
            "history",
            "searches",
            "settings",
            "user_input_history",
            "url_info",
            "scale"
    };

    /** Match codes: 2 * table index for the table, 2 * table index + 1 for one row of it. */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            URI_MATCHER.addURI(BrowserContract.authority, TABLES[i], i * 2);
            URI_MATCHER.addURI(BrowserContract.authority, TABLES[i] + "/#", i * 2 + 1);
        }
    }

    @Override
    public boolean onCreate() {
        super.onCreate();
        sOpenHelper = dbHelper;
        return true;
    }

    @Override
    public SQLiteOpenHelper createDbHelper(Context context) {
        return new DatabaseHelper(context);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = match(uri);
        String table = TABLES[match / 2];
        if (match % 2 == 1) {
            selection = whereWithId(selection);
            selectionArgs = argsWithId(uri, selectionArgs);
        }
        String limit = uri.getQueryParameter(BrowserContract.limitParam);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder, limit);
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), tableUri(table));
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        int match = match(uri);
        String table = TABLES[match / 2];
        return (match % 2 == 1 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + table;
    }

    @Override
    public Uri insertInternal(Uri uri, ContentValues values, boolean callerIsSyncAdapter) {
        String table = TABLES[match(uri) / 2];
        long id = database.insert(table, null, values);
        if (id < 0) {
            return null;
        }
        Uri base = tableUri(table);
        addChangedUri(base);
        return ContentUris.withAppendedId(base, id);
    }

    @Override
    public int updateInternal(Uri uri, ContentValues values, String selection, String[] selectionArgs,
                              boolean callerIsSyncAdapter) {
        int match = match(uri);
        String table = TABLES[match / 2];
        if (match % 2 == 1) {
            selection = whereWithId(selection);
            selectionArgs = argsWithId(uri, selectionArgs);
        }
        int count = database.update(table, values, selection, selectionArgs);
        if (count > 0) {
            addChangedUri(tableUri(table));
        }
        return count;
    }

    @Override
    public int deleteInternal(Uri uri, String selection, String[] selectionArgs, boolean callerIsSyncAdapter) {
        int match = match(uri);
        String table = TABLES[match / 2];
        if (match % 2 == 1) {
            selection = whereWithId(selection);
            selectionArgs = argsWithId(uri, selectionArgs);
        }
        int count = database.delete(table, selection, selectionArgs);
        if (count > 0) {
            addChangedUri(tableUri(table));
        }
        return count;
    }

    private static int match(Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private static Uri tableUri(String table) {
        return Uri.withAppendedPath(BrowserContract.contentUri, table);
    }

    /**
     * Creates the tables with the columns of BrowserContract that the callers read and write:
     * the projections of BookmarksTable, HistoryTable, SearchesTable, UrlInfoTable and ScaleTable,
     * key/value for SettingsTable, url/title/type/created for UserInputTable.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE bookmarks ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "title TEXT,"
                    + "url TEXT,"
                    + "folder INTEGER NOT NULL DEFAULT 0,"
                    + "parent INTEGER NOT NULL DEFAULT 0,"
                    + "created INTEGER NOT NULL DEFAULT 0,"
                    + "favicon BLOB,"
                    + "pos INTEGER NOT NULL DEFAULT 0,"
                    + "last_modify_time INTEGER NOT NULL DEFAULT 0,"
                    + "privacy INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE history ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "title TEXT,"
                    + "url TEXT,"
                    + "visits INTEGER NOT NULL DEFAULT 0,"
                    + "created INTEGER NOT NULL DEFAULT 0,"
                    + "favicon BLOB,"
                    + "logo TEXT,"
                    + "type INTEGER NOT NULL DEFAULT 0,"
                    + "title_is_url INTEGER NOT NULL DEFAULT 0,"
                    + "news_item_id TEXT,"
                    + "news_req_id TEXT,"
                    + "news_channel TEXT)");
            db.execSQL("CREATE TABLE searches ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "search TEXT,"
                    + "date INTEGER)");
            db.execSQL("CREATE TABLE settings ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "key TEXT UNIQUE ON CONFLICT REPLACE,"
                    + "value TEXT)");
            db.execSQL("CREATE TABLE user_input_history ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "url TEXT,"
                    + "title TEXT,"
                    + "type INTEGER NOT NULL DEFAULT 0,"
                    + "created INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE url_info ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "root_domain TEXT,"
                    + "url TEXT,"
                    + "title TEXT,"
                    + "logourl TEXT,"
                    + "logomd5 TEXT,"
                    + "created_time INTEGER NOT NULL DEFAULT 0,"
                    + "local_path TEXT)");
            db.execSQL("CREATE TABLE scale ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "url TEXT,"
                    + "scale REAL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (String table : TABLES) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
            onCreate(db);
        }
    }
}
