/*
 * Lays out its children side by side, one screen wide each, and pages between them by drag, fling
 * and animated snapping. onMeasure measures every child with this view's specs and records
 * screenWidth. onLayout places visible children left to right and applies any jump to curScreen
 * that was waiting for a known width. A move is intercepted once it passes the touch slop and is
 * more horizontal than vertical; onTouchEvent then drags the content within bounds and, on
 * release, picks the previous, next or nearest screen, which a Scroller animates through
 * computeScroll. Listeners learn of drag steps, screen targets and offset changes, and paging can
 * be switched off or limited on the left through disableScrollLeftPage.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import app.browser.ui.LayoutCallback;
import app.device2.DebugConfig;

/**
 * 左右滑容器
 */
public class HorizontalScroller extends ViewGroup {

    /**
     * Receives each drag step in pixels as passed to scrollBy; positive values move toward later
     * screens.
     */
    public interface ContentScrollListener {
        void onContentScroll(int dx);
    }

    /**
     * Receives the animation duration and whether the target equals the screen that was current;
     * setToScreen reports a duration of 0.
     */
    public interface ScrollToScreenListener {
        void onScrollToScreen(int duration, boolean forceChange);
    }

    /**
     * Receives the target index each time an animated or timed scroll starts.
     */
    public interface SnapToScreenListener {
        void onSnapToScreen(int whichScreen);
    }

    /**
     * onScroll gets the offset before each drag step. onScreenChanged gets the direction and
     * target when a scroll toward a new offset starts.
     */
    public interface ScreenMoveListener {
        void onScreenChanged(boolean isNextScreen, int whichScreen);

        void onScroll(int scrollX);
    }

    public ContentScrollListener contentScrollListener;
    public ScrollToScreenListener scrollToScreenListener = null;
    public SnapToScreenListener snapToScreenListener;
    public LayoutCallback flowIndicator;
    public ScreenMoveListener screenMoveListener;
    /**
     * Set when the measured width changes, or when setToScreen runs before any width is known.
     * onLayout then jumps to curScreen and clears the flag.
     */
    public boolean pendingScrollToCurrent = false;
    /**
     * When false, both touch handlers defer to ViewGroup. Touch paging stops, but programmatic
     * scrolls still run.
     */
    public volatile boolean scrollable = true;
    /**
     * Leftmost screen index the user may drag or fling back to; 0 allows every screen.
     */
    public int disableScrollLeftPage = 0;
    public int curScreen;
    /**
     * Copied into curScreen only in the constructor, while it is still 0; setDefaultScreen changes
     * only this field afterwards.
     */
    public int defaultScreen =0;
    public Scroller scroller;
    public static final int TOUCH_STATE_REST = 0;

    public static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Minimum finger travel in pixels from the down point for a release to count as a page change.
     */
    public static final int SNAP_DISTANCE = 30;

    /**
     * Speed in pixels per second that, together with the snap distance, feeds the fling test on
     * release.
     */
    public static final int VELOCITY_THRESHOLD = 300;

    public int touchState = TOUCH_STATE_REST;

    /**
     * lastX and lastY hold the previous touch position for the slop and delta checks; downX keeps
     * the gesture start for the release decision.
     */
    public float lastX;
    public float lastY;
    public float downX;
    public int touchSlop;
    /**
     * Width of one page. onMeasure takes it from the width spec, and animated scrolls fall back to
     * DebugConfig while it is 0.
     */
    public int screenWidth;
    public VelocityTracker velocityTracker;

    public HorizontalScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        scroller = new Scroller(context);
        curScreen = defaultScreen;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void notifyScrollToScreen(int duration, boolean forceChange) {
        if (null != scrollToScreenListener) {
            scrollToScreenListener.onScrollToScreen(duration, forceChange);
        }
    }

    public boolean isScrollable() {
        return scrollable;
    }

    /**
     * True once the offset reaches the start of the last page. For example, a width of 1080 with 3
     * children gives 2160.
     */
    public boolean isAtEnd() {
        return getScrollX() >= screenWidth * (getChildCount() - 1);
    }

    /**
     * Called while drawing. While the Scroller runs, it moves to the Scroller's current position
     * and requests another frame, which drives the animation started by startScroll.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Adding half a page before dividing rounds to the nearest page. At width 1000, offset 1499
     * gives 1999/1000 = 1 and offset 1500 gives 2.
     */
    public void snapToNearestScreen() {
        int scrollX = getScrollX() + screenWidth / 2;
        int whichScreen = scrollX / screenWidth;
        scrollToScreenAnimated(whichScreen, true);
    }

    public int getCurScreen() {
        return curScreen;
    }

