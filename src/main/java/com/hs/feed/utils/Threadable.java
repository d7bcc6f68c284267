package com.hs.feed.utils;

import com.github.library.KLog;

/**
 * A named Runnable for the feed's executors, handlers and views: run() calls doFire() under the
 * given name and logs anything it throws, so one failing task does not kill a pool thread.
 */
public abstract class Threadable implements Runnable {

    public final String name;

    public Threadable(String name) {
        this.name = name;
    }

    public abstract void doFire();

    @Override
    public void run() {
        try {
            doFire();
        } catch (Throwable throwable) {
            KLog.e("Threadable " + name, throwable);
        }
    }
}
