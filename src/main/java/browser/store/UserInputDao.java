/*
 * Data access for the user-input history table, in which each row carries a type. Type 0 queries
 * return every row, and other types filter on the type column, always newest _id first. addInput
 * stores nothing unless tracing is enabled. For type 0 it replaces rows with the same url, and for
 * type 1 rows with the same title, by deleting the old rows and inserting a fresh one, which moves
 * the entry to the top of the _id-descending order. The delete methods return the number of rows
 * removed.
 */
package browser.store;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import app.db.util.SqliteRepair;
import browser.settings.BrowserSettings;
import browser.store.BrowserContract.BaseColumns2;
import browser.store.BrowserContract.UserInputTable;
import app.device2.FileNames;
import app.device2.StringUtils;

public class UserInputDao {
    /**
     * Only the application context is kept, so the DAO does not hold on to a shorter-lived context
     * passed in.
     */
    public Context appContext;

    public UserInputDao(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Every query uses token 0 and a null cookie, so the handler's onQueryComplete cannot tell
     * these queries apart from other token-0 queries on the same handler.
     */
    public void queryTypeAsync(int type, AsyncQueryHandler queryHandler) {

        // Type 0 applies no filter and returns rows of all types.
        if (type == 0) {
            queryHandler.startQuery(0, null,
                    UserInputTable.contentUri, null, null, null,
                    BaseColumns._ID + " desc");
        } else {
            queryHandler.startQuery(0, null,
                    UserInputTable.contentUri, null,
                    UserInputTable.typeColumn + "=?",
                    new String[]{Integer.toString(type)},
                    BaseColumns._ID + " desc");

        }
    }

    /**
     * Synchronous version of queryTypeAsync; the caller owns the returned cursor and must close
     * it.
     */
    public Cursor queryType(int type) {
        if (type == 0) {
            return appContext.getContentResolver().query(
                    UserInputTable.contentUri, null, null, null,
                    BaseColumns._ID + " desc");
        } else {
            return appContext.getContentResolver().query(
                    UserInputTable.contentUri, null,
                    UserInputTable.typeColumn + "=?",
                    new String[]{Integer.toString(type)}, BaseColumns._ID + " desc");
        }

    }

    public Uri addInput(String url, String title, int type) {

        // With tracing disabled nothing is written and null is returned.
        boolean enableUpload = BrowserSettings.getInstance().isTracingEnabled();
        if (!enableUpload) {
            return null;
        }
        url = FileNames.normalize(url);
        title = FileNames.normalize(title);

        ContentValues values = new ContentValues();
        if (url != null && !TextUtils.isEmpty(url)) {
            url = StringUtils.cleanUrl(url);
            if (!StringUtils.hasScheme(url)) {
                url = "http://" + url;
            }
        }
        values.put(BaseColumns2.urlColumn, url);
        values.put(BaseColumns2.titleColumn, title);
        values.put(UserInputTable.typeColumn, type);

        Cursor c = null;
        // For type 0 the url identifies the entry: matching rows are deleted and one row is
        // reinserted with a new, higher _id, so it sorts first.
        if (url != null && type == 0) {

            try {
                c = appContext.getContentResolver().query(
                        UserInputTable.contentUri, null,
                        BaseColumns2.urlColumn + "=? and "
                                + UserInputTable.typeColumn + "=?",
                        new String[]{url, Integer.toString(type)},
                        BaseColumns._ID + " desc");
                if (c != null && c.moveToFirst()) {
                    appContext.getContentResolver().delete(UserInputTable.contentUri,
                            BaseColumns2.urlColumn + "=? and "
                                    + UserInputTable.typeColumn + "=?",
                            new String[]{url, Integer.toString(type)});
                    // Keeps the title of the newest existing match (first row under _id desc)
                    // instead of the title passed in.
                    values.put(BaseColumns2.titleColumn, c
                            .getString(c
                                    .getColumnIndex(BaseColumns2.titleColumn)));

                    c.close();
                    // An exception from this insert is not caught here; the finally block still
                    // closes the cursor.
                    return appContext.getContentResolver().insert(
                            UserInputTable.contentUri, values);
                }

            } finally {
                SqliteRepair.closeCursor(c);
            }
        }

        // For type 1 the title identifies the entry; the new row keeps the url and title passed
        // in, and an insert failure returns null.
        if (title != null && type == 1) {
            try {
                c = appContext.getContentResolver().query(
                        UserInputTable.contentUri, null,
                        BaseColumns2.titleColumn + "=? and "
                                + UserInputTable.typeColumn + "=?",
                        new String[]{title, Integer.toString(type)},
                        BaseColumns._ID + " desc");
                if (c != null && c.moveToFirst()) {
                    appContext.getContentResolver().delete(UserInputTable.contentUri,
                            BaseColumns2.titleColumn + "=? and "
                                    + UserInputTable.typeColumn + "=?",
                            new String[]{title, Integer.toString(type)});
                    Uri uri = null;
                    try {
                        uri = appContext.getContentResolver().insert(
                                UserInputTable.contentUri, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return uri;
                }
            } finally {
                SqliteRepair.closeCursor(c);
            }
        }
        // No earlier match, or a type other than 0 or 1: a plain insert that returns null if it
        // throws.
        Uri uri = null;
        try {
            uri = appContext.getContentResolver().insert(UserInputTable.contentUri,
                    values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Removes every row of every type and returns the deleted count.
     */
    public int clearAll() {
        return appContext.getContentResolver().delete(UserInputTable.contentUri, null, null);
    }

    public int deleteType(int type) {
        return appContext.getContentResolver().delete(UserInputTable.contentUri, UserInputTable.typeColumn + "=?",
                new String[]{Integer.toString(type)});
    }

    /**
     * Query errors are swallowed, while the delete below runs outside the try, so its exceptions
     * reach the caller.
     */
    public int deleteByTitle(int type, String title){
        try{
            Cursor c = appContext.getContentResolver().query(
                    UserInputTable.contentUri, null,
                    BaseColumns2.titleColumn + "=? and "
                            + UserInputTable.typeColumn + "=?",
                    new String[]{title, Integer.toString(type)},
                    BaseColumns._ID + " desc");
            if (c != null) {
                c.close();
            }
        }catch(Exception e){
        }
        // Deletes every row whose title and type both match and returns how many were removed.
        return appContext.getContentResolver().delete(UserInputTable.contentUri, BaseColumns2.titleColumn + "=? and "
                        + UserInputTable.typeColumn + "=?",
                new String[]{title, Integer.toString(type)});
    }
}
