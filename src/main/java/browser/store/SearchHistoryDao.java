/*
 * Stores search strings with a timestamp, returns every stored search containing a given text
 * (newest first) as HistoryItem objects, and clears the table. Insert and clear failures are
 * swallowed, so callers get no error.
 */
package browser.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.model.HistoryItem;
import browser.store.BrowserContract.SearchesTable;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {

    public static final void addSearch(Context context, String search) {
        try {
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(SearchesTable.searchColumn, search);
            // Epoch milliseconds; querySearches sorts on this column in descending order.
            values.put(SearchesTable.dateColumn, System.currentTimeMillis());
            cr.insert(BrowserContract.SearchesTable.contentUri, values);
        } catch (Exception e) {
        }
    }

    /**
     * Static synchronized, so concurrent calls lock on the class and run one at a time.
     */
    public static final synchronized List<HistoryItem> querySearches(Context context, CharSequence constraint) {
        String selection =
                SearchesTable.searchColumn + " LIKE ?";
        Cursor cursor = context.getContentResolver().query(
                BrowserContract.SearchesTable.contentUri,
                BrowserContract.SearchesTable.projection,
                selection,
                new String[]{"%" + constraint + "%"},
                SearchesTable.dateColumn + " DESC");

        List<HistoryItem> items = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Index 1 is the search column in SearchesTable.projection.
                String query = cursor.getString(1);
                // Only the query text comes from the row; the other constructor arguments are
                // fixed.
                HistoryItem item = new HistoryItem(query, null, 6, 0L);
                items.add(item);
            }
            cursor.close();
        }
        return items;
    }


    public static final void clearSearches(Context context) {
        try {
            context.getContentResolver().delete(BrowserContract.SearchesTable.contentUri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
