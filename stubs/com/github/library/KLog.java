/*
 * Every call is dropped while sShowLog is false; print joins its arguments with spaces, leaving
 * out the first Throwable and appending its stack trace instead, and json re-indents text starting
 * with { or [ by four spaces, falling back to the raw text when parsing fails.
 */
package com.github.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the outside library KLog (a log wrapper), written from the app's calls.
 * Prints through android.util.Log; the tag defaults to the calling class's simple name.
 */
public final class KLog {

    private static final String DEFAULT_TAG = "KLog";

    private static boolean sShowLog = true;

    private KLog() {
    }

    public static void init() {
        sShowLog = true;
    }

    public static void d(Object msg) {
        print(Log.DEBUG, null, msg);
    }

    public static void d(String tag, Object... objects) {
        print(Log.DEBUG, tag, objects);
    }

    public static void i(Object msg) {
        print(Log.INFO, null, msg);
    }

    public static void i(String tag, Object... objects) {
        print(Log.INFO, tag, objects);
    }

    public static void w(Object msg) {
        print(Log.WARN, null, msg);
    }

    public static void w(String tag, Object... objects) {
        print(Log.WARN, tag, objects);
    }

    public static void e(Object msg) {
        print(Log.ERROR, null, msg);
    }

    public static void e(String tag, Object... objects) {
        print(Log.ERROR, tag, objects);
    }

    public static void json(String jsonFormat) {
        json(null, jsonFormat);
    }

    public static void json(String tag, String jsonFormat) {
        if (!sShowLog) {
            return;
        }
        String message;
        try {
            String s = jsonFormat == null ? "" : jsonFormat.trim();
            if (s.startsWith("{")) {
                message = new JSONObject(s).toString(4);
            } else if (s.startsWith("[")) {
                message = new JSONArray(s).toString(4);
            } else {
                message = s;
            }
        } catch (Exception e) {
            message = jsonFormat;
        }
        Log.d(tagOf(tag), String.valueOf(message));
    }

    private static void print(int priority, String tag, Object... objects) {
        if (!sShowLog) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        Throwable tr = null;
        if (objects == null) {
            sb.append("null");
        } else {
            for (Object o : objects) {
                if (o instanceof Throwable && tr == null) {
                    tr = (Throwable) o;
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(o);
            }
        }
        if (tr != null) {
            sb.append('\n').append(Log.getStackTraceString(tr));
        }
        Log.println(priority, tagOf(tag), sb.toString());
    }

    private static String tagOf(String tag) {
        if (tag != null && tag.length() > 0) {
            return tag;
        }
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement el : trace) {
            String cls = el.getClassName();
            if (!cls.equals(KLog.class.getName())) {
                return cls.substring(cls.lastIndexOf('.') + 1);
            }
        }
        return DEFAULT_TAG;
    }
}
