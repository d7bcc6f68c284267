/*
 * Holds scroll limits for a collapsing header as static state. recordBottom and recordTop capture
 * a view's on-screen bottom, height and top, and computeOffset derives the header offset from
 * them. applyScrollEffect then fades and shifts a child as its dependency translates. Every value
 * lives in static fields, so the record and compute calls must run before the readers, and later
 * calls overwrite earlier ones.
 */
package app.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.lornelio.browser.behavior.widget.TopsiteContainer;
import com.hs.feed.utils.UIUtils;
import com.quqi.browser.R;

import app.browser.core.SingletonHolder;
import app.context.util.DensityUtils;
import app.user.StatusBarUtils;

/**
 * Behavior的一些滑动约束
 */
public class BehaviorUtils {

    public static final String TAG = "BehaviorUtils";
    public static final boolean DEBUG = false;

    public static final float TOP_RATIO = 0.55f;
    public static final float SCROLL_RATIO = 0.25f;
    public static final int MARGIN_PX = 50;

    /**
     * Screen y of the recorded view's bottom edge, set by recordBottom.
     */
    public static float viewBottom;
    /**
     * Height from recordBottom; 300 until it runs.
     */
    public static int viewHeight = 300;
    public static float scale;
    public static int viewTop;

    public static float topOffset;

    /**
     * Last result of computeOffset, zero or negative; applyScrollEffect divides by its negation.
     */
    public static int offset;

    /**
     * Share of the gap between free height and full offset that computeOffset adds on top of the
     * free height.
     */
    public static float offsetRatio = 0.7f;
    /**
     *
     * @param context
     * @return 折叠后的距离：isCompactScreen 为真或 viewBottom 不超过可用高度时取屏幕高度的 55%，
     *     否则取 viewBottom 与可用高度之差
     */
    public static float computeCollapseDistance(Context context) {
        // Example: viewHeight 1000 with 60 dp as 180 px gives 820; viewBottom 1200 then returns
        // 380, while viewBottom 800 falls back to 55% of the screen height.
        int freeHeight = getViewHeight() - UIUtils.dip2Px(60);
        if (DensityUtils.isCompactScreen(context) || viewBottom <= freeHeight) {
            return DensityUtils.getScreenHeight(context) * TOP_RATIO;
        } else {
            return viewBottom - freeHeight;
        }
    }

    public static int getFreeHeight(Context context) {
        float collapsedHeight = computeCollapseDistance(context);
        // Floors at 0 when the collapse distance exceeds viewBottom.
        int freeHeight = (int) (viewBottom - collapsedHeight);
        if (freeHeight < 0) {
            return 0;
        }
        return freeHeight;
    }

    public static int computeOffset(View enjoyTabLayout) {
        int headerOffset = getHeaderOffset();
        int fullOffset = measureHeight(enjoyTabLayout) + headerOffset;
        int freeHeight = getFreeHeight(SingletonHolder.appContext);
        int maxOffset = viewTop - StatusBarUtils.getStatusBarHeight(SingletonHolder.appContext);
        // Takes the larger of the blended offset and the top limit, then negates it. Example: free
        // 100 and full 300 give 100 + 200*0.7 = 240; with a limit of 200 the offset becomes -240.
        offset = -Math.max(freeHeight + (int) ((fullOffset - freeHeight) * offsetRatio), maxOffset);
        return offset;
    }

    public static int measureHeight(View view) {
        if (view == null) {
            return 0;
        }
        return view.getHeight();
    }

    public static boolean isViewAboveLimit(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Computed from the current position; the recorded viewBottom field is left untouched.
        float viewBottom = location[1] + view.getHeight();
        return !(viewBottom > computeCollapseDistance(SingletonHolder.appContext));
    }

    public static void recordBottom(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        viewBottom = location[1] + view.getHeight();
        clearState(view);
        viewHeight = view.getHeight();
    }

    public static boolean isBottomVisible() {
        return viewBottom <= computeCollapseDistance(SingletonHolder.appContext);
    }

    public static void recordTop(View view, View cityCardContainer) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        viewTop = location[1];
        // Distance of the top edge below the status bar, read by applyScrollEffect.
        topOffset = viewTop - StatusBarUtils.getStatusBarHeight(SingletonHolder.appContext);
        clearState(cityCardContainer);
    }

    public static float getTopOffset() {
        return topOffset;
    }

    public static float getViewBottom() {
        return viewBottom;
    }

    public static int getViewHeight() {
        return viewHeight;
    }

    public static void clearState(View view) {
    }

    public static void setScale(float scale) {
        BehaviorUtils.scale = scale;
    }

    public static int getHeaderOffset() {
        return SingletonHolder.appContext.getResources().getDimensionPixelOffset(R.dimen.o5);
    }

    public static float getScale() {
        return scale;
    }

    public static void setClipBounds(View view, Rect rect) {
        if (view != null) {
            // Below API 18 only TopsiteContainer can clip, through its own rect and an invalidate;
            // other views stay unclipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ViewCompat.setClipBounds(view, rect);
            } else if (view instanceof TopsiteContainer) {
                ((TopsiteContainer) view).setClipRect(rect);
                view.postInvalidate();
            }
        }
    }

    public static int getCollapsedHeight() {
        return SingletonHolder.appContext.getResources().getDimensionPixelOffset(R.dimen.lk);
    }

    public static Rect getClipBounds(View view) {
        if (view != null) {
            // Same split as setClipBounds; returns null for null views and for other views below
            // API 18.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return ViewCompat.getClipBounds(view);
            } else if (view instanceof TopsiteContainer) {
                return ((TopsiteContainer) view).getClipRect();
            }
        }
        return null;
    }

    /**
     * 处理滑动逻辑
     */
    public static void applyScrollEffect(View child, View dependency) {
        if (child == null || dependency == null) {
            return;
        }
        // Example: a translation of -150 on a 300 px child gives 0.5, which is raised to the 0.7
        // floor.
        float alphaRatio = 1 - Math.abs(dependency.getTranslationY() / child.getHeight());
        if (alphaRatio < 0.7) {
            alphaRatio = 0.7f;
        }

        // Needs recordTop and computeOffset to have run first; e.g. topOffset 120 and offset -240
        // give 0.5.
        float cardRatio = getTopOffset() / -offset;

        child.setAlpha(alphaRatio);
        // Half the scaled translation: with a ratio of 0.5, a dependency at -200 moves the child
        // by -50.
        child.setTranslationY(dependency.getTranslationY() * cardRatio / 2);

        if (dependency.getTranslationY() == 0) {
            child.setAlpha(1);
        }
    }
}
