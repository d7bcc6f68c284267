/*
 * Shows or hides the header and footer instead of moving them with the finger, as the
 * SmartRefreshLayout library does. A pull only counts when the finger is lifted past a fixed
 * distance, while the library drags the content and header along with the gesture.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for the outside library SmartRefreshLayout 1.x, written from the app's calls: a
 * FrameLayout around one content view, with a ClassicsHeader shown at the top while refreshing
 * and a ClassicsFooter at the bottom while loading more (taken from the layout's children, or
 * made here). autoRefresh/autoLoadMore and a pull past a threshold (down at the top, up at the
 * bottom) call the listeners; finishRefresh/finishLoadMore end the state. With auto load-more on,
 * a RecyclerView content that is scrolled to its end loads more. No drag animation.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private int mState = STATE_NONE;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mNoMoreData = false;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private ClassicsHeader mHeader;
    private ClassicsFooter mFooter;
    private View mContent;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mTouchY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is a fixed 64 dp threshold. The library derives its trigger from the header's
        // height and its trigger-rate setting.
        mTriggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) {
                mHeader = (ClassicsHeader) child;
            } else if (child instanceof ClassicsFooter) {
                mFooter = (ClassicsFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mHeader == null) {
            mHeader = new ClassicsHeader(getContext());
            addView(mHeader);
        }
        if (mFooter == null) {
            mFooter = new ClassicsFooter(getContext());
            addView(mFooter);
        }
        placeEdge(mHeader, Gravity.TOP);
        placeEdge(mFooter, Gravity.BOTTOM);
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && mEnableAutoLoadMore && mState == STATE_NONE
                            && !recyclerView.canScrollVertically(1)) {
                        autoLoadMore();
                    }
                }
            });
        }
    }

    private void placeEdge(View edge, int gravity) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        edge.setLayoutParams(lp);
        edge.setVisibility(GONE);
        edge.bringToFront();
    }

    // ---- gestures: a pull past the trigger distance starts the matching action ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != STATE_NONE) {
                    break;
                }
                float dy = ev.getY() - mTouchY;
                if (dy > mTouchSlop && mEnableRefresh && !canContentScroll(-1)) {
                    return true;
                }
                if (dy < -mTouchSlop && isEnableLoadMore() && !canContentScroll(1)) {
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
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mTouchY;
                if (dy > mTriggerDistance) {
                    autoRefresh(0, 0, 1, false);
                } else if (dy < -mTriggerDistance) {
                    autoLoadMore();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean canContentScroll(int direction) {
        return mContent != null && mContent.canScrollVertically(direction);
    }

    private boolean isEnableLoadMore() {
        return mEnableLoadMore && !mNoMoreData;
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    /** The first colour is the header's and footer's background, the second their text. */
    @Override
    public RefreshLayout setPrimaryColors(int... primaryColors) {
        if (primaryColors != null && primaryColors.length > 0) {
            if (mHeader != null) {
                mHeader.setBackgroundColor(primaryColors[0]);
            }
            if (mFooter != null) {
                mFooter.setBackgroundColor(primaryColors[0]);
            }
            if (primaryColors.length > 1) {
                if (mHeader != null) {
                    mHeader.setAccentColor(primaryColors[1]);
                }
                if (mFooter != null) {
                    mFooter.setAccentColor(primaryColors[1]);
                }
            }
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Setting a listener turns load-more on, unless setEnableLoadMore was called. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    /** A failed refresh ends the same way; the header just goes. */
    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // The success flag is dropped here. The library passes it to the header, and its
        // ClassicsHeader shows a failure message before closing.
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_REFRESHING) {
                    mState = STATE_NONE;
                    if (mHeader != null) {
                        mHeader.setVisibility(GONE);
                    }
                }
            }
        };
        runAfter(finish, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // The success flag is dropped here, as in finishRefresh(boolean).
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_LOADING) {
                    mState = STATE_NONE;
                    if (mFooter != null) {
                        mFooter.setVisibility(GONE);
                    }
                }
            }
        };
        runAfter(finish, delayed);
        return this;
    }

    /**
     * Starts a refresh after `delayed` ms: shows the header and, unless animationOnly, calls the
     * refresh listener when the header's pull-down (`duration` ms) is over, as the library does
     * at the end of its animation. False when refresh is off or another action is running.
     */
    @Override
    public boolean autoRefresh(int delayed, final int duration, float dragRate, final boolean animationOnly) {
        if (mState != STATE_NONE || !mEnableRefresh) {
            return false;
        }
        final Runnable pulled = new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_REFRESHING && mRefreshListener != null) {
                    mRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        };
        Runnable start = new Runnable() {
            @Override
            public void run() {
                if (mState != STATE_NONE) {
                    return;
                }
                mState = STATE_REFRESHING;
                if (mHeader != null) {
                    mHeader.setVisibility(VISIBLE);
                }
                if (!animationOnly) {
                    postDelayed(pulled, Math.max(duration, 0));
                }
            }
        };
        // dragRate is not used here. In the library it sets how far, as a share of the header's
        // height, the header is pulled during the automatic refresh.
        runAfter(start, delayed);
        return true;
    }

    /**
     * Shows the footer and calls the load-more listener. False when load-more is off, there is
     * no more data or another action is running.
     */
    @Override
    public boolean autoLoadMore() {
        if (mState != STATE_NONE || !isEnableLoadMore()) {
            return false;
        }
        mState = STATE_LOADING;
        if (mFooter != null) {
            mFooter.setVisibility(VISIBLE);
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        return true;
    }

    private void runAfter(Runnable action, int delayed) {
        if (delayed > 0) {
            postDelayed(action, delayed);
        } else {
            action.run();
        }
    }
}