    public int getDisableScrollLeftPage() {
        return disableScrollLeftPage;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return super.onInterceptTouchEvent(ev);
        }
        float x, y;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The gesture is already a drag, or an animation was running at touch down, so the
                // gesture is kept.
                if (touchState != TOUCH_STATE_REST) {

                    return true;
                }
                if (!scrollable) {
                    return false;
                }
                x = ev.getX();
                y = ev.getY();
                // lastX and lastY are not updated here, so both distances are measured from the
                // down point. The drag starts after passing the slop with dy/dx below 1; for
                // example, dx 20 and dy 10 with slop 16 starts it.
                int xDiff = (int) Math.abs(lastX - x);
                if (xDiff > touchSlop
                        && (Math.abs(lastY - y) / Math.abs(lastX - x) < 1.0f)) {
                    touchState = TOUCH_STATE_SCROLLING;
                }

                break;

            case MotionEvent.ACTION_DOWN:
                x = ev.getX();
                y = ev.getY();
                lastX = x;
                lastY = y;
                downX = x;
                // A touch during a running animation is intercepted at once so the drag can take
                // over.
                touchState = scroller.isFinished() ? TOUCH_STATE_REST
                        : TOUCH_STATE_SCROLLING;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchState = TOUCH_STATE_REST;
                break;

