package com.lornelio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.quqi.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.webview.IWebView;
import browser.settings.BrowserSettings;

/**
 * J9: the bottom menu's night mode command turns the setting, the page's night style and the
 * night layer on, and off again; the text size setting reaches the page's text zoom.
 */
@RunWith(RobolectricTestRunner.class)
public class NightModeTextSizeTest {

    @Test
    public void nightModeOnAndOffAndTextSize() {
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        activity.loadUrl("http://example.com/page", 0);
        WebView webView = activity.getCurrentTab().webView;

        activity.sendEvent(66125839, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BrowserSettings.getInstance().isNightMode());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("browser_night_mode_style"));
        assertNotNull(activity.browserView.findViewById(R.id.w7));

        activity.sendEvent(66125839, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BrowserSettings.getInstance().isNightMode());
        assertEquals(IWebView.WebViewCommon.DAY_MODE_SCRIPT, shadowOf(webView).getLastLoadedUrl());
        assertNull(activity.browserView.findViewById(R.id.w7));

        BrowserSettings.setTextSizePref(activity, "150");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(150, webView.getSettings().getTextZoom());
    }
}
