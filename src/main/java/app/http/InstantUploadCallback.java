/*
 * Handles the upload of one event line. On failure the line is appended to the instant cache file
 * so a later postRest can send it in bulk, and progress is recorded as traffic.
 */
package app.http;

import app.common.log.Logger;

public class InstantUploadCallback implements HttpPoster.ResponseListener {
    public final StatManager manager;
    /**
     * Holds the event content that was sent, not a path; onHttpError writes it to the instant
     * file.
     */
    public final String filePath;

    public InstantUploadCallback(final StatManager manager, final String filePath) {
        this.manager = manager;
        this.filePath = filePath;
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onHttpError(final int errorCode) {
        if(Constants.debugEnabled) {
            Logger.logError("BCStatManager", "uploadInstant ----<<<onFail!>>>-----errorCode = " + errorCode);
        }

        CacheFileHelper.getInstance(StatManager.getContext(this.manager)).appendLine(StatManager.getInstantFileName(this.manager), this.filePath, true);
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onProgress(final long bytes, final long extra) {
        StatManager.saveTraffic(this.manager, bytes, extra);
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onSuccess() {
        if(Constants.debugEnabled) {
            Logger.logError("BCStatManager", "uploadInstant ----<<<onSuccess!>>>-----");
        }
    }
}
