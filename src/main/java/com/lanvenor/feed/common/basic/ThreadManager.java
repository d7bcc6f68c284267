/*
 * Holds the feed's shared executors, each created on its first request and reused after that.
 * Every getter is static synchronized on the class, so concurrent first calls still produce a
 * single instance. Three of the executors run tasks one at a time in submission order, one is a
 * scheduled pool with two threads, and one is a single-thread scheduler.
 */
package com.lanvenor.feed.common.basic;

import app.common.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ThreadManager {

    final public static String TAG = "ThreadManager";

    /**
     * The fields are public, but reading one directly returns null until its getter has run once,
     * so callers go through the getters.
     */
    public static volatile ExecutorService gNormalExecutor;
    public static volatile ExecutorService gTrackerExecutor;
    public static volatile ExecutorService gCallbackExecutor;
    public static volatile ScheduledExecutorService gCoreScheduler;
    public static volatile ScheduledExecutorService gActiveExecutor;

    /**
     * TrackerApi uses this executor for both events and reports, so a slow task delays every task
     * queued after it.
     */
    public static synchronized ExecutorService getNormalExecutor() {
        if (gNormalExecutor == null) {
            Logger.info(TAG, " init normal executor ...");
            gNormalExecutor = Executors.newSingleThreadExecutor();
        }
        return gNormalExecutor;
    }

    /** The feed's report tasks, one at a time in submission order. */
    public static synchronized ExecutorService getTrackerExecutor() {
        if (gTrackerExecutor == null) {
            Logger.info(TAG, " init tracker executor ...");
            gTrackerExecutor = Executors.newSingleThreadExecutor();
        }
        return gTrackerExecutor;
    }

    /** Callbacks to the host app's feed listener, one at a time in submission order. */
    public static synchronized ExecutorService getCallbackExecutor() {
        if (gCallbackExecutor == null) {
            Logger.info(TAG, " init callback executor ...");
            gCallbackExecutor = Executors.newSingleThreadExecutor();
        }
        return gCallbackExecutor;
    }

    /** Delayed or immediate background work such as page pre-caching. */
    public static synchronized ScheduledExecutorService getCoreScheduler() {
        if (gCoreScheduler == null) {
            Logger.info(TAG, " init core scheduler ...");
            // The pool has two core threads, so at most two scheduled tasks run at the same time
            // and any others wait.
            gCoreScheduler = Executors.newScheduledThreadPool(2);
        }
        return gCoreScheduler;
    }

    /** The periodic install/activation checks of downloaded APKs. */
    public static synchronized ScheduledExecutorService getActiveExecutor() {
        if (gActiveExecutor == null) {
            Logger.info(TAG, " init active executor ...");
            gActiveExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        return gActiveExecutor;
    }

}
