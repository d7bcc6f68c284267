package com.lornelio.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that can spin: the url bar's verify icon (spinning while a site is found dangerous)
 * and the loading mark of the suggestion panel's hot words. startRotate(interval) turns the image
 * a step every interval ms until stopRotate. Guess: a step is 10 degrees, about the centre.
 */
public class RotateProgress extends ImageView {

    public static final int STEP_DEGREES = 10;

    public boolean rotating;
    public long interval;
    public int degrees;

    public final Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            if (!rotating) {
                return;
            }
            degrees = (degrees + STEP_DEGREES) % 360;
            invalidate();
            postDelayed(this, interval);
        }
    };

    public RotateProgress(Context context) {
        super(context);
    }

    public RotateProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts turning, a step every interval ms. A running rotation is restarted with the new
     * interval.
     */
    public void startRotate(long interval) {
        removeCallbacks(rotateTask);
        this.interval = interval;
        rotating = true;
        postDelayed(rotateTask, interval);
    }

    /**
     * Stops turning and puts the image back upright.
     */
    public void stopRotate() {
        rotating = false;
        removeCallbacks(rotateTask);
        degrees = 0;
        invalidate();
    }

    public boolean isRotating() {
        return rotating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (degrees != 0) {
            canvas.save();
            canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(rotateTask);
        super.onDetachedFromWindow();
    }
}
