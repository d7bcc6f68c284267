/*
 * Passes an orientation value straight to the activity's setRequestedOrientation.
 */
package app.browser.util;

import android.app.Activity;

/**
 * 工具类
 *
 */
public class OrientationUtils {
    public static void setOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public static void lockOrientation(Activity activity) {
    }

    public static void unlockOrientation(Activity activity) {
    }
}
