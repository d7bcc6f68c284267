/*
 * Checks history recording through the main activity and the history page of the
 * bookmarks-and-history screen. visit loads a URL and calls the web view client's onPageFinished
 * by hand, then runs the main looper. The first test checks that two visits form one group with
 * the newest first, then opens one, deletes one and clears the rest. Each of those confirmations
 * goes through the shared active confirm dialog. The second test counts history rows straight from
 * the content provider with incognito on and then off.
 */
package com.lornelio.browser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.activity.BottomMenuActivity;
import com.lornelio.browser.activity.FavoritesHistoryActivity;
import com.lornelio.browser.adapter.BottomMenuAdapter;
import com.quqi.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.favorites.adapter.HistoryRecordAdapter;
import app.ui.dialog.ActionDialog2;
import app.ui.dialog.ConfirmDialog;
import browser.store.BrowserContract;

/**
 * Pages the tab has loaded are listed under today in the history screen; a record opens in
 * the tab, one is deleted, and the rest cleared. Pages seen in incognito are not recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads url in the main screen's tab and lets the web view report the page loaded. */
    private static void visit(BCBrowserActivity main, String url) {
        main.loadUrl(url, 0);
        WebView view = main.getCurrentTab().webView;
        // Robolectric's web view does not finish loading by itself, so the client's onPageFinished
        // is called as a real load would call it.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        idle();
    }

    private static void confirm() {
        ((ActionDialog2) ConfirmDialog.activeDialog).positiveButton.performClick();
        idle();
    }

    @Test
    public void visitedPagesAreListedByDayOpenedDeletedAndCleared() {
        BCBrowserActivity main = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        visit(main, "http://example.com/one");
        visit(main, "http://example.com/two");

        main.onAction(66191365);
        BottomMenuActivity menu = Robolectric.buildActivity(BottomMenuActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        menu.menuListener.onMenuSelected(BottomMenuAdapter.MENU_SETTING.MENU_COLLECT_HISTORY);
        Intent open = shadowOf(main).getNextStartedActivity();
        FavoritesHistoryActivity screen = Robolectric.buildActivity(FavoritesHistoryActivity.class, open).setup().get();
        // Page 1 of the pager is the history page; false skips the scroll animation so the page
        // changes at once.
        screen.viewPager.setCurrentItem(1, false);
        idle();
        HistoryFragment history = screen.historyFragment;
        HistoryRecordAdapter adapter = history.adapter;
        // One group, titled with the a76 string, holding both visits with the newest first.
        assertEquals(1, adapter.getGroupCount());
        assertEquals(screen.getString(R.string.a76), adapter.getGroup(0));
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("http://example.com/two", adapter.getChild(0, 0).getUrl());

        // Tapping the older record opens it in the tab and closes the screen.
        history.treeView.performItemClick(null, 2, 1);
        // In the tree's flat positions the group header is 0, the newest record 1 and the older
        // one 2, so position 2 opened example.com/one.
        idle();
        assertEquals("http://example.com/one", shadowOf(main.getCurrentTab().webView).getLastLoadedUrl());
        assertTrue(screen.isFinishing());

        // The popup listener is called directly with the confirm type and the older record, which
        // raises the confirm dialog that confirm() accepts.
        history.popupMenuListener.onMenuAction(HistoryFragment.DIALOG_TYPE_CONFIRM, adapter.getChild(0, 1));
        confirm();
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals("http://example.com/two", adapter.getChild(0, 0).getUrl());

        // Clearing empties both the adapter and the provider table, which are checked separately.
        history.clearAllButton.performClick();
        confirm();
        assertEquals(0, adapter.getGroupCount());
        assertEquals(0, historyRows(screen));
    }

    @Test
    public void incognitoPagesAreNotRecorded() {
        BCBrowserActivity main = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        // The menu's incognito command stops recording; picked again, it records again.
        main.sendEvent(66125833, new Object[]{false});
        // The finally block makes the second send run even when the assertion fails, so recording
        // is back on for the rest of the test.
        try {
            visit(main, "http://example.com/private");
            assertEquals(0, historyRows(main));
        } finally {
            main.sendEvent(66125833, new Object[]{false});
        }
        // Only the page visited after recording resumes is counted, giving one row.
        visit(main, "http://example.com/public");
        assertEquals(1, historyRows(main));
    }

    private static int historyRows(android.content.Context context) {
        // A null projection, selection and sort return every history row; only the count is used.
        Cursor rows = context.getContentResolver().query(BrowserContract.HistoryTable.contentUri, null, null, null, null);
        try {
            return rows.getCount();
        } finally {
            rows.close();
        }
    }
}
