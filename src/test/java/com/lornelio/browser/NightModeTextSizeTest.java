/*
 * Checks that switching night mode reaches the open page, the night layer and the bar colors, and
 * that the text size setting reaches the page. Each test builds BCBrowserActivity and loads a
 * page, then reads the last script given to the web view and whether a view with id w7 exists in
 * browserView. The first test switches with the activity event and then sets the text size
 * preference; the second goes through MainSettingActivity's dialog, night first and then day.
 */
package com.lornelio.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebView;

import com.lornelio.browser.activity.MainSettingActivity;
import com.quqi.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.webview.IWebView;
import browser.settings.BrowserSettings;

/**
 * The bottom menu's night mode command turns the setting, the page's night style and the
 * night layer on, and off again, and so does Settings' night mode, with both bottom bars; the
 * text size setting reaches the page's text zoom.
 */
@RunWith(RobolectricTestRunner.class)
public class NightModeTextSizeTest {

    @Test
    public void nightModeOnAndOffAndTextSize() {
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        activity.loadUrl("http://example.com/page", 0);
        WebView webView = activity.getCurrentTab().webView;

        // The assertions expect this first send to turn night mode on and to inject a script
        // carrying browser_night_mode_style.
        activity.sendEvent(66125839, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BrowserSettings.getInstance().isNightMode());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("browser_night_mode_style"));
        assertNotNull(activity.browserView.findViewById(R.id.w7));

        // The second send switches back, and the day script must be the whole loaded URL, not just
        // part of it.
        activity.sendEvent(66125839, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BrowserSettings.getInstance().isNightMode());
        assertEquals(IWebView.WebViewCommon.DAY_MODE_SCRIPT, shadowOf(webView).getLastLoadedUrl());
        assertNull(activity.browserView.findViewById(R.id.w7));

        // The preference is stored as a string; "150" must become a text zoom of 150.
        BrowserSettings.setTextSizePref(activity, "150");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(150, webView.getSettings().getTextZoom());
    }

    /** Night picked in Settings reaches the open page, both bottom bars and the address bar, and day again. */
    @Test
    public void nightModeFromSettingsReachesThePageAndTheBars() {
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        activity.loadUrl("http://example.com/page", 0);
        WebView webView = activity.getCurrentTab().webView;
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        // The array is indexed by the night flag: 0 selects the light color and 1 the dark one.
        int[] colors = {com.bc.datalayer.R.color.light_main_color, com.bc.datalayer.R.color.dark_main_color};
        // The loop runs night = 1 first and then 0, so the second pass checks that day undoes
        // every change.
        for (int night = 1; night >= 0; night--) {
            settings.findViewById(R.id.ya).performClick();
            ShadowDialog.getLatestDialog().findViewById(night == 1 ? R.id.night_mode_dialog_night : R.id.night_mode_dialog_day).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String script = shadowOf(webView).getLastLoadedUrl();
            String day = IWebView.WebViewCommon.DAY_MODE_SCRIPT;
            assertTrue(script, night == 1 ? script.contains("browser_night_mode_style") && !script.equals(day) : script.equals(day));
            assertEquals(night == 1, activity.browserView.findViewById(R.id.w7) != null);
            assertEquals(activity.getColor(colors[night]), ((ColorDrawable) activity.bottomBar.getBackground()).getColor());
            assertEquals(activity.getColor(colors[night]),
                    ((ColorDrawable) activity.bottomBarFlipper.getHomeMenuBar().getBackground()).getColor());
            // In day mode the address bar turns white rather than taking the light main color.
            assertEquals(activity.getColor(night == 1 ? colors[1] : com.bc.datalayer.R.color.white),
                    ((ColorDrawable) activity.urlBar.getBackground()).getColor());
        }
    }
}
