/*
 * Moves a child view vertically between translation 0 and BehaviorUtils.offset in two ways: by
 * consuming nested pre-scroll deltas from a scrolling sibling, or by animating with one shared
 * OverScroller through TopsiteScroller runnables. As the child moves toward the offset,
 * applyAlphaAndScale fades it and shrinks its inner view o7. state is EXPANDED only while the
 * translation equals the offset exactly, and COLLAPSED otherwise. updateState derives the state,
 * and setState notifies the listener when it changes. layoutChild stores weak references to the
 * parent and child, and every animation entry point reads them, so layout must happen before
 * animating.
 */
package com.lornelio.browser.behavior;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.OverScroller;

import android.support.annotation.NonNull;

import com.hs.feed.utils.UIUtils;
import com.quqi.browser.R;

import app.browser.core.SingletonHolder;
import app.behavior.BehaviorUtils;

import java.lang.ref.WeakReference;

public class TopsiteBehavior extends ViewOffsetBehavior {

    public static final String TAG = "TopsiteBehavior";
    public static final boolean DEBUG = false;
    /**
     * Weak references, so the behavior does not keep the layout or child alive; they are replaced
     * on each layoutChild.
     */
    public WeakReference<CoordinatorLayout> parentRef;
    public WeakReference<View> childRef;

    /**
     * Durations in milliseconds passed to OverScroller.startScroll; scrollDuration defaults to the
     * long one.
     */
    public static final int SHORT_DURATION = 300;
    public static final int LONG_DURATION = 500;

    public static final int STATE_COLLAPSED = 0;
    public static final int STATE_EXPANDED = 1;

    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;

    /**
     * The runnable posted for the next animation frame; kept so a new animation can remove it from
     * the child's queue first.
     */
    public TopsiteScroller pendingAnimation;
    /**
     * Last clamped ratio applied; a repeated equal ratio skips the background and scale updates.
     */
    public float lastAlpha;
    public int state = STATE_COLLAPSED;
    public int scrollDuration = LONG_DURATION;
    public int scrollDirection;
    /**
     * True while the current nested scroll gesture is being handled; cleared once the child is
     * pinned at the offset.
     */
    public boolean nestedScrollActive;

    public StateChangeListener stateListener;
    /**
     * During animation frames this holds how far |translation| exceeds the free height, floored at
     * 0; nested pre-scrolls add each scaled delta to it.
     */
    public float accumulatedOffset;

    public OverScroller scroller;

    public TopsiteBehavior() {
        initScroller();
    }

    public TopsiteBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public boolean isExpanded() {
        return state == STATE_EXPANDED;
    }

    private boolean isCollapsed() {
        return !isExpanded();
    }

    private void initScroller() {
        scroller = new OverScroller(SingletonHolder.appContext);
    }

