package com.hs.uikit.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.hs.uikit.TipView;

/**
 * Stand-in for the UI kit's BGARefreshLayout (the app's vendored, customised copy of
 * bingoogolapple's BGARefreshLayout, not served by a registry), written from its caller
 * FeedPageView. A vertical layout: the header of the refresh view holder on top (hidden above the
 * edge by a negative top padding), then the content (the first child from XML). Pulling down
 * while the list is at its top shows the header; releasing past its height starts a refresh with
 * trigger "pull". The app's custom members: beginRefreshing(trigger) passes the trigger to the
 * delegate, endRefreshing(tip) shows the tip in the TipView set by setTipView.
 */
public class BGARefreshLayout extends LinearLayout {

    public enum RefreshStatus {
        IDLE, PULL_DOWN, RELEASE_REFRESH, REFRESHING
    }

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout, String trigger);

        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    public static final String TRIGGER_PULL = "pull";

    private BGARefreshLayoutDelegate mDelegate;
    private BGANormalRefreshViewHolder mRefreshViewHolder;
    private View mHeaderView;
    private int mHeaderHeight;
    private TipView mTipView;
    private RecyclerView mRecyclerView;
    private RefreshStatus mCurrentRefreshStatus = RefreshStatus.IDLE;
    private final int mTouchSlop;
    private float mDownY = -1;
    private boolean mIsBeingDragged;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(BGANormalRefreshViewHolder refreshViewHolder) {
        mRefreshViewHolder = refreshViewHolder;
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = refreshViewHolder.getRefreshHeaderView();
        mHeaderHeight = refreshViewHolder.getRefreshHeaderViewHeight();
        addView(mHeaderView, 0);
        setHeaderPadding(-mHeaderHeight);
    }

    public void setTipView(TipView tipView) {
        mTipView = tipView;
    }

    /** The list whose top decides when a pull may start, and whose bottom asks the delegate to load more. */
    public void shouldHandleRecyclerViewLoadingMore(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mDelegate != null
                        && mCurrentRefreshStatus != RefreshStatus.REFRESHING && !rv.canScrollVertically(1)) {
                    mDelegate.onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout.this);
                }
            }
        });
    }

    public RefreshStatus getCurrentRefreshStatus() {
        return mCurrentRefreshStatus;
    }

    /** Shows the header as refreshing and tells the delegate; ignored while a refresh runs. */
    public void beginRefreshing(String trigger) {
        if (mCurrentRefreshStatus == RefreshStatus.REFRESHING) {
            return;
        }
        mCurrentRefreshStatus = RefreshStatus.REFRESHING;
        setHeaderPadding(0);
        if (mRefreshViewHolder != null) mRefreshViewHolder.changeToRefreshing();
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this, trigger);
        }
    }

    /** Hides the header and shows the tip (if any) in the tip view. */
    public void endRefreshing(String tip) {
        if (mCurrentRefreshStatus == RefreshStatus.REFRESHING) {
            mCurrentRefreshStatus = RefreshStatus.IDLE;
            setHeaderPadding(-mHeaderHeight);
            if (mRefreshViewHolder != null) mRefreshViewHolder.changeToIdle();
        }
        if (mTipView != null) {
            mTipView.show(tip);
        }
    }

    private void setHeaderPadding(int top) {
        if (mHeaderView != null) {
            mHeaderView.setPadding(0, top, 0, 0);
        }
    }

    private boolean isContentAtTop() {
        if (mRecyclerView != null) {
            return !mRecyclerView.canScrollVertically(-1);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mHeaderView == null || mCurrentRefreshStatus == RefreshStatus.REFRESHING) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY >= 0 && ev.getY() - mDownY > mTouchSlop && isContentAtTop()) {
                    mIsBeingDragged = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsBeingDragged || mHeaderView == null) {
            return super.onTouchEvent(ev);
        }
        float scale = mRefreshViewHolder != null ? mRefreshViewHolder.getSpringDistanceScale() : 1.0f;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int distance = (int) ((ev.getY() - mDownY) * scale / 2);
                setHeaderPadding(Math.min(distance - mHeaderHeight, mHeaderHeight));
                if (distance >= mHeaderHeight) {
                    if (mCurrentRefreshStatus != RefreshStatus.RELEASE_REFRESH) {
                        mCurrentRefreshStatus = RefreshStatus.RELEASE_REFRESH;
                        mRefreshViewHolder.changeToReleaseRefresh();
                    }
                } else if (mCurrentRefreshStatus != RefreshStatus.PULL_DOWN) {
                    mCurrentRefreshStatus = RefreshStatus.PULL_DOWN;
                    mRefreshViewHolder.changeToPullDown();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mDownY = -1;
                if (mCurrentRefreshStatus == RefreshStatus.RELEASE_REFRESH) {
                    mCurrentRefreshStatus = RefreshStatus.IDLE;
                    beginRefreshing(TRIGGER_PULL);
                } else {
                    mCurrentRefreshStatus = RefreshStatus.IDLE;
                    setHeaderPadding(-mHeaderHeight);
                    if (mRefreshViewHolder != null) mRefreshViewHolder.changeToIdle();
                }
                return true;
            default:
                return true;
        }
    }
}
