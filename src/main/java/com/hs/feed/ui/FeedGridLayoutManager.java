package com.hs.feed.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.github.library.KLog;

/**
 * GridLayoutManager that turns off predictive item animations and catches any Throwable from child
 * layout, logging it instead of letting it propagate.
 */
public class FeedGridLayoutManager extends GridLayoutManager {


    public FeedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FeedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FeedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false tells RecyclerView not to run a predictive pre-layout pass for item
        // animations.
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If layout throws midway, the error is logged and the children stay as far as layout
            // got before the exception.
            super.onLayoutChildren(recycler, state);
        } catch (Throwable throwable) {
            KLog.e("onLayoutChildren" + throwable.getLocalizedMessage());
        }
    }
}
