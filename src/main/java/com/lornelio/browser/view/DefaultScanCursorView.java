/*
 * startScanning builds, once, a repeating linear 0..1 animator whose value lands in fraction and
 * triggers a redraw. onDraw turns fraction into the line's height inside the rectangle from
 * getCropArea, which getCropAreaInWindow shifts into window coordinates for callers. stopScanning
 * and reset cancel the animator but keep it, so scanning can restart, while release drops it and a
 * later start builds a new one.
 */
package com.lornelio.browser.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The default scan cursor of the QR scan screen: a line that sweeps down the crop area, over and
 * over, while scanning. The crop area is centred, as wide as the view and mode.scale times as
 * high. (Guess: the line's colour and its 2 s sweep.)
 */
public class DefaultScanCursorView extends View implements IScanCursorView {

    /**
     * One pass from top to bottom takes this long, and the animator repeats it without end.
     */
    private static final long SWEEP_MS = 2000;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CursorMode cursorMode = CursorMode.SQUARE;
    private ValueAnimator animator;
    private float fraction;

    public DefaultScanCursorView(Context context) {
        super(context);
        linePaint.setColor(Color.GREEN);
        linePaint.setStrokeWidth(4);
    }

    public DefaultScanCursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GREEN);
        linePaint.setStrokeWidth(4);
    }

    @Override
    public void startScanning() {
        // The animator is created only on first use and reused after stopScanning or reset.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(SWEEP_MS);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // Starting only when it is not already started means repeated calls do not restart the
        // sweep from the top.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stopScanning() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public Rect getCropAreaInWindow() {
        int[] location = new int[2];
        getLocationInWindow(location);
        Rect area = getCropArea();
        // getCropArea is in view coordinates; adding the view's window position gives the same
        // rectangle in window coordinates.
        area.offset(location[0], location[1]);
        return area;
    }

    @Override
    public CursorMode getCursorMode() {
        return cursorMode;
    }

    @Override
    public void reset() {
        stopScanning();
        // Puts the line back at the top of the crop area for the next start.
        fraction = 0f;
        invalidate();
    }

    @Override
    public void setCursorMode(CursorMode mode) {
        cursorMode = mode;
        invalidate();
    }

    /** Stops the sweep for good and lets go of the animator. */
    public void release() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    private Rect getCropArea() {
        int width = getWidth();
        // The height is the width times the mode's scale, capped at the view height; a 1000 x 1600
        // view with scale 0.8 gives 800 px high, with top at 400.
        int height = Math.min(getHeight(), (int) (width * cursorMode.getScale()));
        int top = (getHeight() - height) / 2;
        return new Rect(0, top, width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After cancel the animator is no longer started, so a stopped cursor draws no line.
        if (animator == null || !animator.isStarted()) {
            return;
        }
        Rect area = getCropArea();
        // With that crop area and fraction 0.25, the line sits at 400 + 800 * 0.25 = 600.
        float y = area.top + area.height() * fraction;
        canvas.drawLine(area.left, y, area.right, y, linePaint);
    }
}
