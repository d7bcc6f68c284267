package app.browser.core.control;

import app.browser.core.SingletonHolder;
import app.browser.ui.BrowserTab;
import app.webview.IWebView;
import browser.settings.BrowserSettings;

/**
 * Brings the main screen's page up to date after a setting changed (the desktop/mobile user
 * agent choice): the current tab takes the agent the settings give now and reloads.
 */
public class UiRefresher {
    private static final UiRefresher INSTANCE = new UiRefresher();

    public static UiRefresher getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        if (SingletonHolder.currentActivity == null) {
            return;
        }
        BrowserTab tab = SingletonHolder.currentActivity.getCurrentTab();
        IWebView page = tab != null ? tab.getPage(0) : null;
        if (page == null) {
            return;
        }
        page.getSettingsQ().setUserAgentString(BrowserSettings.getInstance().getUserAgent(page.getSettingsQ()));
        page.reload();
    }
}
