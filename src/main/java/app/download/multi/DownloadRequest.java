package app.download.multi;

/**
 * The state of one HTTP request for a download, taken from its DownloadInfo and filled in from
 * the response (DownloadTask.handleResponse / fillResponseInfo).
 */
public class DownloadRequest {

    public String url;
    public int threadId;
    public String fileName;
    public String mimeType;
    public long totalBytes;
    public long currentBytes;
    public String eTag;

    /** True when the server answers ranges (206 or Accept-Ranges: bytes). */
    public boolean resumable;

    public DownloadRequest(DownloadInfo info) {
        url = info.url;
        threadId = info.threadId;
        fileName = info.fileName;
        mimeType = info.mimeType;
        totalBytes = info.totalBytes;
        currentBytes = info.currentBytes;
        eTag = info.eTag;
    }
}
