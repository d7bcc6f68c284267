/*
 * Shows one article in a WeakWebView and reports the reader's visit. initView reads the
 * newInstance arguments, configures the web view and attaches DetailWebViewListener. loadData then
 * starts the stay timer, reports entry and calls loadArticle. The listener drives the progress
 * bar, runs the day or night script when loading ends and reports the load outcome once per load.
 * When the page switches article through the JS bridge, the old article's stay is reported before
 * the fields take the new ids, and onDestroyView reports the final stay and then tears the web
 * view down.
 */
package com.hs.feed.ui.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.library.KLog;
import com.hs.feed.base.BaseFragment;
import com.hs.feed.base.BasePresenter;
import com.hs.feed.lib.R;
import com.hs.feed.utils.BCNewsReportHelper;
import com.hs.feed.utils.PreUtils;
import com.hs.feed.utils.WebViewUrlDataUtil;
import com.hs.feed.ui.widget.WeakWebView;

/**
 * The news article page, hosted by WebViewDetailActivity or by FeedListActivity (method 1). Written
 * from its callers and the helpers beside it: the article is shown in a WeakWebView, from the HTML
 * that FeedPagePresenter pre-fetched (WebViewUrlDataUtil) when there is some, else from its URL;
 * after loading, the day or night script (k_night_mode) is run on the page. Enter / quit, scroll,
 * read-rate (event "2") and stay time (event "8") are reported through BCNewsReportHelper.
 * Guesses: load time is reported as events "29" (loaded) / "30" (failed); the read-rate JSON
 * carries "unfold", "crate" and "prate"; jsWebPageChanged (action 1) names the article now shown
 * ("item_id", "url", "title"), which ends the stay of the previous one.
 */
public class WebViewDetailFragment extends BaseFragment {

    public static final String TAG = "WebViewDetailFragment";

    public WeakWebView mWebView;
    public ProgressBar mProgressBar;
    public TextView mTitleView;
    public ImageView mBackView;

    public String mUrl;
    public String mItemId;
    public String mReqId;
    public int mPosition;
    public String mChannel;
    public String mTitle;
    public String mExpIds;
    public String mBid;
    public String mFrom;
    /**
     * Start of the current article's stay; reset on entry and on every in-page article switch.
     */
    public long mStartTime;
    public long mLoadStartTime;
    /**
     * Set by the first load report, so onError and onFinish together produce only one report per
     * load.
     */
    public boolean mLoadReported;
    /**
     * Read once in initView, so a change to the preference shows up only when the view is created
     * again.
     */
    public boolean isNight;

    /**
     * Every value travels in the argument bundle, which initView reads back under the same keys.
     */
    public static WebViewDetailFragment newInstance(String url, String itemId, String reqId, int position,
                                                    String channel, String title, String expIds,
                                                    String bid, String from) {
        WebViewDetailFragment fragment = new WebViewDetailFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("item_id", itemId);
        args.putString("req_id", reqId);
        args.putInt("position", position);
        args.putString("channel", channel);
        args.putString("title", title);
        args.putString("exp_ids", expIds);
        args.putString("bid", bid);
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int provideContentViewId() {
        return R.layout.feed_fragment_webview_detail;
    }

    @Override
    public void initView(View view) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mUrl = args.getString("url");
        mItemId = args.getString("item_id");
        mReqId = args.getString("req_id");
        // A missing position reads as -1 rather than 0.
        mPosition = args.getInt("position", -1);
        mChannel = args.getString("channel");
        mTitle = args.getString("title");
        mExpIds = args.getString("exp_ids");
        mBid = args.getString("bid");
        mFrom = args.getString("from");

        mBackView = (ImageView) view.findViewById(R.id.iv_detail_back);
        mTitleView = (TextView) view.findViewById(R.id.tv_detail_title);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_detail);
        mWebView = (WeakWebView) view.findViewById(R.id.wv_detail);

