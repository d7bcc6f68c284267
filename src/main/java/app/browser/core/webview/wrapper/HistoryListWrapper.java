package app.browser.core.webview.wrapper;

import android.webkit.WebBackForwardList;

import app.webview.HistoryList;

/**
 * A platform back/forward list handed out as the app's HistoryList.
 */
public class HistoryListWrapper implements HistoryList {
    public final WebBackForwardList list;

    public HistoryListWrapper(WebBackForwardList list) {
        this.list = list;
    }
}
