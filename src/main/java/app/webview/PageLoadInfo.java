package app.webview;

/**
 * What WebViewClientCallbacks.onPageLoadEvent reports about a page load. Nothing builds or reads
 * one yet, so it has no members.
 */
public class PageLoadInfo {
}
