/*
 * Singleton; connectQueue and startQueue report an error to any non-null listener at once, and
 * queueing stays false.
 */
package com.bc.player.playinterface;

import android.content.Context;

import com.bc.player.playinterface.model.QueueAppInfo;

/**
 * Stand-in for the cloud try-play SDK's wait queue: with no queue server, connecting fails at once.
 */
public class SWPlayQueue {

    private static SWPlayQueue instance;

    private boolean queueing;

    public static synchronized SWPlayQueue get(Context context) {
        if (instance == null) {
            instance = new SWPlayQueue();
        }
        return instance;
    }

    public boolean isQueueing() {
        return queueing;
    }

    public void stopQueue() {
        queueing = false;
    }

    public void connectQueue(QueueAppInfo appInfo, String queueInfo, IPlayCallback.IPlayQueueConnectListener listener) {
        if (listener != null) {
            listener.onQueueConnectError(appInfo, "no queue server");
        }
    }

    public void startQueue(IPlayCallback.IPlayQueueListener listener) {
        if (listener != null) {
            listener.onQueueError(null, "no queue server");
        }
    }
}
