/*
 * Makes a content view follow the translation of the header view with id o6 inside a
 * CoordinatorLayout. On every header move, updateTranslation copies the header's offset one to one
 * until the header passes the BehaviorUtils limit. Past that point it divides only the excess
 * beyond -freeHeight by offsetRatio.
 */
package com.lornelio.browser.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.lornelio.browser.behavior.base.HeaderScrollingViewBehavior;
import com.quqi.browser.R;

import app.browser.core.SingletonHolder;
import app.behavior.BehaviorUtils;

import java.util.List;

public class NewsContentBehavior extends HeaderScrollingViewBehavior {

    public static final String TAG = "NewsContentBehavior";
    public static final boolean DEBUG = false;

    public NewsContentBehavior() {
    }

    public NewsContentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Divides by display density and adds 0.5 before truncating, which rounds positive values to
     * the nearest dp; for example 45 px at density 3 gives 15.
     */
    public int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isHeaderView(dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        updateTranslation(parent, child, dependency);
        return false;
    }

    private void updateTranslation(CoordinatorLayout parent, View child, View dependency) {
        int translationY = (int) dependency.getTranslationY();
        // Inside the limit, or when the header has moved down, the content matches the header
        // exactly.
        if (!BehaviorUtils.isViewAboveLimit(dependency) || dependency.getTranslationY() > 0) {
            child.setTranslationY(translationY);
        } else {
            // Past the limit, only the part beyond -freeHeight is divided by offsetRatio. With
            // free height 300, ratio 0.5 and header translation -320, max is -300 and the result
            // is -300 + (-20 / 0.5) = -340.
            int max = -BehaviorUtils.getFreeHeight(SingletonHolder.appContext);
            translationY = max + (int)((translationY - max) / BehaviorUtils.offsetRatio);
            child.setTranslationY(translationY);
        }
    }

    /**
     * For the header, the range is its measured height, floored at 0; other views use the base
     * rule.
     */
    @Override
    public int getScrollRange(View v) {
        if (isHeaderView(v)) {
            return Math.max(0, v.getMeasuredHeight());
        } else {
            return super.getScrollRange(v);
        }
    }

    /**
     * Returns the first dependency that is the header, or null if none is.
     */
    @Override
    public View findHeaderView(List<View> dependencies) {
        for (int i = 0, z = dependencies.size(); i < z; i++) {
            View view = dependencies.get(i);
            if (isHeaderView(view)) {
                return view;
            }
        }

        return null;
    }

    /**
     * A header is recognised only by view id o6; null is never a header.
     */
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
