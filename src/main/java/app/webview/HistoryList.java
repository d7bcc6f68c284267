package app.webview;

/**
 * A web view's back/forward history as IWebView hands it out (save, restore and copy of the
 * list). No caller reads anything from it yet, so it has no members; HistoryListWrapper holds the
 * platform list.
 */
public interface HistoryList {
}
