/*
 * Receives the outcome of a typed action upload started by StatManager. Progress reports are
 * recorded as traffic entries, and a successful traffic-log upload clears the local traffic file
 * and its counter. Failures and other upload types are only logged, and only when debugging is on.
 */
package app.http;

import app.common.log.Logger;

public class ActionUploadCallback implements HttpPoster.ResponseListener {
    public final StatManager manager;
    /**
     * Upload type sent with the request; onSuccess compares it to decide whether the traffic-log
     * cleanup applies.
     */
    public final String uploadType;

    public ActionUploadCallback(final StatManager manager, final String uploadType) {
        this.manager = manager;
        this.uploadType = uploadType;
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onHttpError(final int errorCode) {
        if(Constants.debugEnabled) {
            Logger.logError("BCStatManager", "onUploadAction ----<<<onFail!>>>-----errorCode = " + errorCode + " uploadType = " + this.uploadType);
        }
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onProgress(final long bytes, final long extra) {
        StatManager.saveTraffic(this.manager, bytes, extra);
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onSuccess() {
        if(this.uploadType.equals(Constants.trafficLogKey)) {
            final boolean deleted = CacheFileHelper.getInstance(StatManager.getContext(this.manager)).deleteFile(Constants.trafficKey);
            // The counter is reset only when the file was really removed, so the counter and the
            // file stay in step.
            if(deleted) {
                StatManager.setTrafficCount(this.manager, 0);
            }
        }

        if(Constants.debugEnabled) {
            Logger.logError("BCStatManager", "onUploadAction ----<<<onSuccess!>>>-----uploadType = " + this.uploadType);
        }
    }
}
