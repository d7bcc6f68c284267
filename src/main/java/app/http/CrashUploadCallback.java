package app.http;

import app.device.TraceLog;

public class CrashUploadCallback implements HttpPoster.ResponseListener {
    public final StatManager manager;

    public CrashUploadCallback(final StatManager manager) {
        this.manager = manager;
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onHttpError(final int errorCode) {
        if(Constants.debugEnabled) {
            TraceLog.logErrorWithTag("BCStatManager", "onCrash ----<<<onFail!>>>-----errorCode = " + errorCode);
        }
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onProgress(final long bytes, final long extra) {
    }

    @Override // app.http.HttpPoster.ResponseListener
    public void onSuccess() {
        if(Constants.debugEnabled) {
            TraceLog.logDebug("BCStatManager", "onCrash ---<<<onSuccess!>>>-----");
        }
    }
}
