/*
 * Adds an elastic pull to a ScrollView: when the finger drags more than 10 px while the view sits
 * at its top or bottom edge, the first child follows half of the finger motion and slides back on
 * release. dispatchTouchEvent watches the moves and sets pulling. While pulling,
 * onInterceptTouchEvent takes the gesture away from the children and onTouchEvent shifts
 * contentView with layout. On up or cancel, the child is animated and laid out back to
 * originalRect, and the pull state is reset.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import app.browser.core.config.AppConfig;

public class ScrollViewExt extends ScrollView {

    /**
     * The first child, set only in onFinishInflate; isAtEdge and onTouchEvent use it without a
     * null check.
     */
    public View contentView;
    /**
     * The child's bounds before the pull; an empty rect means they have not been captured yet.
     */
    public Rect originalRect = new Rect();
    public int animDuration = 100;
    public boolean pulling = false;
    public float lastTouchY = 0;

    public ScrollViewExt(Context context) {
        super(context);
        // Both constructors apply the app-wide setting that turns off the system overscroll
        // effect.
        if (AppConfig.shouldDisableOverScroll()) {
            this.setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (AppConfig.shouldDisableOverScroll()) {
            this.setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    private void animateBack() {
        // The Y values are offsets from the child's layout position, which onTouchEvent restores
        // to originalRect right after this call. When originalRect.top is 0, the child slides from
        // its pulled offset back to rest over animDuration milliseconds.
        TranslateAnimation anim = new TranslateAnimation(0.0F, 0.0F, (float) this.contentView.getTop(), (float) this.originalRect.top);
        anim.setDuration((long) this.animDuration);
        this.contentView.startAnimation(anim);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once pulling, events pass through unchanged; onInterceptTouchEvent then routes them to
        // onTouchEvent.
        if (this.pulling) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                float curY = ev.getY();
                // The distance from touch-down, truncated, must exceed 10: 11.9 becomes 11 and
                // passes, 10.9 becomes 10 and does not.
                int dy = (int) Math.abs(curY - this.lastTouchY);
                if (dy > 10 && this.isAtEdge(curY)) {
                    this.pulling = true;
                    // Resetting lastTouchY here makes the offset start from this point, so the
                    // child does not jump by the distance already travelled.
                    this.lastTouchY = curY;
                }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onFinishInflate() {
        if (this.getChildCount() > 0) {
            this.contentView = this.getChildAt(0);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.pulling ? true : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!this.pulling) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float curY = this.lastTouchY;
                this.lastTouchY = ev.getY();
                // The cast happens before the division, so the child moves half the finger step
                // rounded toward zero: a finger going from 200 to 241 gives -41 / 2 = -20, which
                // moves the child down 20 px.
                int dy = (int) (curY - this.lastTouchY) / 2;

                // Captured lazily on the first pulled move.
                if (this.originalRect.isEmpty()) {
                    this.originalRect.set(this.contentView.getLeft(), this.contentView.getTop(), this.contentView.getRight(), this.contentView.getBottom());
                }

                this.contentView.layout(this.contentView.getLeft(), this.contentView.getTop() - dy, this.contentView.getRight(), this.contentView.getBottom() - dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When no move was handled, there is nothing to restore.
                if (!this.originalRect.isEmpty()) {
                    this.animateBack();
                    this.contentView.layout(this.originalRect.left, this.originalRect.top, this.originalRect.right, this.originalRect.bottom);
                }

                this.originalRect.setEmpty();
                this.lastTouchY = 0.0F;
                this.pulling = false;
                this.postInvalidate();
                return true;
            default:
                return true;
        }
    }

    private boolean isAtEdge(float y) {
        // The maximum scroll offset. A finger moving down at scrollY 0 means the top edge, and a
        // finger moving up at scrollY at or above this value means the bottom edge: content 1500
        // high in a 1000 view reaches the bottom at 500.
        int dy = this.contentView.getMeasuredHeight() - this.getHeight();
        int scrollY = this.getScrollY();
        return y - this.lastTouchY > 0.0F && scrollY == 0 || y - this.lastTouchY < 0.0F && scrollY >= dy;
    }
}
