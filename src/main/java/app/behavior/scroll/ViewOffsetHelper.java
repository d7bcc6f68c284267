/*
 * Keeps a view moved by fixed top and left offsets from a captured layout position, so the shift
 * survives relayout when captureLayout runs after each layout. The setters store an offset and
 * reapply it. Below API 23 the view and its parent are also nudged to redraw.
 */
package app.behavior.scroll;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewParent;

public class ViewOffsetHelper {

    /**
     * Desired shift from the layout position, in pixels.
     */
    public int offsetTop;
    public int offsetLeft;

    public int layoutTop;
    public int layoutLeft;

    public final View view;


    public ViewOffsetHelper(View view) {
        this.view = view;
    }


    /**
     * 强制View马上执行draw Action
     *
     * @param view View to redraw
     */
    public static void forceRedraw(View view) {
        // 先改变再恢复 translationY 以触发重绘
        float tranY = ViewCompat.getTranslationY(view);
        ViewCompat.setTranslationY(view, tranY + 1);
        ViewCompat.setTranslationY(view, tranY);
    }

    private void applyOffsets() {
        int tempTop = view.getTop();
        int tempLeft = view.getLeft();

        // Current top minus layoutTop is the shift already applied, so only the difference moves.
        // E.g. layoutTop 100, top 130 and offsetTop 50 shift the view by 20, to 150.
        ViewCompat.offsetTopAndBottom(view, offsetTop - (tempTop - layoutTop));
        ViewCompat.offsetLeftAndRight(view, offsetLeft - (tempLeft - layoutLeft));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // API 23 以下手动强制重绘自身和父 View
            forceRedraw(view);
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                forceRedraw((View) parent);
            }
        }
    }

    public boolean setTopAndBottomOffset(int offset) {
        // Reapplies and returns true only when the value changes.
        if (offsetTop != offset) {
            offsetTop = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    /**
     * Records the un-offset position, so call it while the view sits where layout placed it.
     */
    public void captureLayout() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        applyOffsets();
    }

    public boolean setLeftAndRightOffset(int offset) {
        if (offsetLeft != offset) {
            offsetLeft = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getTopAndBottomOffset() {
        return offsetTop;
    }

    public int getLeftAndRightOffset() {
        return offsetLeft;
    }

}
