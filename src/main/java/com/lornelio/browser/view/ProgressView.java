package com.lornelio.browser.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.browser.ui.ProgressInterpolator;

/**
 * A thin horizontal progress bar: setProgress (0..100) moves the filled part there in a short
 * animation (timed by ProgressInterpolator); finish fills it and hides it.
 * Guess: the bar's colour is the app's accent blue, as no caller names one.
 */
public class ProgressView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float shownProgress;
    public ValueAnimator animator;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2F8BFF);
    }

    public void setProgress(int progress) {
        float target = Math.max(0, Math.min(100, progress));
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(shownProgress, target);
        animator.setInterpolator(new ProgressInterpolator(this));
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void finish() {
        if (animator != null) {
            animator.cancel();
        }
        shownProgress = 0;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * shownProgress / 100f, getHeight(), paint);
    }
}
