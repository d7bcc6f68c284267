package com.hs.feed.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.github.library.KLog;
import com.google.gson.Gson;
import com.hs.feed.base.BaseDisposable;
import com.hs.feed.constants.Constant;
import com.hs.feed.lib.R;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.model.entity.NewsRecord;
import com.hs.feed.model.event.FeedListEvent;
import com.hs.feed.model.response.StreamResponse;
import com.hs.feed.remote.ApiRetrofit;
import com.hs.feed.ui.FeedListActivity;
import com.hs.feed.ui.activity.DislikeActivity;
import com.hs.feed.ui.activity.WebViewDetailActivity;
import com.hs.feed.utils.BCNewsReportHelper;
import com.hs.feed.utils.MemUtils;
import com.hs.feed.utils.NewsRecordHelper;
import com.hs.feed.utils.PreUtils;
import com.hs.feed.utils.RequestUtils;
import com.hs.feed.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * The news lists of the feed and the screens opened from them (FeedApi forwards here).
 * <p>
 * A channel's shown list (MemUtils.getCurNews) is: the newest batch, then the "last_refresh" row
 * (title R.string.last_refresh, no item or ad id: the tap-to-refresh row) and the earlier rows. A
 * refresh returns that whole list with total_number = the size of the new batch (FeedPageView
 * replaces its list and draws its divider there; an empty batch comes back as an empty list, so
 * the view keeps its rows); load_more returns only the new rows, which are
 * appended. Each refresh's batch is stored as the channel's newest NewsRecord page (older pages
 * are dropped), and getLocalNewsList reads it back at start. rec_cnt counts the news rows (not
 * ads) of the batch. Guesses: the success test (a non-null data list), and the row counts above.
 */
public class BcNewsApi extends BaseDisposable {

    public static final String TAG = "BcNewsApi";

    public static class Result {
        public List<BCNews> list;
        public int total;
        public int recCnt;
        public String tips;
    }

