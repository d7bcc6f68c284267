/*
 * Opens the browser on a page and makes the web view report a link under the touch point. It then
 * holds a finger down until the long press fires, taps the tagged menu item and checks that a
 * second tab opened on the link. The shadow class replaces the web view's href request, so the
 * link reaches the menu code through the message it is given.
 */
package app.browser.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.lornelio.browser.BCBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * A long press on a link in the page offers the link menu, and "open in new tab" opens the
 * link in a new current tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LongPressMenuTest.ShadowHrefWebView.class)
public class LongPressMenuTest {

    /** Answers the focused node's href as a device's web view does: the hit's link as "url". */
    @Implements(WebView.class)
    public static class ShadowHrefWebView extends ShadowWebView {
        @Implementation
        protected void requestFocusNodeHref(Message hrefMsg) {
            // The hit-test result set in the test supplies the link, so the message carries the
            // same URL the menu later opens.
            hrefMsg.getData().putString("url", getHitTestResult().getExtra());
            // Sending the message lets the handler that asked for the href receive it, as it would
            // from a real web view.
            hrefMsg.sendToTarget();
        }
    }

    @Test
    public void longPressOnLinkOpensItInNewTab() {
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        activity.loadUrl("http://example.com/page", 0);
        WebView webView = activity.getCurrentTab().webView;
        ((ShadowWebView) Shadow.extract(webView)).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.com/link"));

        // Only a down event is sent and no up follows, so the touch stays held; advancing the main
        // looper's clock by one second then lets the long-press callback run.
        long down = SystemClock.uptimeMillis();
        webView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 40, 60, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ContextMenuController.isMenuShowing());

        View openInNewTab = ContextMenuController.currentPopup.getContentView().findViewWithTag(66846728);
        assertNotNull(openInNewTab);
        openInNewTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getTabManager().getTabCount(false));
        assertEquals("http://example.com/link", activity.getCurrentTab().getCurrentUrl());
    }
}
