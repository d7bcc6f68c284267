/*
 * Lays its children out left to right in one row and scrolls that row sideways, either by the
 * finger or by animators that move the scroll position. Once a horizontal move passes the touch
 * slop, onInterceptTouchEvent takes the gesture away from the children. onTouchEvent then scrolls,
 * clamped to 0..maxScroll, and on release snaps through nearestPage and scrollToView. Touch
 * handling stops while the static canScroll flag, shared by every instance, is false, or while
 * animating is true. The animations of selectPage, addPage and removePage report back through
 * helper listeners and tasks that are given this view.
 */
package com.lornelio.browser.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import app.browser.ui.HorizontalScrollAnimListener;
import app.browser.ui.RemoveChildTask;
import app.browser.ui.ScrollAnimEndListener;
import app.browser.ui.ScrollValueUpdater;
import app.browser.ui.ScrollValueUpdater2;

/**
 * A horizontal row of pages (its children, side by side, each as wide as its LayoutParams say)
 * that the user drags sideways, snapping to the nearest page. selectPage scrolls to a page and
 * then clicks it; addPage fades a new page in and then scrolls to it; removePage takes a page out
 * (posted) and selects the one that moves into its place. Listeners hear which page is selected,
 * which was removed and when the row is empty.
 * Guesses: canScroll is cleared by the slide animations of a page (SlideController) while they
 * run, and drags are ignored then; displayedWidth is the part of a collapsing page still shown,
 * and only the page's own width is laid out.
 */
public class MyHorizontalScrollView extends ViewGroup {

    public interface ScrollStateListener {
        /** 1 when a scroll animation starts, 2 when it ends. */
        void onStateChanged(int state);
    }

    public interface OnPageSelectedListener {
        void onPageSelected(View page, int index);
    }

    public interface OnChildRemovedListener {
        void onChildRemoved(int index);
    }

    public interface OnEmptyListener {
        void onEmpty();
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int displayedWidth = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Static, so clearing it stops dragging in every instance at once; both touch methods then
     * return false and leave the touches to the children.
     */
    public static boolean canScroll = true;

    public int currentIndex;
    /**
     * While true, the touch methods ignore input. scrollToView clears it when its animation ends,
     * or at once when the view passed in is not a child.
     */
    public boolean animating;
    public OnPageSelectedListener pageSelectedListener;
    public OnChildRemovedListener childRemovedListener;
    public OnEmptyListener emptyListener;
    public float lastX;
    public float downX;
    public boolean dragging;
    /**
     * Scaled for screen density once in the constructor; onInterceptTouchEvent compares horizontal
     * travel from downX against it.
     */
    public final int touchSlop;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setAnimating(MyHorizontalScrollView view, boolean animating) {
        view.animating = animating;
    }

    public static void setCurrentIndex(MyHorizontalScrollView view, int index) {
        view.currentIndex = index;
    }

    public static int getCurrentIndex(MyHorizontalScrollView view) {
        return view.currentIndex;
    }

    public static OnPageSelectedListener getPageSelectedListener(MyHorizontalScrollView view) {
        return view.pageSelectedListener;
    }

    public static OnChildRemovedListener getChildRemovedListener(MyHorizontalScrollView view) {
        return view.childRemovedListener;
    }

    public static OnEmptyListener getEmptyListener(MyHorizontalScrollView view) {
        return view.emptyListener;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        pageSelectedListener = listener;
    }

    public void setOnChildRemovedListener(OnChildRemovedListener listener) {
        childRemovedListener = listener;
    }

    public void setOnEmptyListener(OnEmptyListener listener) {
        emptyListener = listener;
    }

