/*
 * Wraps Android debug logging behind one global switch and prefixes every tag with "bcsdk_". Each
 * overload reads enabled on every call.
 */
package com.bc.mediation.core;

import android.util.Log;

public class Logger {

    public static boolean enabled = true;

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d("bcsdk_" + tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable e) {
        if (enabled) {
            Log.d("bcsdk_" + tag, msg, e);
        }
    }

    public static void debug(String msg, Throwable e) {
        if (enabled) {
            Log.d("bcsdk_", msg, e);
        }
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d("bcsdk_", message);
        }
    }

    public static void setEnabled(boolean enable) {
        // Logs the change before applying it, so this line is written even when disabling or while
        // logging was already off.
        Log.d("bcsdk_", (enable ? "enable" : "disable") + " logger");
        enabled = enable;
    }

}
