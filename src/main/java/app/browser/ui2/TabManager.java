package app.browser.ui2;

import app.browser.ui.BrowserTab;

/**
 * Keeps the main screen's browser tabs. So far only the current tab is kept: the main screen sets
 * it, and BrowserSettings asks for it to clear its web view's cache.
 */
public class TabManager {
    public BrowserTab currentTab;

    public BrowserTab getCurrentTab() {
        return currentTab;
    }
}
