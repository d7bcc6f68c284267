package com.hs.uikit.powerfulrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.hs.feed.utils.ThemeUtils;

/**
 * Stand-in for the UI kit's PowerfulRecyclerView (the app's vendored, customised copy of
 * chaychan's list view, not served by a registry), written from its caller FeedPageView: a
 * RecyclerView that draws a 1px divider under each row in the theme's divider colour.
 * Guess left open by the caller: rows the separator marks (hasSplitter true: the two rows around
 * the "read up to here" split) get no divider; without a separator every row gets one.
 */
public class PowerfulRecyclerView extends RecyclerView {

    private ISeparator mSeparator;
    private final Paint mPaint = new Paint();
    private final int mDividerSize = 1;

    public PowerfulRecyclerView(Context context) {
        this(context, null);
    }

    public PowerfulRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerfulRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setColor(ThemeUtils.colorDivider);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.set(0, 0, 0, hasDivider(parent.getChildAdapterPosition(view)) ? mDividerSize : 0);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, State state) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (!hasDivider(parent.getChildAdapterPosition(child))) continue;
                    int top = child.getBottom();
                    c.drawRect(left, top, right, top + mDividerSize, mPaint);
                }
            }
        });
    }

    private boolean hasDivider(int position) {
        if (position == NO_POSITION) return false;
        return mSeparator == null || !mSeparator.hasSplitter(position);
    }

    public void setSeparator(ISeparator separator) {
        mSeparator = separator;
        invalidateItemDecorations();
    }

    public void setTheme() {
        mPaint.setColor(ThemeUtils.colorDivider);
        setBackgroundColor(ThemeUtils.colorBg);
        invalidateItemDecorations();
    }
}
