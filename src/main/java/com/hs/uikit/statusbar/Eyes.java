package com.hs.uikit.statusbar;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Status-bar helper of the feed's UI kit, written from its callers: the status bar height (for the
 * title spacers) and turning the translucent status bar on or off. Guess: the boolean means
 * translucent on (true) or off (false).
 */
public class Eyes {

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void setStatusBarTranslucent(Activity activity, boolean translucent) {
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
