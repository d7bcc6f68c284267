/*
 * Handles the upload of the file of events whose single upload failed. On success the file is
 * deleted and the manager's instant counter is cleared, so postRest stops resending it. Progress
 * goes to the traffic log, and failure only logs, leaving the file for the next try.
 */
package app.http;

import app.common.log.Logger;

public class InstantFileUploadCallback implements HttpPoster.ResponseListener {
    public final StatManager manager;

    public InstantFileUploadCallback(final StatManager manager) {
        this.manager = manager;
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onHttpError(final int errorCode) {
        if(Constants.debugEnabled) {
            Logger.logError("BCStatManager", "uploadInstantByFile ----<<<onFail!>>>-----errorCode = " + errorCode);
        }
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onProgress(final long bytes, final long extra) {
        StatManager.saveTraffic(this.manager, bytes, extra);
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onSuccess() {
        // Counted before deleting, because after the delete the count would be 0; the value is
        // only used in the debug log.
        final int fileCount = CacheFileHelper.getInstance(StatManager.getContext(this.manager)).countLines(StatManager.getInstantFileName(this.manager));
        final boolean isDelete = CacheFileHelper.getInstance(StatManager.getContext(this.manager)).deleteFile(StatManager.getInstantFileName(this.manager));
        if(isDelete) {
            StatManager.setTraceInstantCount(this.manager, 0);
        }

        if(Constants.debugEnabled) {
            Logger.logError("BCStatManager", "uploadInstantByFile ----<<<onSuccess!>>>-----filePath = " + StatManager.getInstantFileName(this.manager) + " fileCount = " + fileCount + " isDelete = " + isDelete);
        }
    }
}