    public void setStateListener(StateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Snaps with no animation: expanded uses BehaviorUtils.computeOffset for the child, while
     * collapsed returns to 0 and clears the clip bounds.
     */
    public void updateChildTranslation() {
        if(childRef == null) {
            return;
        }

        View child = childRef.get();
        if(child == null) {
            return;
        }

        if(isExpanded()) {
            child.setTranslationY(getMaxOffset(child));
        } else {
            child.setTranslationY(0);
            BehaviorUtils.setClipBounds(child, (Rect) null);
        }
    }

    /**
     * Makes the child visible and unclipped, then calls expandAnimated, which only starts when its
     * own condition holds.
     */
    public void showChild() {
        if(childRef == null || childRef.get() == null) {
            return;
        }
        childRef.get().setVisibility(View.VISIBLE);
        BehaviorUtils.setClipBounds(childRef.get(), (Rect) null);
        expandAnimated(scrollDuration);
    }

    @Override
    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        parentRef = new WeakReference<>(parent);
        childRef = new WeakReference<>(child);
        final CoordinatorLayout.LayoutParams lp =
                (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // Places the child below the header offset plus the collapsed height before the parent
        // lays it out.
        lp.topMargin = BehaviorUtils.getHeaderOffset() + BehaviorUtils.getCollapsedHeight();
        parent.onLayoutChild(child, layoutDirection);
    }

    /**
     * Expects layoutChild to have stored the references. Runs only when expanded or when the child
     * sits above 0; it cancels any pending frame and animates the translation back to 0 over
     * duration ms.
     */
    public void expandAnimated(int duration) {
        View child = childRef.get();
        CoordinatorLayout parent = parentRef.get();
        if(child == null) {
            return;
        }

        if (isExpanded() || child.getTranslationY() < 0) {
            if (pendingAnimation != null) {
                child.removeCallbacks(pendingAnimation);
                pendingAnimation = null;
            }
            pendingAnimation = new TopsiteScroller(parent, child);
            pendingAnimation.startExpand(duration);
        }
    }

    public void collapse() {
        collapseAnimated(scrollDuration);
    }

    /**
     * Runs only in the collapsed state; it cancels any pending frame and animates the translation
     * to BehaviorUtils.offset.
     */
    public void collapseAnimated(int duration) {
        if (childRef == null || parentRef == null) {
            return;
        }

        View child = childRef.get();
        CoordinatorLayout parent = parentRef.get();
        if (!isExpanded()) {
            if (pendingAnimation != null) {
                child.removeCallbacks(pendingAnimation);
                pendingAnimation = null;
            }
            pendingAnimation = new TopsiteScroller(parent, child);
            pendingAnimation.startCollapse(duration);
        }
    }

    /**
     * Drives one animation. A start method sets up the shared scroller and posts the first frame;
     * run then applies each frame's position and reposts itself until the scroller finishes, and
     * finally recomputes the state.
     */
    private class TopsiteScroller implements Runnable {
        public final CoordinatorLayout layout;
        public final View child;
        public float startTranslationY;

        public TopsiteScroller(CoordinatorLayout layout, View child) {
            this.layout = layout;
            this.child = child;
        }

        public void startCollapse(int duration) {
            this.startTranslationY = ViewCompat.getTranslationY(child);
            // The 0.1 nudges make rounding land on the offset: start 0 and offset -300 give startY
            // round(-0.1) = 0 and dy round(-299.9) = -300, ending at -300.
            float distance = 0.0f - this.startTranslationY + BehaviorUtils.offset;
            // Starts fully transparent, with the inner view at 0.8 scale.
            applyAlphaAndScale(childRef.get(), 1f);
            scroller.startScroll(0, Math.round(this.startTranslationY - 0.1f), 0, Math.round(distance + 0.1f), duration);
            postNextFrame();
        }

        public void startExpand(int duration) {
            this.startTranslationY = ViewCompat.getTranslationY(child);
            // dy is minus the start, so the scroll ends at translation 0; the child becomes fully
            // opaque at scale 1 right away.
            scroller.startScroll(0, (int) this.startTranslationY, 0, (int) (-this.startTranslationY), duration);
            applyAlphaAndScale(childRef.get(), 0f);
            postNextFrame();
        }

        @Override
        public void run() {
            if (child == null || scroller == null) {
                return;
            }

            if (scroller.computeScrollOffset()) {
                float max = (float) BehaviorUtils.getFreeHeight(SingletonHolder.appContext);
                // Only the distance beyond the free height fades the child. With free height 200,
                // offset -300 and currY -260, accumulatedOffset is 60, the ratio is 0.2 and alpha
                // is 0.8.
                accumulatedOffset = Math.abs(scroller.getCurrY()) - max;
                if(accumulatedOffset < 0) {
                    accumulatedOffset = 0;
                }
                ViewCompat.setTranslationY(child, scroller.getCurrY());
                float ratio = accumulatedOffset / Math.abs((float) BehaviorUtils.offset);
                applyAlphaAndScale(child, ratio);
                // Reposts itself each animation frame until computeScrollOffset reports the end.
                ViewCompat.postOnAnimation(child, this);
            } else {
                updateState(child);
            }
        }

        /**
         * computeScrollOffset advances the scroller once here. The frame runnable is a new
         * instance stored in pendingAnimation so later cancels can remove it. A zero-length scroll
         * ends immediately with a state update.
         */
        private void postNextFrame() {
            if (scroller.computeScrollOffset()) {
                pendingAnimation = new TopsiteScroller(layout, child);
                ViewCompat.postOnAnimation(child, pendingAnimation);
            } else {
                updateState(child);
            }
        }
    }

    /**
     * Returning true consumes the fling so the target does not fling; this holds in every position
     * except exactly at the offset.
     */
    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velX, float velY) {
        //如果已经完全展开，保持当前状态不动
        if(this.isFullyOffset(child)){
            return false;
        }
        return true;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // Accepts a nested scroll only when the child is not moved below 0 and the state is
        // collapsed; the scroll axes are not checked.
        boolean canScroll = canScrollTo(child, 0 , child.getTranslationY() > 0);
        boolean isVertical = isCollapsed();
        Log.d(TAG, "onStartNestedScroll: canScroll=" + canScroll);
        nestedScrollActive = canScroll && isVertical;
        return nestedScrollActive;
    }


