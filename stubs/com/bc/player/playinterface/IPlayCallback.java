package com.bc.player.playinterface;

import com.bc.player.playinterface.model.QueueAppInfo;

/**
 * Stand-in for the cloud try-play SDK: the listeners of a player and of its play queue.
 */
public interface IPlayCallback {

    interface IPlayPropertyChangedListener {
        void onFpsChanged(int fps);

        void onResolutionLevelChanged(int width, int height);

        void onBitrateChanged(int bitrate);

        void onMaxIdrChanged(int maxIdr);

        void onQualityLevelChanged(int qualityLevel);

        void onEncodeTypeChanged(int encodeType);
    }

    interface IPlayRealTimeListener {
        void onUpdateAVDetail(int decodeFrames, int displayFrames, int videoBytesPerSeconds, int audioBytesPerSeconds);

        void onUpdateNetworkDelay(int delayMs);
    }

    interface IPlayQueueConnectListener {
        void onQueueConnectSuccess(QueueAppInfo queueAppInfo, long waitSeconds);

        void onQueueConnectError(QueueAppInfo queueAppInfo, String error);
    }

    interface IPlayQueueListener {
        void onQueueSuccess(QueueAppInfo queueAppInfo, String swPlayId, long waitSeconds);

        void onQueueWait(QueueAppInfo queueAppInfo, long waitSeconds);

        void onQueueError(QueueAppInfo queueAppInfo, String error);
    }
}
