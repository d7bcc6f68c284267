/*
 * Uncaught-exception handler that ends the process after a crash. It compares the package name
 * with the current process name, found by scanning running processes for its own pid, and only in
 * the main process records the crash through CrashFlagUtil before killing the process and exiting;
 * other processes are just killed.
 */
package app.browser.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import app.device2.DebugConfig;
import app.common.log.Logger;

import java.util.Iterator;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "BrowserCrashHandler";
    /**
     * Application context of the context given to the constructor, used for the process lookup and
     * package name.
     */
    public Context appContext;

    public CrashHandler(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Returns the name of the running process whose pid matches this one, or "" when none matches
     * or the lookup throws.
     */
    public static String getCurrentProcessName(Context context) {
        String processName = "";
        try {
            int myPid = Process.myPid();
            Iterator<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses().iterator();
            while (runningAppProcesses.hasNext()) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = runningAppProcesses.next();
                if (runningAppProcessInfo.pid == myPid) {
                    processName = runningAppProcessInfo.processName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        String currentProcessName = getCurrentProcessName(this.appContext);
        if (th == null) {
            Logger.error(TAG, "catch null exception, why?");
            return;
        }
        // The throwable is logged only when DebugConfig.DEBUG is set.
        if (DebugConfig.DEBUG) {
            Logger.error(TAG, "uncaughtException: ", th);
        }
        // only the main process records the crash flag before exiting
        if (this.appContext.getPackageName().equals(currentProcessName)) {
            CrashFlagUtil.createCrashFlag();
            Process.killProcess(Process.myPid());
            System.exit(0);
        } else {
            Process.killProcess(Process.myPid());
        }
    }
}
