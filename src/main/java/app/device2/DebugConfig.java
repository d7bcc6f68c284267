package app.device2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.context.AppContextHolder;

/**
 * The debug switch of this build, plus the screen metrics and version of the running app, read
 * from the application context in AppContextHolder.
 */
public class DebugConfig {

    /**
     * True in a debug build: extra logging and checks. ENABLED and debug are the same switch under
     * the names some callers read.
     */
    public static final boolean DEBUG = false;
    public static final boolean ENABLED = DEBUG;
    public static final boolean debug = DEBUG;

    /**
     * Cached by updateDisplayMetrics; read lazily on first use.
     */
    private static DisplayMetrics displayMetrics;

    private static String versionName;

    /**
     * Reads the display metrics again, e.g. after a rotation or a window size change. Before the
     * application context is set, the system metrics stand in.
     */
    public static synchronized void updateDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        Context context = AppContextHolder.context;
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics.setTo(Resources.getSystem().getDisplayMetrics());
        }
        displayMetrics = metrics;
    }

    private static synchronized DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            updateDisplayMetrics();
        }
        return displayMetrics;
    }

    /**
     * Pixels per dp, e.g. 3.0 on an xxhdpi screen.
     */
    public static float getDensity() {
        return getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * versionName of the installed package, or "" when it cannot be read.
     */
    public static synchronized String getVersionName() {
        if (versionName == null) {
            Context context = AppContextHolder.context;
            try {
                String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                versionName = name == null ? "" : name;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
        return versionName;
    }

    /**
     * Suffix shown after the version name: "-debug" in a debug build, else nothing.
     */
    public static String getVersionExtra() {
        return DEBUG ? "-debug" : "";
    }
}
