/*
 * Exercises the browser's bookmark provider through BookmarkDao. A folder and a bookmark are
 * inserted, and a second save of the same url is told apart by its return code. The bookmark is
 * found with a selection, moved into the folder by writing the provider's open-helper database
 * directly, and then found again through the provider.
 */
package com.lornelio.browser.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.lornelio.browser.model.RecordInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import browser.store.BookmarkDao;
import browser.store.BrowserContract;

/**
 * Bookmarks saved, found and moved through the browser's provider, as BookmarkDao and
 * MoveFavoritesActivity do it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserProviderTest {

    @Test
    public void bookmarkIsSavedQueriedAndMoved() {
        // Registers the provider under the contract's authority, so the resolver calls BookmarkDao
        // makes on the context reach it.
        Robolectric.setupContentProvider(BrowserProvider.class, BrowserContract.authority);
        Context context = RuntimeEnvironment.getApplication();

        RecordInfo folder = new RecordInfo("Folder", null, RecordInfo.TYPE_FOLDER);
        assertEquals(1, BookmarkDao.insertFolder(context, folder));
        // A new row gives 1; the repeated url on the next line gives 2 instead.
        assertEquals(1, BookmarkDao.saveRecord(context, new RecordInfo("Example", "http://example.com/")));
        // The same url in the same folder is already there.
        assertEquals(2, BookmarkDao.saveRecord(context, new RecordInfo("Again", "http://example.com/")));

        // The selection folder = 0 picks bookmarks, not folders; exactly one comes back, which
        // shows the second save added no row.
        List<RecordInfo> bookmarks = BookmarkDao.query(context, "folder = 0", null);
        assertEquals(1, bookmarks.size());
        RecordInfo bookmark = bookmarks.get(0);
        assertEquals("Example", bookmark.getTitle());
        assertEquals("http://example.com/", bookmark.getUrl());

        // MoveFavoritesActivity writes the open helper's database directly.
        assertNotNull(BrowserProvider.sOpenHelper);
        // The only folder row is the one inserted above; its id becomes the bookmark's parent.
        RecordInfo target = BookmarkDao.query(context, "folder = 1", null).get(0);
        bookmark.setParent(target.getId());
        // One changed row is expected. The provider query that follows sees the direct write
        // because both go through the same database.
        assertEquals(1, BookmarkDao.update(BrowserProvider.sOpenHelper.getWritableDatabase(), bookmark));
        assertEquals(1, BookmarkDao.query(context, "parent = ?",
                new String[]{String.valueOf(target.getId())}).size());
    }
}
