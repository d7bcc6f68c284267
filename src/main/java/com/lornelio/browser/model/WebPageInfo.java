package com.lornelio.browser.model;

/**
 * What a tab keeps about the page in one of its web views: the address it was opened with, the
 * latest address it reached, and the zoom (percent, as WebView.setInitialScale takes it; 0 means
 * none) remembered for its site.
 */
public class WebPageInfo {
    public String initUrl;
    public String latestUrl;
    public int scale;
}
