package app.context.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Converts dp to pixels and reads the screen size.
 */
public class DensityUtils {

    /**
     * Below this height in dp a screen counts as compact; the same limit as Android's compact
     * window height size class.
     */
    private static final int COMPACT_HEIGHT_DP = 480;

    /**
     * dp to pixels with the density of context's resources, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return toPx(context.getResources().getDisplayMetrics(), dp);
    }

    /**
     * dp to pixels with the density of the system resources, for callers without a context.
     */
    public static int dp2px(float dp) {
        return toPx(Resources.getSystem().getDisplayMetrics(), dp);
    }

    /**
     * Height of the display in pixels, in its current orientation.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True when the display is less than 480dp high, e.g. a phone in landscape or a small
     * phone.
     */
    public static boolean isCompactScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density < COMPACT_HEIGHT_DP;
    }

    private static int toPx(DisplayMetrics metrics, float dp) {
        return (int) (dp * metrics.density + 0.5f);
    }
}
