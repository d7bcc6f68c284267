/*
 * Base for background tasks: subclasses put their work in doWork, and run catches any Throwable
 * from it and logs it at debug level instead of letting it propagate.
 */
package com.hs.feed.tracelib;

import com.github.library.KLog;

public abstract class WorkRunnable implements Runnable {

    public static final String TAG = "WorkRunnable";

    public abstract void doWork();

    @Override
    public void run() {
        try {
            doWork();
        } catch (Throwable t) {
            KLog.d(TAG, "do work in runnable error:", t);
        }
    }
}