    public void getRemoteBCNewsList(final String key, final String tags, final int page, final BcRemoteNewsListener listener) {
        final String trigger = tags;
        MemUtils.putLoad(key, true);
        ApiRetrofit.getInstance().getApiService()
                .getStream(RequestUtils.getCommonparams(), RequestUtils.getDeviceParams(), key, trigger, page)
                .map(new Function<StreamResponse, Result>() {
                    @Override
                    public Result apply(StreamResponse resp) throws Exception {
                        return onStreamResponse(key, trigger, resp);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {
                    public Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                        add(d);
                    }

                    @Override
                    public void onNext(Result result) {
                        MemUtils.putLoad(key, false);
                        if (listener != null) {
                            listener.onGetNewsListNet(result.list, result.total, result.recCnt, result.tips, trigger);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e(TAG, "getRemoteBCNewsList channel:" + key + " trigger:" + trigger, e);
                        MemUtils.putLoad(key, false);
                        if (listener != null) {
                            String msg = e instanceof StreamException ? e.getMessage() : null;
                            listener.onError(TextUtils.isEmpty(msg) ? UIUtils.getString(R.string.net_unavailable_detail) : msg, trigger);
                        }
                        dispoase(d);
                    }

                    @Override
                    public void onComplete() {
                        dispoase(d);
                    }
                });
    }

    /** A reply of the feed server that carries no list; its msg is shown. */
    public static class StreamException extends Exception {
        public StreamException(String msg) {
            super(msg);
        }
    }

    /** Runs on the io thread: keeps the batch, reports the refresh and builds the list to show. */
    private Result onStreamResponse(String key, String trigger, StreamResponse resp) throws Exception {
        if (resp == null || resp.data == null) {
            throw new StreamException(resp == null ? null : resp.msg);
        }
        Context context = UIUtils.getContext();
        for (BCNews news : resp.data) {
            if (TextUtils.isEmpty(news.req_id)) news.req_id = resp.req_id;
            if (TextUtils.isEmpty(news.exp_ids)) news.exp_ids = resp.exp_ids;
        }
        List<BCNews> batch = NewsRecordHelper.getValideBcNewsList(context, key, resp.data);

        if (!TextUtils.isEmpty(resp.exp_ids)) {
            MemUtils.putExp_ids(resp.exp_ids);
        }
        if (!batch.isEmpty()) {
            MemUtils.putRefreshInterval(batch.get(0).refresh_interval);
            MemUtils.putShowRate(batch.get(0).show_rate);
        }
        PreUtils.putLong(key, System.currentTimeMillis());

        int adSize = 0;
        for (BCNews news : batch) {
            if (!TextUtils.isEmpty(news.ad_id)) adSize++;
        }

        Result result = new Result();
        result.total = batch.size();
        result.recCnt = batch.size() - adSize;
        result.tips = resp.msg;

        List<BCNews> current = MemUtils.getCurNews(key);
        List<BCNews> shown = new ArrayList<>();
        if (Constant.isLoadMore(trigger)) {
            if (current != null) shown.addAll(current);
            shown.addAll(batch);
            result.list = batch;
        } else {
            shown.addAll(batch);
            if (!batch.isEmpty()) {
                NewsRecordHelper.save(key, new Gson().toJson(batch));
                NewsRecordHelper.deleteALLBeyondLastNewsRecord(key);
                String lastRefresh = context.getString(R.string.last_refresh);
                List<BCNews> older = new ArrayList<>();
                if (current != null) {
                    for (BCNews news : current) {
                        if (!lastRefresh.equals(news.title)) older.add(news);
                    }
                }
                if (!older.isEmpty()) {
                    BCNews refreshRow = new BCNews();
                    refreshRow.title = lastRefresh;
                    refreshRow.channel = key;
                    shown.add(refreshRow);
                    shown.addAll(older);
                }
                result.list = shown;
            } else {
                // Nothing new: the view keeps its rows and says so.
                if (current != null) shown.addAll(current);
                result.list = batch;
            }
        }
        MemUtils.putCurNews(key, shown);

        BCNews first = batch.isEmpty() ? new BCNews() : batch.get(0);
        if (batch.isEmpty()) {
            first.req_id = resp.req_id;
            first.exp_ids = resp.exp_ids;
            first.channel = key;
        }
        BCNewsReportHelper.getInstance().reportRefresh(first, key, trigger, batch.size(), adSize);
        BCNewsReportHelper.getInstance().clearDbCache(key, shown);
        return result;
    }

    /**
     * The channel's newest stored batch, at most cacheFlag rows (all when cacheFlag <= 0), with the
     * trigger "init".
     */
    public void getLocalNewsList(final String key, final int cacheFlag, final BcLocalNewsListener listener) {
        Observable.create(new ObservableOnSubscribe<List<BCNews>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BCNews>> emitter) throws Exception {
                List<BCNews> list = new ArrayList<>();
                NewsRecord record = NewsRecordHelper.getLastNewsRecord(key);
                if (record != null && !TextUtils.isEmpty(record.getJson())) {
                    List<BCNews> stored = NewsRecordHelper.convertToBCNewsList(record.getJson());
                    list.addAll(NewsRecordHelper.getValideBcNewsList(UIUtils.getContext(), key, stored));
                }
                if (cacheFlag > 0 && list.size() > cacheFlag) {
                    list = new ArrayList<>(list.subList(0, cacheFlag));
                }
                MemUtils.putCurNews(key, new ArrayList<>(list));
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BCNews>>() {
                    public Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                        add(d);
                    }

                    @Override
                    public void onNext(List<BCNews> list) {
                        if (listener != null) {
                            listener.onGetNewsListLocal(list, list.size(), 0, null, "init");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e(TAG, "getLocalNewsList channel:" + key, e);
                        if (listener != null) {
                            listener.onError(e.getLocalizedMessage(), "init");
                        }
                        dispoase(d);
                    }

                    @Override
                    public void onComplete() {
                        dispoase(d);
                    }
                });
    }

    /** style is not read by the dislike screens; it is passed on as an extra. */
    public void startDislikeActivity(Context context, int position, BCNews item, String channelId, int style) {
        if (item == null) {
            return;
        }
        Intent intent = new Intent(context, DislikeActivity.class);
        intent.putExtra("filter_words", item.filter_words == null ? new ArrayList<String>() : (Serializable) new ArrayList<>(item.filter_words));
        intent.putExtra("item_id", item.item_id);
        intent.putExtra("req_id", item.req_id);
        intent.putExtra("exp_id", item.getExp_ids());
        intent.putExtra("position", position);
        intent.putExtra("channel", channelId);
        intent.putExtra("style", style);
        if (MemUtils.isOnlyActivty()) {
            FeedListEvent event = new FeedListEvent();
            event.setMethod(FeedListEvent.METHOD_START_DISLIKE);
            event.setIntent(intent);
            EventBus.getDefault().postSticky(event);
        } else {
            UIUtils.startActivity(context, intent);
        }
    }

    /** flags: Intent flags added to the detail activity's intent (-1 for none). */
    public void startDetailNewsActivity(Context context, BCNews item, String channelKey, int pos, int flags) {
        if (item == null) {
            return;
        }
        item.is_click = true;
        Intent intent = new Intent(context, WebViewDetailActivity.class);
        intent.putExtra("url", item.article_url);
        intent.putExtra("item_id", item.item_id);
        intent.putExtra("req_id", item.req_id);
        intent.putExtra("position", pos);
        intent.putExtra("channel", channelKey);
        intent.putExtra("title", item.title);
        intent.putExtra("exp_ids", item.getExp_ids());
        intent.putExtra("bid", item.getBid());
        intent.putExtra("from", "feed");
        if (flags != -1) {
            intent.addFlags(flags);
        }
        if (MemUtils.isOnlyActivty()) {
            FeedListEvent event = new FeedListEvent();
            event.setMethod(FeedListEvent.METHOD_START_NEWS_AC);
            event.setIntent(intent);
            EventBus.getDefault().postSticky(event);
        } else {
            UIUtils.startActivity(context, intent);
        }
        BCNewsReportHelper.getInstance().reportClick(item, channelKey);
    }

    /**
     * Ads open themselves through AdCreator/AD when their row is clicked; here only the click is
     * reported. The layout numbers are not used.
     */
    public void startDetailAdActivity(BCNews item, int columns, int adColumns, int selectAdStyle, int pos, int datas, int cate) {
        if (item == null) {
            return;
        }
        item.is_click = true;
        BCNewsReportHelper.getInstance().reportAdClick(item, item.channel);
    }

    /** The standalone feed screen (FeedListActivity with onlyActivity true). */
    public void startFeedListActivity(Context context, int columns, boolean fullScreen) {
        MemUtils.isFullScreen = fullScreen;
        Intent intent = new Intent(context, FeedListActivity.class);
        intent.putExtra("onlyActivity", true);
        intent.putExtra("columns", columns);
        intent.putExtra("fullScreen", fullScreen);
        UIUtils.startActivity(context, intent);
    }
}
