package com.lanvenor.feed.common.basic;

import app.common.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {

    final public static String TAG = "ThreadManager";

    public static volatile ExecutorService gNormalExecutor;

    /**
     * Lazily creates one executor shared by all callers. Its single thread runs tasks one at a
     * time, in submission order.
     */
    public static synchronized ExecutorService getNormalExecutor() {
        if (gNormalExecutor == null) {
            Logger.info(TAG, " init normal executor ...");
            gNormalExecutor = Executors.newSingleThreadExecutor();
        }
        return gNormalExecutor;
    }

}
