package com.hs.uikit.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hs.feed.utils.ThemeUtils;

/**
 * Stand-in for the UI kit's BGANormalRefreshViewHolder (the app's vendored, customised copy of
 * bingoogolapple's BGARefreshLayout, not served by a registry), written from its caller
 * FeedPageView: the pull-down header with a status text and a spinner. The layout calls the
 * changeTo* methods as the pull moves; setSpringDistanceScale scales how far the header follows
 * the finger; setTheme takes the feed's ThemeUtils colours.
 */
public class BGANormalRefreshViewHolder {

    public static final int HEADER_HEIGHT_DP = 56;

    private final Context mContext;
    private final boolean mIsLoadingMoreEnabled;
    private LinearLayout mHeaderView;
    private TextView mStatusTv;
    private ProgressBar mProgressBar;
    private String mPullDownRefreshText = "";
    private String mReleaseRefreshText = "";
    private String mRefreshingText = "";
    private float mSpringDistanceScale = 1.0f;

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public void setPullDownRefreshText(String text) {
        mPullDownRefreshText = text;
    }

    public void setReleaseRefreshText(String text) {
        mReleaseRefreshText = text;
    }

    public void setRefreshingText(String text) {
        mRefreshingText = text;
    }

    public void setSpringDistanceScale(float scale) {
        if (scale > 0) mSpringDistanceScale = scale;
    }

    public float getSpringDistanceScale() {
        return mSpringDistanceScale;
    }

    public boolean isLoadingMoreEnabled() {
        return mIsLoadingMoreEnabled;
    }

    public View getRefreshHeaderView() {
        if (mHeaderView == null) {
            // The outer view wraps its content, so the layout's negative top padding shrinks it
            // (to nothing when the padding is minus the content height).
            mHeaderView = new LinearLayout(mContext);
            mHeaderView.setOrientation(LinearLayout.VERTICAL);
            mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            int height = getRefreshHeaderViewHeight();
            LinearLayout content = new LinearLayout(mContext);
            content.setOrientation(LinearLayout.HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            mHeaderView.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            mProgressBar = new ProgressBar(mContext);
            int size = height / 2;
            content.addView(mProgressBar, new LinearLayout.LayoutParams(size, size));
            mProgressBar.setVisibility(View.GONE);
            mStatusTv = new TextView(mContext);
            mStatusTv.setPadding(size / 2, 0, 0, 0);
            content.addView(mStatusTv);
            setTheme();
            changeToIdle();
        }
        return mHeaderView;
    }

    public int getRefreshHeaderViewHeight() {
        return (int) (HEADER_HEIGHT_DP * mContext.getResources().getDisplayMetrics().density);
    }

    public void changeToIdle() {
        if (mStatusTv == null) return;
        mProgressBar.setVisibility(View.GONE);
        mStatusTv.setText(mPullDownRefreshText);
    }

    public void changeToPullDown() {
        if (mStatusTv == null) return;
        mProgressBar.setVisibility(View.GONE);
        mStatusTv.setText(mPullDownRefreshText);
    }

    public void changeToReleaseRefresh() {
        if (mStatusTv == null) return;
        mProgressBar.setVisibility(View.GONE);
        mStatusTv.setText(mReleaseRefreshText);
    }

    public void changeToRefreshing() {
        if (mStatusTv == null) return;
        mProgressBar.setVisibility(View.VISIBLE);
        mStatusTv.setText(mRefreshingText);
    }

    public void setTheme() {
        if (mHeaderView == null) return;
        mHeaderView.setBackgroundColor(ThemeUtils.colorTipBg);
        mStatusTv.setTextColor(ThemeUtils.colorContent);
    }
}