    /** Scrolls to the page at index, selecting it as the scroll starts and clicking it at the end. */
    public void selectPage(int index) {
        View child = getChildAt(index);
        if (child == null) {
            return;
        }
        // Animates from the current scroll position to the clamped target over 250 ms;
        // ScrollValueUpdater receives each intermediate value.
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), scrollTargetOf(child));
        animator.addUpdateListener(new ScrollValueUpdater(this));
        animator.addListener(new ScrollAnimEndListener(this, child, index));
        animator.setDuration(250);
        animator.start();
    }

    /** Adds a page at the end, fades it in, then scrolls to it. */
    public void addPage(View page, LayoutParams params, ScrollStateListener stateListener) {
        addView(page, params);
        // addView without an index appends, so this is the last index, taken before any later add
        // or remove can shift it.
        int index = indexOfChild(page);
        // Alpha is set to 0 before the animator starts, so the page is not drawn at full opacity
        // for a frame before the fade begins.
        page.setAlpha(0f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(page, "alpha", 0f, 1f);
        animator.addListener(new HorizontalScrollAnimListener(this, stateListener, page, index));
        animator.setDuration(200);
        animator.start();
    }

    /** Takes the page out after the current frame (RemoveChildTask). */
    public void removePage(View page) {
        // Posting defers the removal until the current touch or layout pass has returned, instead
        // of changing the child list inside it.
        post(new RemoveChildTask(this, page));
    }

    /** Scrolls until the given page is at the left edge, then selects it. */
    public void scrollToView(final View child) {
        // A view that is not a child gives -1; animating is still cleared so touch handling is not
        // left blocked.
        final int index = indexOfChild(child);
        if (index < 0) {
            animating = false;
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), scrollTargetOf(child));
        animator.addUpdateListener(new ScrollValueUpdater2(this));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // currentIndex changes only when the scroll ends, so during the animation it still
                // names the previous page.
                currentIndex = index;
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(child, index);
                }
            }
        });
        animator.setDuration(250);
        animator.start();
    }

    public int scrollTargetOf(View child) {
        // For example, take a last page whose left is 2000 and right is 2400 in a view 1080 wide.
        // maxScroll is 1320, so the target is 1320 and the page ends flush with the right edge
        // instead of at the left.
        return Math.max(0, Math.min(child.getLeft(), maxScroll()));
    }

    public int maxScroll() {
        // The last child's right is the content width because onLayout places the children in
        // order; with no children, maxScroll is 0 and no scrolling happens. Right padding is not
        // added.
        int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
        return Math.max(0, contentWidth - getWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed width is used exactly, MATCH_PARENT gives the whole view width, and
            // WRAP_CONTENT lets the child take at most that width.
            int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Width is always the spec size, even under UNSPECIFIED; height is the tallest child plus
        // vertical padding, resolved against the parent's spec.
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The given bounds are ignored. Children sit back to back from the left padding, and the
        // total row may be wider than the view, which scrolling reveals.
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Plain params fail checkLayoutParams, so addView converts them through
        // generateLayoutParams(p), which copies only width and height; displayedWidth stays -1.
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll || animating) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // Reset on each down so that a new gesture starts out going to the children.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true from here makes the children receive ACTION_CANCEL, and the rest
                // of the gesture comes to onTouchEvent. lastX is moved to the current x so the
                // slop distance is not applied as a jump.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll || animating) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down; returning true keeps the moves and the
                // up coming here.
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the scroll position. For example, with lastX 500,
                // x 470 and scrollX 100, the new position is 130.
                int x = getScrollX() + (int) (lastX - ev.getX());
                lastX = ev.getX();
                scrollTo(Math.max(0, Math.min(x, maxScroll())), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int nearest = nearestPage();
                // nearestPage returns -1 only when there are no children, and then there is
                // nothing to snap to.
                if (nearest >= 0) {
                    scrollToView(getChildAt(nearest));
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Chooses the child whose left edge is closest to scrollX; because the comparison is strict, a
     * tie keeps the lower index. For example, with pages at 0 and 1080 and scrollX 600, the
     * distances are 600 and 480, so index 1 is chosen.
     */
    public int nearestPage() {
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            int distance = Math.abs(getChildAt(i).getLeft() - getScrollX());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }
}
