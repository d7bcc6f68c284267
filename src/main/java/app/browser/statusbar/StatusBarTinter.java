package app.browser.statusbar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours an activity's status bar (the one caller is StatusBarUtils.applyStatusBarStyle).
 * Guess: the bar is drawn by the window in the given colour, no longer translucent (minSdk 21).
 */
public class StatusBarTinter {

    public static void apply(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
