/*
 * Link movement method that turns a release outside any link into a click on the TextView's
 * parent. One shared instance is created on the first getInstance call, without locking.
 */
package app.browser.ui;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class TouchFallbackMovement extends LinkMovementMethod {
    public static TouchFallbackMovement instance;

    public static TouchFallbackMovement getInstance() {
        if (instance == null) {
            instance = new TouchFallbackMovement();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // The superclass returns true when it handled the event, for example a link click. Only a
        // false result reaches the fallback. The parent's performClick result then decides whether
        // the event counts as consumed.
        boolean rst = super.onTouchEvent(widget, buffer, event);
        // A release that hit no link is passed on as a click on the parent
        if (!rst && event.getAction() == MotionEvent.ACTION_UP) {
            ViewParent vp = widget.getParent();
            if (vp instanceof ViewGroup) {
                rst = ((ViewGroup) vp).performClick();
            }
        }
        return rst;
    }
}
