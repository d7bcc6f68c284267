package app.common.log;

import android.util.Log;

import app.log.LogConfig;

/**
 * The app's one logger. Every call takes a tag and a message and is written to the Android log
 * through android.util.Log. Once {@link #init} has run, the records go to the appenders of the
 * given {@link LogConfig} instead (for example the UAC console and file appenders), so they reach
 * the log file as well.
 * <p>
 * Several members mean the same level under two names (d and debug, e and error), because the
 * callers come from code that used either spelling.
 */
public final class Logger {

    /**
     * Tag of the calls that pass only a message.
     */
    private static final String DEFAULT_TAG = "Logger";

    /**
     * Set by init; null until then, which means "straight to android.util.Log".
     */
    private static volatile LogConfig config;

    private Logger() {
    }

    /**
     * For callers that set up their logging before first use (the ad SDK's and the feed
     * tracker's init). Nothing needs setting up to write to android.util.Log, so this leaves the
     * current destination as it is; only {@link #init(LogConfig, int)} changes it.
     */
    public static void init() {
    }

    /**
     * Sends every later record to the appenders of logConfig, unencrypted when encryptMode is
     * negative.
     */
    public static void init(LogConfig logConfig, int encryptMode) {
        init(logConfig, encryptMode, null);
    }

    /**
     * Sends every later record to the appenders of logConfig. With an encryptMode of 0 or more
     * and a key, file appenders encrypt each line with that key; a negative mode writes plain
     * text.
     */
    public static void init(LogConfig logConfig, int encryptMode, String key) {
        logConfig.setEncryption(encryptMode, key);
        config = logConfig;
    }

    public static void verbose(String tag, String msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    /**
     * The tag is the simple name of the class, e.g. debug(getClass(), "...").
     */
    public static void debug(Class<?> tag, String msg) {
        println(Log.DEBUG, tag.getSimpleName(), msg, null);
    }

    /**
     * The first element is the tag and the others, joined, are the message:
     * debug("LL", "onError") logs "onError" under "LL". A single element is logged under the
     * default tag.
     */
    public static void debug(Object... contents) {
        printContents(Log.DEBUG, contents);
    }

    /**
     * Logs at debug level, like debug(tag, msg).
     */
    public static void log(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    /**
     * Logs at debug level with the stack trace of tr. When args are given, msg is a
     * String.format pattern for them.
     */
    public static void log(String tag, String msg, Throwable tr, Object... args) {
        println(Log.DEBUG, tag, format(msg, args), tr);
    }

    public static void info(String msg) {
        println(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void info(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    /**
     * Same layout as {@link #debug(Object...)}: tag first, then the message parts.
     */
    public static void info(Object... contents) {
        printContents(Log.INFO, contents);
    }

    public static void warn(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void error(String msg) {
        println(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void error(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * Logs at error level, like error(tag, msg).
     */
    public static void logError(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    /**
     * Logs at error level with the stack trace of tr. When args are given, msg is a
     * String.format pattern for them.
     */
    public static void logError(String tag, String msg, Throwable tr, Object... args) {
        println(Log.ERROR, tag, format(msg, args), tr);
    }

    private static String format(String msg, Object[] args) {
        if (args == null || args.length == 0 || msg == null) {
            return msg;
        }
        return String.format(msg, args);
    }

    private static void printContents(int priority, Object[] contents) {
        if (contents == null || contents.length == 0) {
            println(priority, DEFAULT_TAG, "", null);
            return;
        }
        if (contents.length == 1) {
            println(priority, DEFAULT_TAG, String.valueOf(contents[0]), null);
            return;
        }
        StringBuilder msg = new StringBuilder();
        for (int i = 1; i < contents.length; i++) {
            if (i > 1) {
                msg.append(' ');
            }
            msg.append(contents[i]);
        }
        println(priority, String.valueOf(contents[0]), msg.toString(), null);
    }

    /**
     * A null message, e.g. from e.getMessage(), is logged as "null"; android.util.Log itself
     * would throw on it.
     */
    private static void println(int priority, String tag, String msg, Throwable tr) {
        String text = String.valueOf(msg);
        LogConfig current = config;
        if (current != null) {
            current.dispatch(priority, tag, text, tr);
            return;
        }
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag, text);
    }
}
