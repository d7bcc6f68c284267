package com.lornelio.browser.download.ui;

/**
 * One download a page asked for (the arguments of WebView's DownloadListener), carried in
 * message 8 to the tab's WebMessageHandler, which starts it through DownloadHelper.
 */
public class DownloadParam {
    public String url;
    public String userAgent;
    public String contentDisposition;
    public String mimeType;
    public long contentLength;

    public DownloadParam(String url, String userAgent, String contentDisposition, String mimeType,
                         long contentLength) {
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
        this.contentLength = contentLength;
    }
}
