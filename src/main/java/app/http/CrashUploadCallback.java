/*
 * Receives the outcome of a crash report upload. It only logs failure or success when debugging is
 * on and records no traffic, so a failed crash report is not kept for retry.
 */
package app.http;

import app.common.log.Logger;

public class CrashUploadCallback implements HttpPoster.ResponseListener {
    public final StatManager manager;

    public CrashUploadCallback(final StatManager manager) {
        this.manager = manager;
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onHttpError(final int errorCode) {
        if(Constants.debugEnabled) {
            Logger.logError("BCStatManager", "onCrash ----<<<onFail!>>>-----errorCode = " + errorCode);
        }
    }

    /**
     * Progress is ignored, so crash uploads add no traffic entries.
     */
    @Override // app.http.HttpPoster.ResponseListener
    public void onProgress(final long bytes, final long extra) {
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onSuccess() {
        if(Constants.debugEnabled) {
            Logger.debug("BCStatManager", "onCrash ---<<<onSuccess!>>>-----");
        }
    }
}