        mTitleView.setText(mTitle == null ? "" : mTitle);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the page history first and leaves the screen only when there
                // is none.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and higher, an https article may still load some http resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The web view passes these with its JS-bridge reports and downloads.
        mWebView.channel = mChannel == null ? "all" : mChannel;
        mWebView.item_id = mItemId == null ? "" : mItemId;
        mWebView.req_id = mReqId == null ? "" : mReqId;
        mWebView.exp_id = mExpIds == null ? "" : mExpIds;
        mWebView.bid = mBid == null ? "" : mBid;
        mWebView.setWebViewListener(new DetailWebViewListener(getActivity()));
        isNight = PreUtils.getBoolean("k_night_mode", false);
    }

    @Override
    public void loadData() {
        // The timer starts before the entry report, so the stay covers the whole time the page is
        // open.
        mStartTime = System.currentTimeMillis();
        BCNewsReportHelper.getInstance().onEnterInfoDetailPage(getActivity(), false, mItemId, mUrl);
        loadArticle();
    }

    private void loadArticle() {
        // With no URL nothing loads, and no load event is reported.
        if (TextUtils.isEmpty(mUrl) || mWebView == null) {
            return;
        }
        mLoadStartTime = System.currentTimeMillis();
        mLoadReported = false;
        // Pre-fetched HTML is shown under the article URL as base and history URL, so relative
        // links resolve against it.
        String html = WebViewUrlDataUtil.get(mUrl);
        if (!TextUtils.isEmpty(html)) {
            mWebView.loadDataWithBaseURL(mUrl, html, "text/html", "utf-8", mUrl);
        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    private void reportStay() {
        // Math.abs keeps the duration positive if the clock moved back, e.g. a start of 10,000 and
        // a now of 9,500 give 500.
        long duration = Math.abs(System.currentTimeMillis() - mStartTime);
        BCNewsReportHelper.getInstance().reportDuration("8", mTitle, mUrl, mItemId, mReqId, mExpIds, mBid, mChannel, duration);
        BCNewsReportHelper.getInstance().onQuitInfoDetailPage(false, mItemId, mUrl);
    }

    private void reportLoad(boolean success) {
        // For example, onError followed by onFinish(true) reports only "30".
        if (mLoadReported) return;
        mLoadReported = true;
        long duration = Math.abs(System.currentTimeMillis() - mLoadStartTime);
        BCNewsReportHelper.getInstance().reportDuration(success ? "29" : "30", mTitle, mUrl, mItemId, mReqId, mExpIds, mBid, mChannel, duration);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) mWebView.onPause();
    }

    @Override
    public void onDestroyView() {
        // The stay is reported while the ids are still set, before the web view is torn down.
        reportStay();
        if (mWebView != null) {
            // The listener is detached before destroy, so late callbacks no longer reach this
            // fragment.
            mWebView.setWebViewListener(null);
            mWebView.stopLoading();
            mWebView.destroy();
            // Nulling the field makes the back button and any posted page switch skip the web
            // view.
            mWebView = null;
        }
        super.onDestroyView();
    }

    private class DetailWebViewListener extends WeakWebView.WebViewListener {

        DetailWebViewListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onError(int errorcode, String errorMessage) {
            KLog.e(TAG, "onError " + errorcode + " " + errorMessage);
            mProgressBar.setVisibility(View.GONE);
            reportLoad(false);
        }

        @Override
        public void onProgress(int progress) {
            mProgressBar.setProgress(progress);
            // The bar hides once progress reaches 100 and shows again for any lower value.
            mProgressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onFinish(boolean success) {
            mProgressBar.setVisibility(View.GONE);
            if (mWebView != null) {
                // The script matches the mode read in initView and runs on every finished load,
                // including in-page switches.
                String script = isNight ? mWebView.getNightModeStr() : mWebView.getDayModeStr();
                if (!TextUtils.isEmpty(script)) {
                    mWebView.evaluateJavascript(script, null);
                }
            }
            reportLoad(success);
        }

        @Override
        public void onStart() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void jsWebPageReadRate(String callerId, String params, String pt) {
            // Empty params give "" for all three values; a key absent from the JSON gives null.
            JSONObject json = TextUtils.isEmpty(params) ? null : JSON.parseObject(params);
            String unfold = json != null ? json.getString("unfold") : "";
            String crate = json != null ? json.getString("crate") : "";
            String prate = json != null ? json.getString("prate") : "";
            BCNewsReportHelper.getInstance().reportWebPageReadRate("2", mItemId, mReqId, mExpIds, mBid, mChannel, unfold, crate, prate);
        }

        @Override
        public void jsWebPageChanged(final JSONObject jsonObject) {
            // Called on a worker thread; the switch of article runs on the UI thread.
            if (mWebView == null) return;
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    String itemId = jsonObject.getString("item_id");
                    String url = jsonObject.getString("url");
                    // A notice with neither an id nor a URL is ignored, so no stay is cut short.
                    if (TextUtils.isEmpty(itemId) && TextUtils.isEmpty(url)) return;
                    // This must run before the fields change, so the stay is booked to the article
                    // being left.
                    reportStay();
                    // Empty new values keep the previous ones, e.g. a notice with only a URL keeps
                    // the old item id.
                    if (!TextUtils.isEmpty(itemId)) mItemId = itemId;
                    if (!TextUtils.isEmpty(url)) mUrl = url;
                    String title = jsonObject.getString("title");
                    if (!TextUtils.isEmpty(title)) {
                        mTitle = title;
                        mTitleView.setText(title);
                    }
                    // The null check runs again because the view may be destroyed between post and
                    // run.
                    if (mWebView != null) mWebView.item_id = mItemId == null ? "" : mItemId;
                    mStartTime = System.currentTimeMillis();
                    BCNewsReportHelper.getInstance().onEnterInfoDetailPage(getActivity(), false, mItemId, mUrl);
                }
            });
        }

        @Override
        public void onReceivedTitle(String title) {
            // The page's own title is shown only when no title came with the arguments, and it
            // does not update mTitle.
            if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
                mTitleView.setText(title);
            }
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            BCNewsReportHelper.getInstance().onScrollChanged(false, mItemId, mUrl, l, t, oldl, oldt);
        }
    }
}
