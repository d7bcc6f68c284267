/*
 * On devices below API 14 only, replaces a PopupWindow's private scroll listener with an
 * AnchorScrollListener that wraps the original. From then on, scroll events are dropped once the
 * anchor reference is cleared.
 */
package app.user;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.reflect.Field;

public class PopupScrollFixer {
    public static void fixScrollListener(PopupWindow popupWindow) {
        // On API 14 and later it returns at once and leaves the popup untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        Field anchorField;
        Field listenerField;

        try {
            anchorField = PopupWindow.class.getDeclaredField("mAnchor");
            anchorField.setAccessible(true);
            listenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
            listenerField.setAccessible(true);
            // The original listener is read before the replacement is written, so the wrapper
            // forwards to it.
            final ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) listenerField.get(popupWindow);
            listenerField.set(popupWindow, new AnchorScrollListener(anchorField, popupWindow, originalListener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
