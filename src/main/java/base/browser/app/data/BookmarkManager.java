package base.browser.app.data;

import android.content.Context;

import browser.store.BrowserContract;

/**
 * Removes every bookmark through the browser's content provider (BrowserContract.BookmarksTable),
 * the same way SearchHistoryDao.clearSearches removes the searches. Failures are printed.
 */
public class BookmarkManager {

    public static void clearBookmarks(Context context) {
        try {
            context.getContentResolver().delete(BrowserContract.BookmarksTable.contentUri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
