package com.lornelio.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.browser.ui.DragImageAdjustTask;
import app.browser.ui.DragImageMoveTask;

/**
 * An image the user can drag about inside its parent. While the finger moves the image is moved
 * there (Mover, through DragImageMoveTask); when it lifts, the image is put back inside the
 * parent's bounds (Adjuster, through DragImageAdjustTask). Both run posted, after the touch event.
 */
public class DragImageView extends ImageView {

    /** Posts the moves of one drag view. */
    public static class Mover {
        public final DragImageView dragView;

        public Mover(DragImageView dragView) {
            this.dragView = dragView;
        }

        public void post(int left, int top, int right, int bottom) {
            dragView.post(new DragImageMoveTask(this, new Integer[]{left, top, right, bottom}));
        }
    }

    /** Posts the final placement of one drag view. */
    public static class Adjuster {
        public final DragImageView dragView;

        public Adjuster(DragImageView dragView) {
            this.dragView = dragView;
        }

        public void post(int left, int top, int right, int bottom) {
            dragView.post(new DragImageAdjustTask(this, new Integer[]{left, top, right, bottom}));
        }
    }

    public final Mover mover = new Mover(this);
    public final Adjuster adjuster = new Adjuster(this);
    public int downX;
    public int downY;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void moveTo(DragImageView view, int left, int top, int right, int bottom) {
        view.layout(left, top, right, bottom);
    }

    /** Places the view at the given bounds, shifted back inside its parent where it sticks out. */
    public static void adjustTo(DragImageView view, int left, int top, int right, int bottom) {
        View parent = (View) view.getParent();
        if (parent != null) {
            int width = right - left;
            int height = bottom - top;
            left = Math.max(0, Math.min(left, parent.getWidth() - width));
            top = Math.max(0, Math.min(top, parent.getHeight() - height));
            right = left + width;
            bottom = top + height;
        }
        view.layout(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                return true;
            case MotionEvent.ACTION_MOVE: {
                int dx = x - downX;
                int dy = y - downY;
                downX = x;
                downY = y;
                mover.post(getLeft() + dx, getTop() + dy, getRight() + dx, getBottom() + dy);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                adjuster.post(getLeft(), getTop(), getRight(), getBottom());
                return true;
        }
        return super.onTouchEvent(event);
    }
}
