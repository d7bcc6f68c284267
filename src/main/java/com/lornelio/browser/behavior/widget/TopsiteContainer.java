package com.lornelio.browser.behavior.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The home page's topsite panel (id o6), moved by TopsiteBehavior. On systems without
 * View.setClipBounds BehaviorUtils hands it the clip rectangle, which it applies when drawing.
 */
public class TopsiteContainer extends FrameLayout {

    public Rect clipRect;

    public TopsiteContainer(Context context) {
        super(context);
    }

    public TopsiteContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClipRect(Rect rect) {
        clipRect = rect;
    }

    public Rect getClipRect() {
        return clipRect;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (clipRect != null) {
            canvas.save();
            canvas.clipRect(clipRect);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
