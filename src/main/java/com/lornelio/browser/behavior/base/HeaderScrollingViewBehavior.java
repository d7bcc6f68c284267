/*
 * Measures and places a scrolling child relative to a header view chosen by the subclass from the
 * child's dependencies. onMeasureChild gives the child a height of the parent's height minus the
 * header's height plus the header's scroll range. layoutChild then sets the child's top at the
 * header's bottom. Both steps fall back to default CoordinatorLayout handling when there is no
 * header, and the base class keeps the offset after each layout.
 */
package com.lornelio.browser.behavior.base;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lornelio.browser.behavior.ViewOffsetBehavior;

import java.util.List;

/**
 * Behavior for a scrolling view laid out under a header view: the subclass names the header
 * among the child's dependencies (findHeaderView) and how far it scrolls (getScrollRange). The
 * child is placed right below the header and, when its height is match_parent, measured to the
 * parent's height less the header height plus the header's scroll range, so it fills the screen
 * once the header has scrolled away.
 */
public abstract class HeaderScrollingViewBehavior extends ViewOffsetBehavior {

    /**
     * Scratch rectangles reused by layoutChild to avoid allocating during layout; like all layout
     * work, they are only touched on the UI thread.
     */
    public final Rect tempRect1 = new Rect();
    public final Rect tempRect2 = new Rect();

    public HeaderScrollingViewBehavior() {
    }

    public HeaderScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract View findHeaderView(List<View> dependencies);

    /**
     * By default the header can scroll its whole measured height, so a match_parent child ends up
     * as tall as the parent.
     */
    public int getScrollRange(View v) {
        return v.getMeasuredHeight();
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec,
                                  int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;
        // Only match_parent and wrap_content heights are resized; a fixed height returns false and
        // is measured by CoordinatorLayout as usual.
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT
                || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View header = findHeaderView(parent.getDependencies(child));
            if (header != null) {
                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                // A zero size in the parent spec falls back to the parent's current height.
                if (availableHeight == 0) {
                    availableHeight = parent.getHeight();
                }
                // For example, with 1000 px available, a 300 px header and the default range of
                // 300, the height is 1000; if the range were 200, it would be 900.
                final int height = availableHeight - header.getMeasuredHeight() + getScrollRange(header);
                // match_parent gets exactly this height, while wrap_content gets it as an upper
                // limit.
                final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,
                        childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT
                                ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
                return true;
            }
        }
        return false;
    }

    @Override
    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        View header = findHeaderView(parent.getDependencies(child));
        if (header == null) {
            super.layoutChild(parent, child, layoutDirection);
            return;
        }
        final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        final Rect available = tempRect1;
        // The bottom edge is pushed down by the header's bottom, so the area keeps the parent's
        // full height even when it starts below the header.
        available.set(parent.getPaddingLeft() + lp.leftMargin,
                header.getBottom() + lp.topMargin,
                parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                parent.getHeight() + header.getBottom() - parent.getPaddingBottom() - lp.bottomMargin);
        final Rect out = tempRect2;
        // With no gravity set, the child is placed at the top start of the area, using the layout
        // direction.
        android.view.Gravity.apply(lp.gravity == android.view.Gravity.NO_GRAVITY
                        ? android.view.Gravity.TOP | android.view.Gravity.START : lp.gravity,
                child.getMeasuredWidth(), child.getMeasuredHeight(), available, out, layoutDirection);
        child.layout(out.left, out.top, out.right, out.bottom);
    }
}
