package com.lornelio.browser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The page-load progress line under the url bar. setProgress moves the line towards a level
 * (0 to 100) with a short animation whose pace setSpeed scales; finish runs it to the end, tells
 * the OnProgressListener and hides the line; reset takes it back to nothing. Guesses: the line
 * colours (the theme blue by day, a darker blue by night) and the pace of 10 ms a percent.
 */
public class UrlProgressBar extends ImageView {

    public static final int DAY_COLOR = Color.parseColor("#4a8ff8");
    public static final int NIGHT_COLOR = Color.parseColor("#2d5a9c");
    public static final long MS_PER_PERCENT = 10L;

    /**
     * Told when a load has run to its end.
     */
    public interface OnProgressListener {
        void onProgressFinished();
    }

    public final Paint paint = new Paint();
    public OnProgressListener progressListener;
    public int progress;
    public float shownProgress;
    public float speed = 1f;
    public boolean finished = true;
    public boolean barHidden;
    public ValueAnimator animator;

    public UrlProgressBar(Context context) {
        super(context);
        init();
    }

    public UrlProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(DAY_COLOR);
        setVisibility(View.INVISIBLE);
    }

    /**
     * The main screen registers itself here to hear when a load finishes.
     */
    public void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Moves the line towards level; 100 or more finishes it.
     */
    public void setProgress(int level) {
        if (level >= 100) {
            finish();
            return;
        }
        progress = Math.max(level, 0);
        finished = false;
        showLine();
        animateTo(progress, null);
    }

    /**
     * Puts the line at level at once, without animation.
     */
    public void setProgressImmediate(int level) {
        cancelAnimation();
        progress = Math.min(Math.max(level, 0), 100);
        shownProgress = progress;
        finished = progress >= 100;
        if (finished) {
            hideLine();
        } else {
            showLine();
        }
        invalidate();
    }

    /**
     * Runs the line to the end, tells the listener, and hides the line when the run is over.
     */
    public void finish() {
        boolean wasRunning = !finished;
        progress = 100;
        finished = true;
        animateTo(100, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finished) {
                    hideLine();
                }
            }
        });
        if (wasRunning && progressListener != null) {
            progressListener.onProgressFinished();
        }
    }

    /**
     * Takes the line back to nothing; no load is in progress afterwards.
     */
    public void reset() {
        cancelAnimation();
        progress = 0;
        shownProgress = 0;
        finished = true;
        hideLine();
        invalidate();
    }

    /**
     * Stops the line where it is drawn now.
     */
    public void pause() {
        cancelAnimation();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Scales the pace of the line: 0.5 moves it half as fast.
     */
    public void setSpeed(float speed) {
        if (speed > 0) {
            this.speed = speed;
        }
    }

    public void setNightMode(boolean nightMode) {
        paint.setColor(nightMode ? NIGHT_COLOR : DAY_COLOR);
        invalidate();
    }

    /**
     * The url bar is shown again: so is the line while a load runs.
     */
    public void onShow() {
        barHidden = false;
        if (!finished) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * The url bar is hidden: the line hides with it.
     */
    public void onHide() {
        barHidden = true;
        setVisibility(View.INVISIBLE);
    }

    private void showLine() {
        if (!barHidden) {
            setVisibility(View.VISIBLE);
        }
    }

    private void hideLine() {
        setVisibility(View.INVISIBLE);
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void animateTo(int level, Animator.AnimatorListener endListener) {
        cancelAnimation();
        float from = shownProgress;
        long duration = (long) (Math.abs(level - from) * MS_PER_PERCENT / speed);
        animator = ValueAnimator.ofFloat(from, level);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (endListener != null) {
            animator.addListener(endListener);
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getWidth() * shownProgress / 100f;
        if (right > 0) {
            canvas.drawRect(0, 0, right, getHeight(), paint);
        }
    }
}
