package app.browser.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard through the InputMethodManager of a context.
 */
public class InputMethodUtils {

    /**
     * Hides the keyboard opened for the window that view belongs to.
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = getManager(context);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard of the activity's window: that of the focused view, else of the
     * window's decor view.
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(activity, view);
    }

    /**
     * Gives view the focus and opens the keyboard for it.
     */
    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = getManager(context);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Opens the keyboard for the view that has the focus in the activity; the caller requests the
     * focus first. Does nothing when context is not an activity or nothing is focused.
     */
    public static void showSoftInput(Context context) {
        if (context instanceof Activity) {
            View focused = ((Activity) context).getCurrentFocus();
            if (focused != null) {
                showSoftInput(context, focused);
            }
        }
    }

    private static InputMethodManager getManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
