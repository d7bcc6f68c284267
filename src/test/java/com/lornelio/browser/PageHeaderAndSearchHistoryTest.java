package com.lornelio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bc.datalayer.api.FactoryApiHelper;
import com.lornelio.browser.adapter.SuggestionAdapter;
import com.lornelio.browser.view.BrowserView;
import com.lornelio.browser.view.DragWrapperView;
import com.lornelio.browser.view.PageSwitcher;
import com.quqi.browser.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.browser.core.SingletonHolder;
import app.ui.dialog.ActionDialog2;
import browser.settings.BrowserSettings;
import stub.server.StubServer;

/**
 * The main screen's header hiding while a page is dragged and the fast-page buttons, and the search history of the
 * suggestion panel: one entry deleted, then all cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class PageHeaderAndSearchHistoryTest {

    private BCBrowserActivity activity;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // The live suggestions and hot words come from the stand-in server.
        server = StubServer.start(0);
        System.setProperty("stub.server", "http://127.0.0.1:" + server.getAddress().getPort());
        FactoryApiHelper.INSTANCE = null;
        BrowserSettings.getInstance().setTracingEnabled(true);
        activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.server");
        FactoryApiHelper.INSTANCE = null;
        server.stop(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the home search box, types text and presses Go. */
    private void type(String text) {
        activity.findViewById(R.id.a1r).performClick();
        idle();
        activity.suggestionView.urlEditText.setText(text);
        activity.suggestionView.onEditorAction(activity.suggestionView.urlEditText, EditorInfo.IME_ACTION_GO, null);
        idle();
    }

    /** A finger on the page at y, as the screen gets it; the page scrolls under a moving finger. */
    private void touch(int action, float y) {
        if (action == MotionEvent.ACTION_MOVE) {
            activity.getCurrentTab().webView.scrollBy(0, 50);
        }
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0);
        activity.browserView.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private int headerTop() {
        return ((FrameLayout.LayoutParams) activity.urlBar.getLayoutParams()).topMargin;
    }

    @Test
    public void headerHidesWhileThePageIsDraggedUpAndComesBackOnADragDown() {
        type("example.com/long");
        // The engine reports the page loaded.
        WebView web = activity.getCurrentTab().webView;
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://example.com/long");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        idle();
        int shown = headerTop();
        touch(MotionEvent.ACTION_DOWN, 400);
        touch(MotionEvent.ACTION_MOVE, 390);
        touch(MotionEvent.ACTION_MOVE, 200);
        assertEquals(shown - BrowserView.toolbarHeight, headerTop());
        touch(MotionEvent.ACTION_UP, 200);

        touch(MotionEvent.ACTION_DOWN, 200);
        touch(MotionEvent.ACTION_MOVE, 400);
        assertEquals(shown, headerTop());
    }

    @Test
    public void fastPageSettingPutsThePageButtonsOverThePage() {
        type("example.com/long");
        BrowserSettings.getInstance().setFastPage(true);
        PageSwitcher buttons = activity.pageSwitcher;
        // Draggable: the buttons sit in a DragWrapperView on the screen's BrowserView.
        assertTrue(buttons.getParent() instanceof DragWrapperView);
        assertEquals(activity.browserView, buttons.getParent().getParent());
        // A held button asks the page to move a screen, again while it can; Robolectric's page
        // can't, so no repeat is queued.
        assertTrue(buttons.secondButton.performLongClick());
        idle();
        assertTrue(buttons.longPressing);
        assertFalse(buttons.mHandler.hasMessages(PageSwitcher.ID_SECOND_BUTTON));

        // The next start shows them again; turned off, they go.
        BCBrowserActivity next = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        DragWrapperView shown = (DragWrapperView) next.pageSwitcher.getParent();
        BrowserSettings.getInstance().setFastPage(false);
        assertNull(next.pageSwitcher);
        assertNull(shown.getParent());
    }

    @Test
    public void searchHistoryEntriesAreDeletedAndCleared() throws Exception {
        type("first words");
        type("second words");
        activity.findViewById(R.id.a1r).performClick();
        idle();
        SuggestionAdapter panel = activity.suggestionView.suggestionAdapter;
        RecyclerView rows = activity.suggestionView.recyclerView;
        // The hot words come first once the server has sent them; the history is the last row.
        for (int i = 0; i < 400 && panel.hotWords.isEmpty(); i++) {
            idle();
            Thread.sleep(50);
        }
        int row = panel.getItemCount() - 1;
        assertEquals(panel.historyViewType, panel.getItemViewType(row));
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        RecyclerView history = rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.zk);
        history.measure(0, 0);
        history.layout(0, 0, 480, 1000);
        assertEquals(2, history.getAdapter().getItemCount());

        // The newest entry comes first; its delete icon takes it out of the list and the store.
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.e2).performClick();
        assertEquals(1, history.getAdapter().getItemCount());
        try (Cursor left = SingletonHolder.getDataStore().queryType(1)) {
            assertEquals(1, left.getCount());
            assertTrue(left.moveToFirst());
            assertEquals("first words", left.getString(left.getColumnIndex("title")));
        }

        // The section's "clear" asks first; OK empties the store and the list.
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ek).performClick();
        ActionDialog2 confirm = (ActionDialog2) ShadowDialog.getLatestDialog();
        confirm.positiveButton.performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertTrue(panel.historyItems.isEmpty());
        try (Cursor left = SingletonHolder.getDataStore().queryType(0)) {
            assertEquals(0, left.getCount());
        }
    }
}
