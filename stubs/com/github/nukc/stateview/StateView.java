package com.github.nukc.stateview;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the outside library StateView (nukc), written from the app's calls: the view that
 * UIUtils.inject lays over a content view. It starts hidden. Only its size helpers are called.
 */
public class StateView extends View {

    public StateView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    /** The theme's action bar height, in pixels (0 when the theme gives none). */
    public int getActionBarHeight() {
        TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return height;
    }

    /** Moves this view down by the action bar height. */
    public void setTopMargin() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = getActionBarHeight();
            setLayoutParams(lp);
        }
    }
}
