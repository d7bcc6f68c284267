/*
 * Estimates the navigation bar's height in pixels for an activity. It returns zero when a
 * brand-specific global setting reads nonzero, which this code treats as hidden. Otherwise it
 * checks whether the activity has a visible navigation background view, and if so reads the
 * framework's navigation_bar_height dimension.
 */
package app.user;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

public class NavigationBarUtils {

    /**
     * The brand check ignores case, so "Xiaomi" matches XIAOMI. Vivo and Oppo share a key, while
     * an empty or unknown brand falls back to the same key as Huawei.
     */
    public static String getNavigationBarSettingName() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return "navigationbar_is_min";
        }
        if (brand.equalsIgnoreCase("HUAWEI")) {
            return "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("XIAOMI")) {//force_fsg_nav_bar=0 为启用底部虚拟按键
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {//navigation_gesture_on 为1 启用手势操作方式
            return "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        } else {
            return "navigationbar_is_min";
        }
    }

    /**
     * The context is cast to Activity when the bar is not hidden, so a context that is not an
     * activity throws ClassCastException there.
     */
    public static int getNavigationBarHeight(Context context) {
        boolean hidden = isNavigationBarHidden(context);
        if (hidden) return 0;
        return getNavigationBarHeightFor((Activity)context);

    }

    public static boolean isNavigationBarHidden(Context context) {
        // A missing setting reads as 0 and so counts as not hidden; any nonzero value counts as
        // hidden.
        return Settings.Global.getInt(context.getContentResolver(), getNavigationBarSettingName(), 0) != 0;
    }

    public static boolean hasNavigationBar(Activity activity) {
        View view = activity.findViewById(android.R.id.navigationBarBackground);
        //没有 navigationBar
        if (view == null) return false;
        int visibility = view.getVisibility();
        // Only VISIBLE counts as present; GONE and INVISIBLE both mean no bar.
        boolean hasNav = (visibility != View.GONE && visibility != View.INVISIBLE);
        //有 navigationBar
        return hasNav;
    }

    public static int getNavigationBarHeightFor(Activity activity) {
        if (hasNavigationBar(activity)) {
            return getNavigationBarResHeight(activity);
        }
        return 0;
    }


    /**
     * The identifier is 0 when the framework has no such dimension, and the result is then 0.
     * Otherwise it is the configured height in pixels, whether or not the bar is showing.
     */
    public static int getNavigationBarResHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
