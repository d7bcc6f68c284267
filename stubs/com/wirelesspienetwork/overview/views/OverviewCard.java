package com.wirelesspienetwork.overview.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the card stack library's card: a frame around one content view (f_3). A sideways
 * swipe past a third of its width, or a fast fling, dismisses it; a shorter one springs back.
 */
public class OverviewCard extends FrameLayout {
    /** The card's content view. */
    public View f_3;
    public final Overview overview;
    public final int touchSlop;
    public float downX;
    public float downY;
    public boolean swiping;
    public boolean dismissing;
    public VelocityTracker velocityTracker;

    public OverviewCard(Context context, Overview overview) {
        super(context);
        this.overview = overview;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContent(View content) {
        f_3 = content;
        removeAllViews();
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (!dismissing && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float dx = ev.getRawX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && Math.abs(dx) > touchSlop) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    setTranslationX(dx);
                    setAlpha(Math.max(0f, 1f - Math.abs(dx) / Math.max(1, getWidth())));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float vx = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (swiping) {
                    swiping = false;
                    boolean fling = Math.abs(vx) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() * 8
                            && Math.signum(vx) == Math.signum(dx);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && (Math.abs(dx) > getWidth() / 3f || fling)) {
                        dismiss(dx >= 0);
                    } else {
                        animate().translationX(0).alpha(1f).setDuration(150).start();
                    }
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Slides the card out to the right and removes it from its Overview. */
    public void dismiss() {
        dismiss(true);
    }

    public void dismiss(boolean toRight) {
        if (dismissing) return;
        dismissing = true;
        float target = (toRight ? 1 : -1) * Math.max(getWidth(), 1);
        animate().translationX(target).alpha(0f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                overview.onCardDismissed(OverviewCard.this);
            }
        }).start();
    }
}
