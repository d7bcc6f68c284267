/*
 * Status bar helpers. One detects a translucent status bar from the theme attribute or the window
 * flag on KitKat and later. Another tints the status bar, and for some screens the navigation bar,
 * with a colour chosen by activity type and night mode, or only clears the translucent flag. A
 * third reads the status bar height once and caches it in a static field.
 */
package app.user;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.bc.datalayer.R;
import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.activity.PersonalCenterActivity;
import com.lornelio.browser.joke.ImageGalleryActivity;
import com.lornelio.browser.joke.JokeDetailsActivity;
import browser.settings.BrowserSettings;
import app.browser.statusbar.StatusBarTinter;
import app.theme.ThemeManager;

public class StatusBarUtils {
    /**
     * -1 means not read yet, and it stays -1 if the lookup fails, so the next call tries again.
     * The first value found is shared by all callers from then on.
     */
    public static int statusBarHeight = -1;

    public static boolean isTranslucentStatusBar(Activity act) {
        boolean result = false;
        // Returns false below KitKat or for a null activity.
        if (isKitKatOrLater() && act != null) {
            TypedArray typedArray = act.obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});
            try {
                result = typedArray.getBoolean(0, false);
            } finally {
                // Recycling in finally returns the TypedArray even if getBoolean throws.
                typedArray.recycle();
            }
            Window window = act.getWindow();
            if (window != null) {
                // OR-ing with the window flag makes either source enough: the theme attribute or a
                // flag set on the window.
                result |= (0 != (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
            }
        }
        return result;
    }

    public static final boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * With statusBarInit true the bars are tinted by activity type. With false, the
     * translucent-status flag is cleared and no colour is set. A null activity or window does
     * nothing.
     */
    public static void applyStatusBarStyle(Activity activity, boolean statusBarInit) {
        if (activity == null) {
            return;
        }
        Window winStatus = activity.getWindow();
        if (winStatus != null) {
            if (statusBarInit) {
                // For the browser and joke-details screens, night mode gives a dark status tint
                // and, on Lollipop and later, a dark navigation bar. Day mode gives a light status
                // tint and leaves the navigation bar unchanged.
                if (activity instanceof BCBrowserActivity || activity instanceof JokeDetailsActivity) {
                    if (BrowserSettings.getInstance().isNightMode()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.dark_main_color));
                        }
                        StatusBarTinter.apply(activity, activity.getResources().getColor(R.color.dark_main_color));
                    } else {
                        StatusBarTinter.apply(activity, activity.getResources().getColor(R.color.light_main_color));
                    }
                } else if (activity instanceof ImageGalleryActivity) {
                    // The image gallery is always tinted dark, whatever the night-mode setting.
                    StatusBarTinter.apply(activity,activity.getResources().getColor(R.color.dark_main_color));
                }else if(activity instanceof PersonalCenterActivity) {
                    if (BrowserSettings.getInstance().isNightMode()) {
                        StatusBarTinter.apply(activity,activity.getResources().getColor(com.quqi.browser.R.color.ci));
                    } else {
                        StatusBarTinter.apply(activity,activity.getResources().getColor(com.quqi.browser.R.color.mu));
                    }
                }
                else {
                    // Any other activity takes the current theme colour for the status bar. Night
                    // mode also darkens its navigation bar.
                    StatusBarTinter.apply(activity, ThemeManager.getInstance().getThemeColorInt());

                    if (BrowserSettings.getInstance().isNightMode()) {
                        activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.dark_main_color));
                    } 
                }
            } else {
                winStatus.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Once a value is cached, the context is not used. With a null context and nothing cached,
        // the result is -1.
        if (statusBarHeight < 0 && context != null) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }
}
