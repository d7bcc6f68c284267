package com.bc.player.playinterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the cloud try-play SDK's loader: init keeps the credentials; loadPlay has no stream
 * server to reach, so it reports a load error to the callback on the main thread (the try-play
 * button then stays hidden).
 */
public class SWPlayLoader {

    private static SWPlayLoader instance;

    private final String appId;
    private boolean debugMode;

    private SWPlayLoader(String appId) {
        this.appId = appId;
    }

    public static synchronized void init(String appId, String signature, String game, String uuid) {
        instance = new SWPlayLoader(appId);
    }

    public static synchronized SWPlayLoader get() {
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void loadPlay(Context context, String url, String swPlayId, final PreloadPlayCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadError(-1, "no play server");
            }
        });
    }

    public interface PreloadPlayCallback {
        void onPlayReady(int totalSeconds, boolean portrait);

        void onPlayStarted(int totalTimeSeconds);

        void onPlayReconnectStart(int status, int errorType, int errorCode, int errorDesc, String logId);

        void onPlayReconnectSuccess();

        void onLoadError(int code, String errorMsg);

        void onLoadSuccess(SWPlayer swPlayer);

        void onPlayTimeOut();

        void onPlayError(int stream, int suggestType, int errorCode, String errorDesc);
    }
}
