package com.zalnenor.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The feed ad back end's shared threads: a fixed pool for requests and file work, and one
 * scheduler for the activity-time check. Guess: pool size 4.
 */
public class GlobalThreadPool {
    private static ExecutorService sFixedThreadPool;
    private static ScheduledExecutorService sActiveScheduler;

    public static synchronized ExecutorService getFixedThreadPool() {
        if (sFixedThreadPool == null) {
            sFixedThreadPool = Executors.newFixedThreadPool(4);
        }
        return sFixedThreadPool;
    }

    public static synchronized ScheduledExecutorService getActiveScheduler() {
        if (sActiveScheduler == null) {
            sActiveScheduler = Executors.newSingleThreadScheduledExecutor();
        }
        return sActiveScheduler;
    }
}
