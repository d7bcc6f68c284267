/*
 * Loads news for one channel and hands it to the page view in two stages. loadData first reads
 * cached items and may ask the view to post a refresh with trigger init. getBCNewsList then
 * fetches remote items for a trigger and page. After each remote success, some of the first four
 * article pages are downloaded in the background, using the WebView user agent, and stored through
 * WebViewUrlDataUtil. isLoading keeps loadData calls from overlapping.
 */
package com.hs.feed.presenter;

import android.text.TextUtils;
import android.webkit.WebView;

import com.github.library.KLog;
import com.hs.feed.api.BcLocalNewsListener;
import com.hs.feed.api.BcRemoteNewsListener;
import com.hs.feed.base.BasePresenter;
import com.hs.feed.lib.R;
import com.hs.feed.loader.BcFeed;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.presenter.view.IFeedPageView;
import app.device.NetworkUtil2;
import com.lanvenor.feed.common.basic.ThreadManager;
import com.hs.feed.utils.Threadable;
import com.hs.feed.utils.UIUtils;
import com.hs.feed.utils.WebViewUrlDataUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 新闻列表页Presenter
 */
public class FeedPagePresenter extends BasePresenter<IFeedPageView<BCNews>> {

    /**
     * 用于判断数据是否正在加载
     */
    public boolean isLoading;
    /**
     * Read once in the constructor from a new WebView and sent as the User-Agent header when
     * article pages are prefetched.
     */
    public String userAgent;

    public FeedPagePresenter(IFeedPageView mView) {
        super(mView);
        userAgent = new WebView(UIUtils.getContext()).getSettings().getUserAgentString();
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * On success the view gets a tips text made by formatting R.string.rec_tips with total_number;
     * the callback's own tips string is ignored. The page cache step runs even when mView is null.
     */
    public void getBCNewsList(final String channelCode, String trigger, int page) {
        BcFeed.getFeedApi().getRemoteBcNewsList(channelCode, trigger, page, new BcRemoteNewsListener() {
            @Override
            public void onGetNewsListNet(List<BCNews> bcNews, int total_number, int rec_cnt, String tips, String trigger) {
                if (mView != null) {
                    mView.onGetNewsListSuccess(bcNews, total_number, rec_cnt, String.format(UIUtils.getString(R.string.rec_tips), total_number), trigger);
                }
                //缓存web页面数据
                loadUrlCache(bcNews);
            }

            @Override
            public void onError(String message, String trigger) {
                // Errors here keep the trigger given by the callback, unlike loadData, which
                // always reports init.
                if (mView != null) {
                    mView.onError(message, trigger);
                }
            }
        });
    }

    /**
     * 缓存web页面数据
     */
    private void loadUrlCache(final List<BCNews> bcNews) {
        // A null or empty list schedules nothing, so whatever was cached before is left as it is.
        if (bcNews != null && bcNews.size() > 0) {
            ThreadManager.getCoreScheduler().schedule(new Threadable("loadUrlCache") {
                @Override
                public void doFire() {
                    // clearSP runs once per batch, before any download for that batch is queued.
                    WebViewUrlDataUtil.clearSP();
                    //只缓存前四条中t.010lf.com来源页面
                    for (int i = 0; i < 4; i++) {
                        // Stops early on short lists: with 2 items, only indices 0 and 1 are
                        // checked.
                        if (i >= bcNews.size()) break;
                        BCNews bcNew = bcNews.get(i);
                        // Null items, empty URLs and URLs without the fixed host substring are
                        // skipped; contains matches the text anywhere in the URL.
                        if (bcNew != null && !TextUtils.isEmpty(bcNew.article_url) && bcNew.article_url.contains("t.010lf.com")) {
                            loadDJData(bcNew.article_url);
                        }
                    }
                }
            }, 0, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A new OkHttpClient is built for each URL, so up to four per batch. The call is enqueued, so
     * this returns before the page arrives, and failures are only logged.
     */
    private void loadDJData(final String articleUrl) {
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .build();

            KLog.d("userAgent=" + userAgent);

            Call call = client.newCall(new Request.Builder()
                    .url(articleUrl)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", userAgent)
                    .build());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    KLog.e("error", e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            // string() reads the whole body once, so the same html value feeds
                            // both stores.
                            String html = responseBody.string();
                            // Removes one exact src attribute for a fixed script URL; replaceAll
                            // treats the pattern as a regular expression.
                            html = html.replaceAll("src=\"https://mini.eastday.com/toutiaoh5/js/photoswipe/photoswipe.min.js\"", "");
                            WebViewUrlDataUtil.set(articleUrl, html);
                            WebViewUrlDataUtil.putHtmlBody(articleUrl, html);
                            responseBody.close();
                        }
                    } catch (Throwable e) {
                        KLog.e("onResponse", e);
                    }
                }
            });
        } catch (Throwable e) {
            KLog.e("loadData:" + articleUrl, e);
        }
    }

    /**
     * @param channelCode
     * @param isGetFromNet 本地数据加载后是否再从网络刷新
     */
    public void loadData(String channelCode, boolean isGetFromNet) {
        // A call made while a local read is pending is dropped with a log line, not queued, so its
        // isGetFromNet value is lost.
        if (isLoading) {
            KLog.i("loadData isLoading true, channelCode:" + channelCode + " isGetFromNet:" + isGetFromNet);
            return;
        }
        isLoading = true;
        BcFeed.getFeedApi().getLocalBcNewsList(channelCode, 50, new BcLocalNewsListener() {
            @Override
            public void onGetNewsListLocal(List<BCNews> bcNews, int total_number, int rec_cnt, String tips, String trigger) {
                try {
                    // When cached items exist, they are shown with total -1, rec count 0, null
                    // tips and trigger init, and a refresh is posted only if the device is online
                    // and isGetFromNet is true. With no cached items, a refresh is posted
                    // regardless of network or flag.
                    if (bcNews != null && bcNews.size() > 0) {
                        if (mView != null) {
                            KLog.d("getLastNewsRecord  bcNews = " + (bcNews != null ? bcNews.size() : 0) + " isGetFromNet： " + isGetFromNet + " trigger： " + trigger + " channelCode：" + channelCode);
                            mView.onGetNewsListSuccess(bcNews, -1, 0, null, "init");
                            if (NetworkUtil2.isNetworkConnected(UIUtils.getContext()) && isGetFromNet) {
                                if (mView != null) {
                                    mView.postRefresh(channelCode, "init");
                                }
                            }
                        }
                    } else {
                        if (mView != null) {
                            mView.postRefresh(channelCode, "init");
                        }
                    }
                } finally {
                    // Reset in finally so that an exception from a view callback cannot leave
                    // loadData blocked.
                    isLoading = false;
                }
            }

            @Override
            public void onError(String message, String trigger) {
                try {
                    if (mView != null) {
                        mView.onError(message, "init");
                    }
                } finally {
                    isLoading = false;
                }
            }
        });
    }

    /**
     * Opens the detail screen through the feed API with the app context and -1 as the last
     * argument.
     */
    public void startDetailNewsActivity(BCNews bcNews, String channelCode, int pos) {
        BcFeed.getFeedApi().startNewsActivity(UIUtils.getContext(), bcNews, channelCode, pos, -1);
    }

}
