/*
 * Positions a search bar in a CoordinatorLayout relative to the header view with id o6.
 * onLayoutChild applies the header offset as the bar's top margin. onDependentViewChanged
 * translates the bar on each header move, scaled and limited so it never goes above -topOffset.
 */
package com.lornelio.browser.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.hs.feed.utils.UIUtils;
import com.quqi.browser.R;

import app.behavior.BehaviorUtils;

public class SearchBarBehavior extends CoordinatorLayout.Behavior<View> {

    public static final String TAG = "SearchBarBehavior";
    public static final boolean DEBUG = false;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isHeaderView(dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        float headerHeight = BehaviorUtils.getTopOffset();
        float delta = (1 - Math.abs(dependency.getTranslationY()/ headerHeight));
        // Since delta is 1 - |t/h|, transVal reduces to |t/h| / 10, so offset grows from 0 to a
        // tenth of the bar's height as the header moves up by its full height.
        float transVal = 0.1f - delta / 10;
        float childHeight = child.getHeight();
        float offset = transVal * childHeight;

        // For example, with header height 200, header translation -100, bar height 40, offset -216
        // and 16 dp = 16 px: offset is 2, ratio is 200 / 200 = 1, and the bar translation is -98.
        float ratio = headerHeight / (-BehaviorUtils.offset - UIUtils.dip2Px(16));
        Log.d(TAG, "onDependentViewChanged: factor=" + ratio);
        float temp = ratio * (dependency.getTranslationY() + offset);
        // Results at or above -headerHeight pass through; anything lower is pinned at
        // -headerHeight.
        if (!(temp >= -headerHeight)) {
            child.setTranslationY(-headerHeight);
        } else {
            child.setTranslationY(ratio * (dependency.getTranslationY() + offset));
        }
        return false;
    }

    public SearchBarBehavior() {
    }

    public SearchBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the header offset as top margin and lets the parent do the layout; returning true tells
     * CoordinatorLayout the child is already laid out.
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final CoordinatorLayout.LayoutParams lp =
                (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        lp.topMargin = BehaviorUtils.getHeaderOffset();
        parent.onLayoutChild(child, layoutDirection);
        return true;
    }

    private boolean isHeaderView(View view) {
        if (view == null) {
            return false;
        }

        if (view.getId() == R.id.o6) {
            return true;
        }

        return false;
    }
}
