/*
 * Shows an image fitted to the view and lets the user pinch-zoom it between 1x and 3x and drag it
 * while zoomed. Three matrices work together: baseMatrix fits the drawable into the padded content
 * area, suppMatrix holds the user's zoom and pan, and drawMatrix is their product, which is set on
 * the view. Each gesture changes suppMatrix and then calls applyMatrix, which clamps the image
 * edges and shows the result. A new drawable or a changed layout resets both matrices. While
 * zoomed, or while more than one finger is down, the parent is asked not to take the touch.
 */
package com.lornelio.browser.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoomable image view of the gallery pages, written from its callers (ImageLoadTarget sets the
 * bitmap and the visibility) in place of the PhotoView library the app kept under this package.
 * The image is fitted to the view; pinch zooms it (1x to 3x) and a drag pans it while zoomed, when
 * the pager is kept from taking the touch.
 */
public class PhotoView extends ImageView {

    /**
     * Upper bound of the suppMatrix scale; the lower bound is 1, which is the fitted size from
     * baseMatrix.
     */
    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * Scratch array that getScale reuses on every call.
     */
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX lets setImageMatrix alone decide how the drawable is drawn.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Clamps the factor so the total scale stays within 1 to 3: at scale 2.5 a pinch
                // factor of 1.5 would reach 3.75, so the factor becomes 3 / 2.5 = 1.2 and the
                // scale lands on 3.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < 1f) {
                    factor = 1f / scale;
                }
                // Scaling about the focus point keeps the spot between the fingers in place.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At scale 1 the image already fits, so drags are ignored; distances are the last
                // position minus the new one, hence the negation to move the image with the
                // finger.
                if (getScale() > 1f) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called from the super constructor too, before the matrices exist.
        if (suppMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Resetting only on a real bounds change keeps the zoom across layout passes that do not
        // resize the view.
        if (changed) {
            resetMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // Zoomed or multi-finger touches stay with this view; at 1x with one finger the parent
            // may intercept, for example to swipe pages.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        // Returning true keeps the rest of each gesture coming here, even when neither detector
        // used the event.
        return true;
    }

    private float getScale() {
        suppMatrix.getValues(values);
        // Zoom is always applied equally to both axes, so the x scale stands for the whole zoom.
        return values[Matrix.MSCALE_X];
    }

    private void resetMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Without a sized drawable and a laid-out view, baseMatrix stays identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // CENTER fits the whole image with its aspect ratio kept: a 1000x500 image in a
            // 500x500 area is scaled to 500x250 and moved down by 125.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        // Runs even without a drawable, so the view always receives the reset matrix.
        applyMatrix();
    }

    /** Keeps the zoomed image over the whole view (or centred where it is smaller) and shows it. */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // The user's zoom and pan apply after the fit, in view coordinates.
        drawMatrix.postConcat(suppMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // rect now holds the drawn image bounds within the content area.
            drawMatrix.mapRect(rect);
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // A dimension smaller than the view is centred: a 250 wide image at left 0 in a 500
            // wide view gets dx = (500 - 250) / 2 - 0 = 125.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The correction also goes into suppMatrix, so the next gesture starts from the
            // clamped position.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}
