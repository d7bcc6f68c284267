package com.lornelio.browser.behavior.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.lornelio.browser.behavior.TopsiteBehavior;

/**
 * The content of the topsite panel (id o7; TopsiteBehavior scales it while the panel moves).
 * Guess (the callers only hand it the behavior): while the panel is moved away (expanded) its
 * children take no touches, so a swipe over the half-hidden shortcuts does not open one.
 */
public class TopsiteLayout extends LinearLayout {

    public TopsiteBehavior topsiteBehavior;

    public TopsiteLayout(Context context) {
        super(context);
    }

    public TopsiteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopsiteBehavior(TopsiteBehavior topsiteBehavior) {
        this.topsiteBehavior = topsiteBehavior;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (topsiteBehavior != null && topsiteBehavior.isExpanded()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
