package com.lornelio.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import browser.settings.BrowserSettings;

/**
 * With "sliding_screen_forward_and_back" on, a sideways swipe on the page goes back and
 * forward (WebViewTouchListener sends the command to the main screen).
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackForwardTest {

    private BCBrowserActivity activity;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens an address in the tab and records the page in the web view's history. */
    private void open(String url) {
        activity.loadUrl(url, 0);
        idle();
        WebView web = activity.getCurrentTab().webView;
        shadowOf(web).pushEntryToHistory(url);
    }

    /** A quick horizontal drag from fromX to toX across the page. */
    private static void swipe(WebView web, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float midX = (fromX + toX) / 2;
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, midX, 300, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
        idle();
    }

    @Test
    public void swipeGoesBackAndForward() {
        BrowserSettings.getInstance().getPreferences().edit()
                .putBoolean("sliding_screen_forward_and_back", true).commit();
        activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        idle();
        open("http://example.com/a");
        open("http://example.com/b");
        WebView web = activity.getCurrentTab().webView;

        swipe(web, 100, 600);
        assertEquals("http://example.com/a", web.getUrl());
        swipe(web, 600, 100);
        assertEquals("http://example.com/b", web.getUrl());
    }
}
