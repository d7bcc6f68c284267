package browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.webkit.WebView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.webview.SettingsHolder;

/**
 * The settings the Application creates push every preference change to the web views registered
 * with them, and resetting to defaults puts those web views back to the default text size and user
 * agent.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserSettingsTest {

    @Test
    public void preferenceChangesReachRegisteredWebViewsUntilReset() {
        Context context = RuntimeEnvironment.getApplication();
        BrowserSettings settings = BrowserSettings.getInstance();
        assertNotNull(settings);

        WebView webView = new WebView(context);
        SettingsHolder holder = new SettingsHolder(webView.getSettings());
        String defaultUserAgent = holder.getDefaultUserAgent();
        settings.registerSettings(holder);
        assertEquals(100, webView.getSettings().getTextZoom());

        // The text-size chooser (ConfirmDialog) and the user-agent chooser store these values.
        BrowserSettings.setTextSizePref(context, "LARGER");
        settings.setStringPref("browser_ua", "pc");
        assertEquals(130, settings.getTextZoom());
        assertEquals(130, webView.getSettings().getTextZoom());
        assertEquals(BrowserSettings.DESKTOP_USER_AGENT, webView.getSettings().getUserAgentString());

        settings.resetToDefaults();
        assertEquals(100, settings.getTextZoom());
        assertEquals("phone", settings.getBrowserUa());
        assertEquals(100, webView.getSettings().getTextZoom());
        assertEquals(defaultUserAgent, webView.getSettings().getUserAgentString());
    }
}
