/*
 * A blank view that measures to its parent's offered width and to the status bar height read once
 * at construction, reserving that strip in a layout.
 */
package com.lornelio.browser.statusbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import android.support.annotation.Nullable;

import app.user.StatusBarUtils;

public class StatusBarView extends View {

    public int statusBarHeight = 0;

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        }
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The incoming height spec is ignored, and before KitKat the field stays 0, so the view
        // collapses to zero height.
        heightMeasureSpec = statusBarHeight;
        setMeasuredDimension(width, heightMeasureSpec);
    }
}
