package com.lornelio.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the title of the topmost visible group pinned over the list
 * (history by day). The adapter, a PinnedHeaderAdapter, says per row whether the header is hidden
 * (0), shown (1) or being pushed up by the next group (2), and fills the header. A tap on the
 * pinned header is reported to the adapter's onHeaderClick.
 * Guess: getHeaderClickState is part of the adapter contract but the callers give no hint of a use,
 * so this view does not call it.
 */
public class IphoneTreeView extends ExpandableListView {
    private static final int PINNED_HEADER_GONE = 0;
    private static final int PINNED_HEADER_VISIBLE = 1;
    private static final int PINNED_HEADER_PUSHED_UP = 2;

    public interface PinnedHeaderAdapter {
        int getPinnedHeaderState(int groupPosition, int childPosition);

        void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha);

        int getHeaderClickState(int groupPosition);

        void onHeaderClick(int groupPosition, int childPosition);
    }

    private View headerView;
    private boolean headerVisible;
    private PinnedHeaderAdapter pinnedAdapter;
    private int headerGroup = -1;
    private int headerChild = -1;
    private boolean headerTouched;
    private float downX, downY;

    public IphoneTreeView(Context context) {
        super(context);
    }

    public IphoneTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IphoneTreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeaderView(View view) {
        headerView = view;
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        pinnedAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        configureHeaderView();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        configureHeaderView();
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    private void configureHeaderView() {
        headerVisible = false;
        if (headerView == null || pinnedAdapter == null || getChildCount() == 0) {
            return;
        }
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        if (group < 0) {
            return;
        }
        int width = headerView.getMeasuredWidth();
        int height = headerView.getMeasuredHeight();
        int state = pinnedAdapter.getPinnedHeaderState(group, child);
        int y = 0;
        if (state == PINNED_HEADER_PUSHED_UP) {
            // The last child of a group pushes the header up as it scrolls out.
            int bottom = getChildAt(0).getBottom();
            y = bottom < height ? bottom - height : 0;
        } else if (state != PINNED_HEADER_VISIBLE) {
            return;
        }
        int alpha = height > 0 ? 255 * (height + y) / height : 255;
        pinnedAdapter.configurePinnedHeader(headerView, group, child, alpha);
        if (headerView.getTop() != y || headerView.getWidth() != width || headerView.getHeight() != height) {
            headerView.layout(0, y, width, height + y);
        }
        headerGroup = group;
        headerChild = child;
        headerVisible = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                headerTouched = headerVisible && downY <= headerView.getBottom();
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(ev.getX() - downX) > slop || Math.abs(ev.getY() - downY) > slop) {
                    headerTouched = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (headerTouched && headerVisible && ev.getY() <= headerView.getBottom()) {
                    headerTouched = false;
                    // The list saw the down, so it gets a cancel instead of the up.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    pinnedAdapter.onHeaderClick(headerGroup, headerChild);
                    return true;
                }
                headerTouched = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
