/*
 * Finishes a trace upload begun by StatManager.uploadTraceLog. Both outcomes clear the uploading
 * flag so that the next trace upload can start, and progress is recorded as traffic. Success
 * deletes the sent file, resets the counter that matches it and stores the upload time that
 * isUploadNeeded reads.
 */
package app.http;

import app.device.PrefsUtil;
import app.common.log.Logger;

public class TraceUploadCallback implements HttpPoster.ResponseListener {
    public final StatManager manager;
    public final String filePath;
    /**
     * Tells which file was sent, the trace log file when true and the trace file otherwise, and so
     * which counter to reset.
     */
    public final boolean autoTrigger;

    public TraceUploadCallback(final StatManager manager, final String filePath, final boolean autoTrigger) {
        this.manager = manager;
        this.filePath = filePath;
        this.autoTrigger = autoTrigger;
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onHttpError(final int errorCode) {
        // Cleared on failure too; otherwise no later trace upload would run.
        StatManager.setUploading(this.manager, false);
        if(Constants.debugEnabled) {
            Logger.logError("BCStatManager", "upload ----<<<onFail!>>>-----errorCode = " + errorCode);
        }
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onProgress(final long uploadedBytes, final long totalBytes) {
        StatManager.saveTraffic(this.manager, uploadedBytes, totalBytes);
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onSuccess() {
        StatManager.setUploading(this.manager, false);
        final int fileCount = CacheFileHelper.getInstance(StatManager.getContext(this.manager)).countLines(this.filePath);
        final boolean isDelete = CacheFileHelper.getInstance(StatManager.getContext(this.manager)).deleteFile(this.filePath);
        if(isDelete) {
            if(this.autoTrigger) {
                StatManager.setTraceAutoCount(this.manager, 0);
            }
            else {
                StatManager.setTraceCount(this.manager, 0);
            }
        }

        // Stored even when the delete failed, so the interval check restarts from this success.
        PrefsUtil.putLong(StatManager.getContext(this.manager), "last_update_trace_log_time", System.currentTimeMillis());
        if(Constants.debugEnabled) {
            Logger.logError("BCStatManager", "upload ----<<<onSuccess!>>>-----filePath = " + this.filePath + " fileCount = " + fileCount + " isDelete = " + isDelete);
        }
    }
}
