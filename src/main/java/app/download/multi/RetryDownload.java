package app.download.multi;

/**
 * Thrown by a download task when the request should be tried again later (for example a dropped
 * connection before any data was written), rather than failed.
 */
public class RetryDownload extends Exception {

    public RetryDownload(String message) {
        super(message);
    }
}
