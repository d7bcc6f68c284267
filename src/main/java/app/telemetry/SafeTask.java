/*
 * Runnable base whose run calls the subclass's doWork and catches every Throwable, logging it only
 * when debugging is enabled, so failures never escape run.
 */
package app.telemetry;

import app.common.log.Logger;

import app.http.Constants;

/**
 * <p>Description  : 安全的任务.<br/>
 */
public abstract class SafeTask implements Runnable {
    public final static String tag = "y";

    @Override
    public void run() {
        try {
            doWork();
        } catch (Throwable e) {
            if(Constants.debugEnabled) {
                Logger.debug(tag, "do work in runnable error:" + e);
            }
        }
    }

    public abstract void doWork();
}
