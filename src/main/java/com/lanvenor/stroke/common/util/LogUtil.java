package com.lanvenor.stroke.common.util;

import android.util.Log;

/**
 * Writes to the Android log at the info, error and debug levels.
 */
public class LogUtil {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