    /**
     * With block false this is always true. With block true, the translation minus yPos truncated
     * to int must be at most 0, so 0.5 passes and 1.0 does not.
     */
    private boolean canScrollTo(View child, float yPos, boolean block) {
        int result = (int)(child.getTranslationY() - yPos);
        return !block || result <= 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        if (!nestedScrollActive) {
            return;
        }

        //滑动到底部之后继续上滑，则保持当前位置不变
        if (!canScrollTo(child, 0, dy < 0) || (dy > 0 && child.getTranslationY() <= BehaviorUtils.offset)) {
            child.setTranslationY(BehaviorUtils.offset);
            updateState(child);
            nestedScrollActive = false;
            return;
        }
        float max = 0;
        // While expanded, upward deltas smaller than 2 dp are swallowed without moving the child.
        if (dy < 0 && isExpanded() && dy > -UIUtils.dip2Px(2)) {
            consumed[1] = dy;
            return;
        }

        // Moves opposite to dy, scaled by offsetRatio, and kept between BehaviorUtils.offset and
        // 0. For example, dy 10, ratio 0.5 and translation -100 give -105.
        float value = dy * BehaviorUtils.offsetRatio;
        accumulatedOffset += value;
        float translation = child.getTranslationY() - value;
        // max stays 0, so results above 0 become 0 and results below the offset become the offset.
        float temp = translation > 0 ? max : translation < BehaviorUtils.offset ? BehaviorUtils.offset : translation;
        Log.d(TAG, "onNestedPreScroll: translationY=" + temp);
        child.setTranslationY(temp);
        updateState(child);
        // With temp between the offset and 0, this ratio runs from 0 at rest to 1 at the offset.
        applyAlphaAndScale(child, -temp / Math.abs(BehaviorUtils.offset));
        // Positive dy is recorded as DIRECTION_DOWN and negative dy as DIRECTION_UP.
        if(dy > 0) {
            scrollDirection = DIRECTION_DOWN;
        } else if (dy < 0) {
            scrollDirection = DIRECTION_UP;
        } else {
            scrollDirection = DIRECTION_NONE;
        }
        // The whole delta is consumed so the scrolling target stays still while the child moves.
        consumed[1] = dy;
    }

    private int getMaxOffset(View child) {
        return BehaviorUtils.computeOffset(child);
    }

    /**
     * Uses exact float equality, so only positions set exactly to the offset count as expanded.
     */
    private boolean isFullyOffset(View child) {
        return child.getTranslationY() == BehaviorUtils.offset;
    }

    private void updateState(View child) {
        // completely expanded or collapsed
        setState(isFullyOffset(child) ? STATE_EXPANDED : STATE_COLLAPSED);
    }

    /**
     * Notifies only on an actual change; when a listener is set, collapsing also resets
     * accumulatedOffset to 0.
     */
    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            if (stateListener != null) {
                if(this.state == STATE_COLLAPSED) {
                    stateListener.onCollapsed();
                    accumulatedOffset = 0;
                } else {
                    stateListener.onExpanded();
                }

            }
        }
    }

    /**
     * @param alphaRatio 范围: 0~1, 1为全透明
     */
    private void applyAlphaAndScale(View child, float alphaRatio) {
        if (child == null) {
            return;
        }

        // Alpha uses the raw ratio. The clamped copy below drives the background and scale, and
        // only when it differs from lastAlpha.
        child.setAlpha(1f - alphaRatio);

        // 收起状态下alphaRatio为0，展开为1
        float alpha = alphaRatio > 1f ? 1f : alphaRatio < 0 ? 0 : alphaRatio;
        if (lastAlpha != alpha) {
            lastAlpha = alpha;
            if (alpha == 0f) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // A ratio of 0 gives a transparent background on API 18 and above.
                    child.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                double c = 0.8f * alpha + 0.05f;
                int overlayOrder = c > 0.32 ? 1 : c == 0.32 ? 0 : -1;
            }
            View view = child.findViewById(R.id.o7);
            if (view != null) {
                // The inner view shrinks linearly to 0.8 at ratio 1; for example, ratio 0.5 gives
                // 0.9.
                float scaleRatio = 1f - alpha * 0.2f;
                view.setScaleX(scaleRatio);
                view.setScaleY(scaleRatio);
            }
        }
    }

    /**
     * Does nothing until layoutChild has stored live references. Otherwise it cancels any pending
     * frame and animates toward 0 (expand) or the offset (collapse) using scrollDuration.
     */
    public void animateToState(boolean expand) {
        if(parentRef == null || childRef == null) {
            return;
        }

        CoordinatorLayout layout = parentRef.get();
        View child = childRef.get();
        if (layout == null || child == null) {
            return;
        }

        startStateAnimation(layout, child, expand);
    }

    /**
     * Unlike expandAnimated and collapseAnimated, this checks no state before starting; it also
     * resets scrollDirection to none.
     */
    private void startStateAnimation(CoordinatorLayout layout, View child, boolean expand) {
        if (pendingAnimation != null) {
            child.removeCallbacks(pendingAnimation);
            pendingAnimation = null;
        }
        pendingAnimation = new TopsiteScroller(layout, child);
        if (expand) {
            pendingAnimation.startExpand(scrollDuration);
        } else {
            pendingAnimation.startCollapse(scrollDuration);
        }
        scrollDirection = DIRECTION_NONE;
    }

    /**
     * Called from setState each time the state switches.
     */
    public interface StateChangeListener {
        void onCollapsed();
        void onExpanded();
    }
}
