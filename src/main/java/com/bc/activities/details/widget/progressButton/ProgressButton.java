package com.bc.activities.details.widget.progressButton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bc.loader.R;

/**
 * Download button of the app-details and landing pages (also used by the news-feed copy): a text
 * button whose background fills from left to right with the download progress (0 to 100).
 * Written from its callers (ProgressButtonState / ProgressButtonController): setState keeps the
 * visual state 0 normal, 1 downloading, 2 installing, 4 install, 5 paused, 6 open; the bar is
 * drawn in the states that show progress (1, 2, 5). setProgressText animates to the new progress
 * and keeps the current text when the given text is null.
 */
public class ProgressButton extends TextView {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private float progress;
    private int state;
    private CharSequence currentText;
    private ValueAnimator animator;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.bcad_progress_background));
        progressPaint.setColor(ContextCompat.getColor(context, R.color.bcad_progress_foreground));
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressText(String text, int progress) {
        if (!TextUtils.isEmpty(text)) {
            setCurrentText(text);
        }
        int target = Math.max(0, Math.min(100, progress));
        if (animator != null) {
            animator.cancel();
        }
        if (target <= this.progress) {
            this.progress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(this.progress, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ProgressButton.this.progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    public CharSequence getCurrentText() {
        return currentText;
    }

    public void setCurrentText(CharSequence text) {
        this.currentText = text;
        setText(text);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        boolean showsProgress = state == 1 || state == 2 || state == 5;
        if (showsProgress) {
            canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
            rect.right = getWidth() * progress / 100f;
            canvas.save();
            canvas.clipRect(rect);
            rect.right = getWidth();
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
            canvas.restore();
        } else {
            // A filled button carries light text; blue text stands on the light background.
            boolean lightText = getCurrentTextColor() == ContextCompat.getColor(getContext(), R.color.bcad_progress_text_white);
            canvas.drawRoundRect(rect, radius, radius, lightText ? progressPaint : backgroundPaint);
        }
        super.onDraw(canvas);
    }
}
