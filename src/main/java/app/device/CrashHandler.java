package app.device;

import android.content.Context;
import android.util.Log;

import app.http.StatManager;

/**
 * The stats uploader's crash hook, installed by StatManager.init: an uncaught exception's stack
 * trace is sent through StatManager.reportCrash, then handed on to the handler that was installed
 * before. (Guess: the callers give only getInstance().init(context, appId).)
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler previous;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StatManager.getInstance().reportCrash(Log.getStackTraceString(ex));
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
