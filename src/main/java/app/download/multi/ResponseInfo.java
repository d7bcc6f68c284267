package app.download.multi;

/**
 * What DownloadTask.fillResponseInfo reads from the response headers of a download.
 */
public class ResponseInfo {

    public long contentLength = -1;

    public String contentType;

    public String contentDisposition;

    public String contentLocation;

    public String eTag;

    public boolean acceptRanges;
}