            default:
                break;
        }

        return touchState != TOUCH_STATE_REST;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children get their measured widths with padding ignored. GONE children take no space but
        // still advance lastChildIndex.
        int childLeft = 0;
        final int childCount = getChildCount();
        // the indicator receives the index of the last child, or the count when there are none
        int lastChildIndex = childCount;
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            if (childView != null && childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                // A NoSuchMethodError from a child's layout is swallowed, and the child's width is
                // still added to childLeft.
                try {
                    childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
                } catch (NoSuchMethodError e) {
                }
                childLeft += childWidth;
            }
            lastChildIndex = i;
        }
        // Performs the jump to curScreen that waited for a width, after onMeasure recorded a new
        // one or setToScreen ran with none.
        if (pendingScrollToCurrent) {
            scrollTo(curScreen * screenWidth, getScrollY());
            pendingScrollToCurrent = false;
        }
        if(flowIndicator != null){flowIndicator.onOffsetChanged(lastChildIndex);}
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child, including GONE ones, is measured with this view's own specs. The size is
        // the first child's plus padding, or padding alone when there are no children.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            childView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        View firstScreen = getChildAt(0);
        if (firstScreen == null) {
            setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingBottom() + getPaddingTop());
        } else {
            setMeasuredDimension(firstScreen.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
                    firstScreen.getMeasuredHeight() + getPaddingBottom() + getPaddingTop());
        }
        // screenWidth is the spec size, not the measured width; a change marks the current screen
        // for repositioning in the next layout.
        final int newWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (this.screenWidth != newWidth) {
            this.screenWidth = newWidth;
            this.pendingScrollToCurrent = true;
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(flowIndicator != null){flowIndicator.onBoundsChanged(l, t, oldl, oldt);}
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return super.onTouchEvent(ev);
        }
        // One tracker per gesture, obtained on demand and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touching during an animation stops it where it is, so the finger takes over from
                // that offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                lastX = x;
                lastY = y;
                downX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!scrollable) {
                    return false;
                }
                if (screenMoveListener != null) {
                    screenMoveListener.onScroll(getScrollX());
                }

                // Positive when the finger moves left, which scrolls toward later screens.
                int deltaX = (int) (lastX - x);
                lastX = x;
                if (deltaX > 0) {
                    // At or past the last page's start nothing moves. Otherwise the step is cut to
                    // the remaining distance, so an 80 px step 50 px before the end scrolls 50.
                    if (getScrollX() >= screenWidth * (getChildCount() - 1)) {
                    } else {
                        final int remainCanScrollScreenWidth = screenWidth * (getChildCount() - 1)
                                - getScrollX();
                        deltaX = Math.min(deltaX, remainCanScrollScreenWidth);
                        scrollBy(deltaX, 0);
                        notifyContentScroll(deltaX);
                    }
                    return true;
                } else {
                    // Moving back stops once the offset reaches the disableScrollLeftPage page,
                    // and each step is clamped so the offset never drops below 0. For example, a
                    // -80 step at offset 30 scrolls -30.
                    if (getScrollX() <= disableScrollLeftPage * screenWidth) {
                        return true;
                    }
                    deltaX = -Math.min(-deltaX, getScrollX());
                    scrollBy(deltaX, 0);
                    notifyContentScroll(deltaX);
                    return true;
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity comes in pixels per second; distance is measured from the down point,
                // not the last move.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                int distanceX = (int) Math.abs(downX - x);

                // True when speed exceeds 300 px/s or travel exceeds 30 px. Both page-change
                // branches below already require more than 30 px of travel, so this test always
                // holds there.
                boolean isVelocitySnap = (Math.abs(velocityX) - VELOCITY_THRESHOLD > 0
                        || distanceX > SNAP_DISTANCE);
                // A rightward swipe goes back one page unless curScreen is at the left limit. A
                // leftward swipe goes forward unless already on the last page or the offset is 0.
                // Anything else snaps to the nearest page, so a 20 px drag settles back where it
                // started.
                if (curScreen > disableScrollLeftPage && (x - downX) > SNAP_DISTANCE
                        && isVelocitySnap) {
                    scrollToScreenAnimated(curScreen - 1, true);
                } else if (curScreen < getChildCount() - 1 && (downX - x) > SNAP_DISTANCE
                        && isVelocitySnap && getScrollX() != 0) {
                    scrollToScreenAnimated(curScreen + 1, true);
                } else {
                    snapToNearestScreen();
                }
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                touchState = TOUCH_STATE_REST;
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Clamps the target to the child range, starts a Scroller animation from the current offset,
     * and sets curScreen at once rather than when the animation ends. The duration is 1.2 ms per
     * pixel capped at 320 ms: 200 px takes 240 ms and a 1080 px page takes 320 ms, while
     * forceChange false gives 0 and jumps on the next frame. When the offset already matches the
     * target, nothing happens and no listener is called.
     */
    public void scrollToScreenAnimated(int which, boolean forceChange) {
        int whichScreen = Math.min(which, getChildCount() - 1);
        whichScreen = Math.max(0, whichScreen);
        // Tells listeners whether the target equals the screen that was current, i.e. a settle
        // back rather than a page change.
        boolean forceChangeScreen = whichScreen == curScreen;
        if (0 == screenWidth) {
            screenWidth = DebugConfig.getScreenWidth();
        }
        if (getScrollX() != whichScreen * screenWidth) {
            final int delta = whichScreen * screenWidth - getScrollX();
            int duration = !forceChange ? 0 : Math.min(320, (int) (Math.abs(delta) * 1.2));
            scroller.startScroll(getScrollX(), 0, delta, 0, duration);
            curScreen = whichScreen;
            notifyScrollToScreen(duration, forceChangeScreen);
            invalidate();

            if (null != snapToScreenListener) {
                snapToScreenListener.onSnapToScreen(whichScreen);
            }
            if (screenMoveListener != null) {
                // A positive delta means the scroll moves to a later screen.
                screenMoveListener.onScreenChanged(delta > 0, whichScreen);
            }

        }
    }

    public boolean isAtStart() {
        return getScrollX() == 0;
    }

    /**
     * Works like scrollToScreenAnimated but uses the caller's duration, and it always reports
     * isNextScreen as true to screenMoveListener, whatever the direction.
     */
    public void scrollToScreenWithDuration(int which, int duration) {
        int whichScreen = Math.min(which, getChildCount() - 1);
        whichScreen = Math.max(0, whichScreen);
        boolean forceChangeScreen = whichScreen == curScreen;
        if (0 == screenWidth) {
            screenWidth = DebugConfig.getScreenWidth();
        }
        if (getScrollX() != whichScreen * screenWidth) {
            final int delta = whichScreen * screenWidth - getScrollX();

            scroller.startScroll(getScrollX(), 0, delta, 0, duration);
            curScreen = whichScreen;
            notifyScrollToScreen(duration, forceChangeScreen);
            invalidate();

            if (null != snapToScreenListener) {
                snapToScreenListener.onSnapToScreen(whichScreen);
            }
            if (screenMoveListener != null) {
                screenMoveListener.onScreenChanged(true, whichScreen);
            }

        }
    }

    private void notifyScrollToCurrent(boolean forceChange) {
        notifyScrollToScreen(0, forceChange);
    }

    private void notifyContentScroll(int dx) {
        if (contentScrollListener != null) {
            contentScrollListener.onContentScroll(dx);
        }
    }

    /**
     * Sets only the index without moving the offset, unlike setToScreen.
     */
    public void setCurScreen(int curScreen) {
        this.curScreen = curScreen;
    }

    public void setDefaultScreen(int defaultScreen) {
        this.defaultScreen = defaultScreen;
    }

    public void setDisableScrollLeftPage(int disableScrollLeftPage) {
        this.disableScrollLeftPage = disableScrollLeftPage;
    }

    public void setFlowIndicator(LayoutCallback flowIndicator) {
        this.flowIndicator = flowIndicator;
    }

    public void setOnContentScrollListener(ContentScrollListener contentScrollListener) {
        this.contentScrollListener = contentScrollListener;
    }

    public void setOnScrollToScreenListener(ScrollToScreenListener scrollToScreenListener) {
        this.scrollToScreenListener = scrollToScreenListener;
    }

    public void setOnSnapToScreenListener(SnapToScreenListener snapToScreenListener) {
        this.snapToScreenListener = snapToScreenListener;
    }

    public void setScreenMoveListener(ScreenMoveListener screenMoveListener) {
        this.screenMoveListener = screenMoveListener;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Jumps without animation. With no width yet, it records the target and lets onLayout scroll
     * there after measuring. curScreen is set in both cases, so getCurScreen reflects the target
     * before the jump happens.
     */
    public void setToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        boolean forceChangeScreen = whichScreen == curScreen;
        if (screenWidth != 0) {
            scrollTo(whichScreen * screenWidth, 0);
            notifyScrollToCurrent(forceChangeScreen);
        } else {
            pendingScrollToCurrent = true;
        }
        curScreen = whichScreen;
    }

    public boolean dragging = false;
}
