/*
 * Wraps a popup window's scroll-change listener so that a scroll event reaches the wrapped
 * listener only while the popup's anchor, read by reflection as a weak reference, still points at
 * a live view. A null field or a cleared reference means the event is dropped.
 */
package app.user;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public final class AnchorScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final Field anchorField;
    public final PopupWindow popupWindow;
    public final ViewTreeObserver.OnScrollChangedListener delegate;

    public AnchorScrollListener(Field anchorField, PopupWindow popupWindow, ViewTreeObserver.OnScrollChangedListener delegate) {
        this.anchorField = anchorField;
        this.popupWindow = popupWindow;
        this.delegate = delegate;
    }

    @Override
    public void onScrollChanged() {
        try {
            // The field is read again on every event rather than cached, so a popup that was
            // re-anchored or lost its anchor is seen at once.
            final WeakReference<View> anchor = (WeakReference<View>) anchorField.get(popupWindow);
            if (anchor != null && anchor.get() != null) {
                delegate.onScrollChanged();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
