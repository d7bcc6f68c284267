/*
 * A FrameLayout that shows one channel's news feed. It wraps a RecyclerView in a pull-to-refresh
 * layout, lays a state view over it for empty and retry screens, and hands loading to a
 * FeedPagePresenter, which answers through onGetNewsListSuccess and onError. Refreshes go through
 * EventBus: postRefresh posts a TabRefreshEvent, onRefreshEvent takes it for the matching channel
 * and starts the pull layout, and the layout's delegate callback asks the presenter for data. Row
 * exposure is tracked by per-view scroll listeners kept in map, with a half-visible timestamp on
 * each BCNews deciding between valid and not-valid show reports, while report sweeps all visible
 * rows at set moments. Callers construct the view, call initData with a channel code, since that
 * builds the adapter and registers listeners, and call destroy afterwards, which uses that
 * adapter.
 */
package com.hs.feed.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalnenor.common.Device;
import com.zalnenor.common.utils.NetworkUtil;
import com.github.bottombarlayout.BottomBarItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.library.KLog;
import com.github.nukc.stateview.StateView2;
import com.hs.feed.constants.Constant;
import com.hs.feed.lib.R;
import com.hs.feed.loader.BcFeed;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.model.event.ActivePvEvent;
import com.hs.feed.model.event.ItemReadEvent;
import com.hs.feed.model.event.ScrollToTopEvent;
import com.hs.feed.model.event.TabDislikeEvent;
import com.hs.feed.model.event.TabRefreshCompletedEvent;
import com.hs.feed.model.event.TabRefreshEvent;
import com.hs.feed.model.event.TabSelectEvent;
import com.hs.feed.presenter.FeedPagePresenter;
import com.hs.feed.presenter.view.IFeedPageView;
import com.hs.feed.ui.adapter.BCNewsListAdapter;
import com.hs.feed.utils.BCNewsReportHelper;
import com.hs.feed.utils.GlideUtils;
import com.hs.feed.utils.ListUtils;
import com.hs.feed.utils.MemUtils;
import app.device.NetworkUtil2;
import com.hs.feed.utils.NewsRecordHelper;
import com.hs.feed.utils.PreUtils;
import com.hs.feed.utils.ThemeUtils;
import com.lanvenor.feed.common.basic.ThreadManager;
import com.hs.feed.utils.Threadable;
import com.hs.feed.utils.UIUtils;
import com.hs.uikit.TipView;
import com.hs.uikit.powerfulrecyclerview.ISeparator;
import com.hs.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.hs.uikit.refreshlayout.BGANormalRefreshViewHolder;
import com.hs.uikit.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One object serves as the presenter's view, the refresh layout's delegate and the adapter's
 * load-more listener, so all three callback paths share mNewsList and mChannelCode.
 */
public class FeedPageView extends FrameLayout
        implements IFeedPageView<BCNews>, BGARefreshLayout.BGARefreshLayoutDelegate, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Milliseconds a row must stay over half visible, counted from its first half-visible moment,
     * before checkShowValid counts a valid show; on detach, a row that crossed half visibility
     * less than this long ago gets a not-valid report.
     */
    public static final int TIME = 500;
    public static final String TAG = "FeedPageView";
    /**
     * Static, so the double-click guard is shared by every FeedPageView in the process: a click on
     * one page within 500 ms of an accepted click on another is ignored.
     */
    public static long lastClickTime;

    public Context mContext;

    public View rootView;
    public TipView mTipView;

    //智能下拉布局
    public BGARefreshLayout mRefreshLayout;
    public BGANormalRefreshViewHolder mRefreshViewHolder;
    public FeedPagePresenter mPresenter;
    public PowerfulRecyclerView mRvNews;
    public FeedGridLayoutManager mFeedGridLayoutManager;
    public StateView2 mStateView;
    public FrameLayout mFlContent;

    //新闻List
    public List<BCNews> mNewsList = new ArrayList<>();

    public BaseQuickAdapter mNewsAdapter;
    public DividerSeparator mSeparator;

    public boolean isVideoList;
    public String mChannelCode;
    public RotateAnimation mRotateAnimation;
    /**
     * Scroll listeners registered on row views' ViewTreeObserver, keyed by ad_id + item_id. An
     * entry exists from attach until the row is reported or detached, and checkShowValid only
     * reports while the key is present; two rows with the same joined key share one entry, the
     * later put replacing the earlier.
     */
    public HashMap<String, OnScrollChangedListener> map = new HashMap<>();
    /**
     * Set when onRefreshEvent starts an animated refresh and cleared by postRefreshCompletedEvent,
     * so each such refresh posts exactly one TabRefreshCompletedEvent.
     */
    public boolean isClickTabRefreshing;
    /**
     * Remembered from the last animated TabRefreshEvent so a successful load knows whether to post
     * the completion event.
     */
    public boolean isHomeTabRefresh;

    /**
     * Marks the boundary between freshly loaded and older rows: hasSplitter is true for index and
     * index - 1, so with index 5 rows 4 and 5 draw separators.
     */
    class DividerSeparator implements ISeparator {

        public int index;

        public DividerSeparator() {}

        @Override
        public boolean hasSplitter(int postion) {
            return index == postion || (index - 1) == postion;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public FeedPageView(Context context) {
        this(context, null);
    }

    public FeedPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the views first, then the presenter, which receives this view; the adapter and
     * listeners wait for initData because the adapter is constructed with the channel code.
     */
    public FeedPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
        mPresenter = createPresenter();
    }

    /**
     * Runs from initData after mChannelCode is set. Registers for EventBus (skipped if already
     * registered), builds the adapter over mNewsList, and wires retry, item click, child click,
     * load-more, attach/detach tracking and scroll-stop reporting.
     */
    private void initListener() {
        registerEventBus(this);
        mNewsAdapter = new BCNewsListAdapter(mChannelCode, mNewsList);
        mStateView.setOnRetryClickListener(new StateView2.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // The state view's error text tells which retry this is: any message other than
                // the network-unavailable text means a data failure, otherwise it was
                // connectivity; each path reports its own tag and passes its own trigger to
                // postRefresh.
                if (mContext != null &&
                        !mContext.getString(R.string.net_unavailable_detail).equals(mStateView.getErrorMsg())) {
                    BCNewsReportHelper.getInstance().reportActivePv("retry_asde", mChannelCode, null);
                    postRefresh(mChannelCode, "click_retry_data");
                } else {
                    BCNewsReportHelper.getInstance().reportActivePv("retry_asne", mChannelCode, null);
                    postRefresh(mChannelCode, "click_retry_net");
                }
            }
        });
        mRvNews.setAdapter(mNewsAdapter);
        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions outside the current list are ignored, so a click arriving after rows
                // were removed does nothing.
                if (position >= 0 && position < mNewsList.size()) {
                    BCNews news = mNewsList.get(position);
                    //若是刷新条,取出数据,刷新listview
                    if (UIUtils.getString(R.string.last_refresh).equals(news.title)) {
                        mNewsList.remove(position);
                        mNewsAdapter.notifyItemRemoved(position);
                        postRefresh(mChannelCode, "click_refresh_item");
                        return;
                    }
                    //防止快速点击
                    if (isFastDoubleClick()) {
                        return;
                    }

                    // Only rows without ad_id open a detail page; a click on an ad row is just
                    // logged.
                    if (TextUtils.isEmpty(news.ad_id)) {
                        if (mPresenter != null) {
                            mPresenter.startDetailNewsActivity(news, mChannelCode, position);
                        }

                        if (position != -1) {
                            // The ItemReadEvent comes back to onItemReadEvent on this page, which
                            // marks the row read and redraws it if the position still holds the
                            // same item_id.
                            ItemReadEvent event = new ItemReadEvent();
                            event.setChannelCode(mChannelCode);
                            event.setPostion(position);
                            event.setItemid(news.item_id);
                            event.setRqid(news.req_id);
                            event.setUrl(news.article_url);
                            event.setTitle(news.title);
                            EventBus.getDefault().post(event);
                        }
                    } else {
                        KLog.e("error aid: " + news.ad_id);
                    }
                }
            }

        });
        mNewsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Child clicks on ad rows drop the ad from the channel's cached list and saved
                // record off the main thread, then post a TabDislikeEvent that onTabDislikeEvent
                // uses to remove the row on screen; rows without ad_id open the dislike screen
                // instead.
                final BCNews news = mNewsList.get(position);
                if (!TextUtils.isEmpty(news.ad_id)) {
                    ThreadManager.getNormalExecutor().submit(new Threadable("onItemChildClick") {
                        @Override
                        public void doFire() {
                            // The ad is found in the cached list by ad_id, not by the clicked
                            // position, since the cache can be ordered differently from the
                            // screen; only the first match is removed, and the saved record is
                            // rewritten only when a match was found.
                            int adPosition = -1;
                            List<BCNews> newsList = MemUtils.getCurNews(mChannelCode);
                            if (newsList != null && newsList.size() > 0) {
                                for (int i = 0; i < newsList.size(); i++) {
                                    if (!TextUtils.isEmpty(news.ad_id) && news.ad_id.equals(newsList.get(i).ad_id)) {
                                        adPosition = i;
                                        break;
                                    }
                                }
                                if (adPosition != -1) {
                                    newsList.remove(adPosition);
                                    // The channel's old record is deleted before the trimmed list
                                    // is saved back as JSON, so the record always holds the latest
                                    // list.
                                    NewsRecordHelper.deleteALL(mChannelCode);
                                    NewsRecordHelper.save(mChannelCode,
                                            new Gson().toJson(NewsRecordHelper.getSaveBcNewList(newsList)));
                                }

                            }
                            // Posted whether or not the cache held the ad, so the row on screen is
                            // removed either way.
                            TabDislikeEvent event = new TabDislikeEvent();
                            event.setPostion(position);
                            event.setChannelCode(mChannelCode);
                            EventBus.getDefault().post(event);

                        }
                    });
                } else {
                    BcFeed.getFeedApi().startDislikeActivity(mContext, position, news, mChannelCode, -1);
                }

            }
        });
        // Load-more is driven by the adapter, which calls onLoadMoreRequested when the list nears
        // its end.
        mNewsAdapter.setEnableLoadMore(true);
        mNewsAdapter.setOnLoadMoreListener(this, mRvNews);
        // Exposure tracking starts when a row view attaches: the BCNews is stored as the view's
        // tag so detach and scroll callbacks can find it after the list changes, a scroll listener
        // is registered and kept in map, and checkShowValid runs at once.
        mRvNews.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                final int position = mRvNews.getChildAdapterPosition(view);
                try {
                    // Nothing is tracked while the list is not flagged as shown, so rows attached
                    // while hidden get no tag and no listener.
                    if (!MemUtils.isIsListShow()) {
                        KLog.i("listview not show!");
                        return;
                    }
                    if (mNewsList.size() <= position) {
                        return;
                    }
                    BCNews news = mNewsList.get(position);
                    if (news == null) {
                        return;
                    }
                    //保存 news
                    view.setTag(news);
                    //保存 OnScrollChangedListener
                    map.put(news.ad_id + news.item_id, new OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            checkShowValid(view, 1);
                        }
                    });
                    KLog.i("onChildView AttachedToWindow news:" + news.title + " id: " + news.ad_id + news.item_id + " height:" +
                            getHeight() + " wndHeight：" + Device.getScreenHeight(mContext) +
                            " height: " + ((float)getHeight() * 100 / winHeight)
                            + " isFullScreen:" + MemUtils.isFullScreen);
                    // 增加滚动监听
                    view.getViewTreeObserver().addOnScrollChangedListener(map.get(news.ad_id + news.item_id));
                    // An immediate check with type 1 either stamps the first half-visible time or
                    // schedules the 600 ms recheck, so a row that never scrolls still gets judged.
                    checkShowValid(view, 1);
                } catch (Throwable e) {
                    KLog.e(e.getLocalizedMessage(), e);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                try {
                    if (!MemUtils.isIsListShow()) {
                        KLog.i("listview not show!");
                        return;
                    }
                    // The tag set on attach identifies the row; views attached while the list was
                    // hidden carry none and are skipped.
                    BCNews news = (BCNews) view.getTag();
                    if (news == null) {
                        return;
                    }
                    KLog.i("onChildView DetachedFromWindow news:" + news.title + " id: " + news.ad_id + news.item_id);
                    //删除监听
                    OnScrollChangedListener listener = map.get(news.ad_id + news.item_id);
                    if (listener != null) {
                        view.getViewTreeObserver().removeOnScrollChangedListener(listener);
                        map.remove(news.ad_id + news.item_id);
                    }
                    // A row leaving before it was counted valid gets a not-valid report: either it
                    // never reached half visibility (halfShow 0) or it did so less than TIME ago.
                    // Example: half visible at t, detached at t + 300 ms, 300 < 500, so
                    // reportShowNotValid fires if item_id is set and part of the view is still
                    // visible.
                    long lastHalfShow = news.getHalfShow();
                    if (lastHalfShow == 0 || Math.abs(System.currentTimeMillis() - lastHalfShow) < TIME) {
                        int percent = getVisibilityPercents(view, news);
                        KLog.d("" + "onChildViewDetachedFromWindow reportnotvalid leave small 500ms " +
                                news.title + news.item_id + " percent:" + percent);
                        if (!TextUtils.isEmpty(news.item_id) && percent > 0) {
                            BCNewsReportHelper.getInstance().reportShowNotValid(news, mChannelCode, false);
                        }
                    }
                    // Resetting halfShow lets the row be measured afresh the next time it
                    // attaches.
                    news.setHalfShow(0);
                } catch (Throwable e) {
                    KLog.e(e.getLocalizedMessage(), e);
                }
            }
        });
        mRvNews.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each stop of scrolling with rows present queues a full visible sweep 1.5 s
                // later; several quick stops queue several sweeps.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mNewsList != null && mNewsList.size() > 0) {
                    mRvNews.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            report("onScrollStateChanged");
                        }
                    },1500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Decides whether an attached row has stayed over half visible longer than TIME. The first
     * call that sees over 50% stamps halfShow; a later call, from a scroll callback or the 600 ms
     * recheck that type 1 schedules, reports once the stamp is older than TIME and then removes
     * the row's listener so it reports no more. Example: attached at t0 at 60%, stamp t0, recheck
     * at t0 + 600, 600 > 500, report.
     */
    private void checkShowValid(final View view, int type) {
        try {
            if (!MemUtils.isIsListShow()) {
                KLog.i("listview not show!");
                return;
            }
            final BCNews news = (BCNews) view.getTag();
            if (news == null) {
                return;
            }
            // 大于一半
            if (getVisibilityPercents(view, news) > 50 && map.containsKey(news.ad_id + news.item_id)) {
                long lastHalfShow = news.getHalfShow();
                if (lastHalfShow != 0 && Math.abs(System.currentTimeMillis() - lastHalfShow) > TIME) {
                    KLog.d("" + "onChildView onScrollChanged isAttach:" + +type
                            + news.title + " visible: " + view.getVisibility()
                            + " costTime: " + Math.abs(System.currentTimeMillis() - lastHalfShow));
                    news.setHalfShow(System.currentTimeMillis());
                    //上报广告，组件展示
                    if (!TextUtils.isEmpty(news.getAdId())) {
                        BCNewsReportHelper.getInstance().reportAdShowValid(news, mChannelCode);
                        //删除监听
                        OnScrollChangedListener listener = map.get(news.ad_id + news.item_id);
                        if (listener != null) {
                            view.getViewTreeObserver().removeOnScrollChangedListener(listener);
                            map.remove(news.ad_id + news.item_id);
                        }

                    } else {
                        if (!TextUtils.isEmpty(news.item_id)) {
                            // Rows with an item_id count as valid only while activePv or full
                            // screen is set; otherwise they are reported as not valid with the
                            // flag true.
                            if (MemUtils.activePv || MemUtils.isFullScreen) {
                                BCNewsReportHelper.getInstance().reportShowValid(news, mChannelCode);
                            } else {
                                BCNewsReportHelper.getInstance().reportShowNotValid(news, mChannelCode, true);
                            }
                        }

                        OnScrollChangedListener listener = map.get(news.ad_id + news.item_id);
                        if (listener != null) {
                            view.getViewTreeObserver().removeOnScrollChangedListener(listener);
                            map.remove(news.ad_id + news.item_id);
                        }

                    }
                    view.setTag(news);
                } else {
                    // Only the first half-visible moment is stamped, so the TIME window counts
                    // from when the row first crossed 50%.
                    if (lastHalfShow == 0) {
                        news.setHalfShow(System.currentTimeMillis());
                    }
                    // Only calls from attach or scroll (type 1) schedule a recheck; the recheck
                    // passes -1, so it never schedules another.
                    if (type == 1) {
                        KLog.d("" + "onChildView postDelayed 600,checkShowValid title:" + news.title + " id: " + news.ad_id + news.item_id);
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkShowValid(view, -1);
                            }
                        }, 600);
                    }
                }
            } else {
                // Below half visibility the stamp is left as is, so a row that dips under 50% and
                // comes back is still measured from its first crossing.
                if (type == 1) {
                    KLog.d("" + "onChildView postDelayed 600,checkShowValid title:" + news.title + " id: " + news.ad_id + news.item_id);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkShowValid(view, -1);
                        }
                    }, 600);
                }
            }

        } catch (Throwable e) {
            KLog.e("checkShowValid ", e);
        }
    }


    /**
     * Added as a full-size child after the inflated layout, so it draws over the list when showing
     * empty or retry states.
     */
    private void initStateView() {
        mStateView = new StateView2(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        addView(mStateView, layoutParams);
    }

    /**
     * Screen height read once in initView; it only feeds the visible-height percentage in the
     * attach log.
     */
    public int winHeight;

    @SuppressWarnings("unchecked")
    private void initView(Context context) {
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.feed_fragment_news_list, this);
        mTipView = (TipView) rootView.findViewById(R.id.tip_view);
        mRefreshLayout = (BGARefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mFlContent = (FrameLayout) rootView.findViewById(R.id.fl_content);
        mRvNews = (PowerfulRecyclerView) rootView.findViewById(R.id.rv_news);
        initStateView();
        mSeparator = new DividerSeparator();
        mRefreshLayout.setDelegate(this);

        // A single-span grid lays rows out as a plain list, and report uses it to find the first
        // and last visible positions.
        mFeedGridLayoutManager = new FeedGridLayoutManager(mContext, 1);

        mRvNews.setLayoutManager(mFeedGridLayoutManager);
        mRefreshViewHolder = new BGANormalRefreshViewHolder(mContext, true);
        mRefreshViewHolder.setPullDownRefreshText(UIUtils.getString(R.string.refresh_pull_down_text));
        mRefreshViewHolder.setReleaseRefreshText(UIUtils.getString(R.string.refresh_release_text));
        mRefreshViewHolder.setRefreshingText(UIUtils.getString(R.string.refresh_ing_text));

        mRefreshViewHolder.setSpringDistanceScale(0.8f);
        mRefreshLayout.setRefreshViewHolder(mRefreshViewHolder);
        // Lets the refresh layout watch the RecyclerView, with tip messages from endRefreshing
        // shown in mTipView.
        mRefreshLayout.shouldHandleRecyclerViewLoadingMore(mRvNews);
        mRefreshLayout.setTipView(mTipView);
        changeTheme();

        winHeight = Device.getScreenHeight(mContext);

    }

    private void initValue() {
        isVideoList = false;
    }

    private View getStateViewRoot() {
        return rootView;
    }

    /**
     * For a refresh (any trigger Constant.isLoadMore rejects) the new list replaces mNewsList,
     * with index marking the new/old boundary for the separator; for load more the rows are
     * appended and only the inserted range is announced. Glide's memory cache is cleared on every
     * path that reaches the end.
     */
    @Override
    public void onGetNewsListSuccess(List<BCNews> newsList, int index, int total,
                                     String tipInfo, String trigger) {
        KLog.i("onGetNewsListSuccess index:" + index + " tipInfo: " + tipInfo + " trigger:" + trigger);
        if (!Constant.isLoadMore(trigger)) {
            mRefreshLayout.endRefreshing(tipInfo);
            if (isHomeTabRefresh) {
                postRefreshCompletedEvent();
            }
            //无数据
            if (ListUtils.isEmpty(mNewsList)) {
                if (ListUtils.isEmpty(newsList)) {
                    mStateView.showEmpty();
                    return;
                } else {
                    mStateView.showContent();
                }
            } else {
                mStateView.showContent();
            }
            if (ListUtils.isEmpty(newsList)) {
                UIUtils.showToast(UIUtils.getString(R.string.no_news_now));
                return;
            }
            // The first item's exp_ids are kept in MemUtils; a null first item is skipped.
            if (newsList.get(0) != null) {
                MemUtils.putExp_ids(newsList.get(0).getExp_ids());
            }
            mNewsList.clear();
            mNewsList.addAll(newsList);
            KLog.i("size:" + mNewsList.size() + ",trigger" + trigger);
            // No separator when index is -1, 0 or the full new list size, since then there is no
            // boundary between new and old rows. Example: 20 rows with index 8 puts separators on
            // rows 7 and 8.
            if (-1 == index || 0 == index || newsList.size() == index) {
                mRvNews.setSeparator(null);
            } else {
                mSeparator.setIndex(index);
                mRvNews.setSeparator(mSeparator);
            }
            mNewsAdapter.notifyDataSetChanged();
            // Index -1 skips the delayed sweep; otherwise visible rows are reported 2.5 s after
            // the data is bound.
            if (index != -1) {
                mRvNews.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        report("onGetNewsListSuccess");
                    }
                },2500);
            }
        } else {
            if (ListUtils.isEmpty(newsList)) {
                mNewsAdapter.loadMoreEnd();
            } else {
                mNewsAdapter.loadMoreComplete();
                if (newsList.get(0) != null) {
                    MemUtils.putExp_ids(newsList.get(0).getExp_ids());
                }
                // Example: 20 rows plus 10 more gives start 20 and an inserted range of 10 at
                // positions 20 to 29.
                int start = mNewsList.size();
                mNewsList.addAll(newsList);
                mNewsAdapter.notifyItemRangeInserted(start, mNewsList.size() - start);
            }
        }
        GlideUtils.clearMemory(getContext());
    }

    /**
     * When the spinner is showing, it is ended with the message and the retry screen waits 1600 ms
     * so the tip can show first; otherwise the retry screen appears at once. It appears only when
     * no rows are shown, and a visible sweep still runs 2.5 s later.
     */
    @Override
    public void onError(String msg, String trigger) {
        KLog.i("onGetNewsListSuccess msg: " + msg + " trigger:" + trigger);
        if (!Constant.isLoadMore(trigger)) {
            long delayMillis = 0;
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                delayMillis = 1600;
                mRefreshLayout.endRefreshing(msg);
            }
            //无数据
            if (ListUtils.isEmpty(mNewsList)) {
                mStateView.showRetryDelay(delayMillis, msg);
            }
            postRefreshCompletedEvent();
            mRvNews.postDelayed(new Runnable() {
                @Override
                public void run() {
                    report("onGetNewsListSuccess");
                }
            },2500);
        } else {
            // A failed page leaves the rows in place; the adapter's load-more footer switches to
            // its failed state and the message is shown as a toast.
            mNewsAdapter.loadMoreFail();
            UIUtils.showToast(msg);
        }
    }

    public FeedPagePresenter createPresenter() {
        return new FeedPagePresenter(this);
    }

    /**
     * 切换皮肤
     */
    public void changeTheme() {
        // Pushes the current theme to the list, tip view, pull header and state view.
        mRvNews.setTheme();
        mTipView.setTheme();
        mRefreshViewHolder.setTheme();
        if (ThemeUtils.mThemeType == 1) {
            setBackgroundColor(ThemeUtils.colorTipBg);
        } else {
            setBackgroundColor(ThemeUtils.colorTipBg);

        }
        // mNewsAdapter is null when this runs from initView, before initData builds it.
        if (mNewsAdapter != null) {
            mNewsAdapter.notifyDataSetChanged();
        }
        mStateView.changeTheme();
    }

    /**
     * Delegate callback for a pull or beginRefreshing. Offline, it ends the spinner with an 1800
     * ms delay for the retry screen, shows retry only when the list is empty and the second
     * connectivity check also fails, and posts the completion event; online, it asks the presenter
     * for page 0 with the same trigger.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout, String trigger) {
        if (!NetworkUtil2.isNetworkConnected(mContext)) {
            long delayMillis = 0;
            if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
                delayMillis = 1800;
                mRefreshLayout.endRefreshing(mContext.getString(R.string.net_unavailable_detail));
            }
            if (!NetworkUtil.isNetworkConnected(mContext)) {
                if (mNewsList != null && mNewsList.size() == 0) {
                    mStateView.showRetryDelay(delayMillis, mContext.getString((R.string.net_unavailable_detail)));
                }
            }
            postRefreshCompletedEvent();
            return;
        }

        if (mPresenter == null) {
            return;
        }
        mPresenter.getBCNewsList(mChannelCode, trigger, 0);
    }

    /**
     * Always false; further pages come through the adapter's onLoadMoreRequested instead.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    /**
     * 释放
     */
    public void destroy() {
        // EventBus is unregistered first so no handler runs against the torn-down view; mStateView
        // is nulled, so nothing that touches it may run after this.
        unregisterEventBus(this);
        mRvNews.setSeparator(null);
        mNewsAdapter.setOnLoadMoreListener(null, null);
        mRefreshLayout.setDelegate(null);
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        mStateView.setOnRetryClickListener(null);
        mStateView = null;
        // Listeners still in map are removed through the list's observer only if it is alive; map
        // is cleared either way.
        ViewTreeObserver observer = mRvNews.getViewTreeObserver();
        if (observer.isAlive()) {
            for (OnScrollChangedListener listener : map.values()) {
                observer.removeOnScrollChangedListener(listener);
            }
        }
        map.clear();
    }

    /**
     * A click within 500 ms after the last accepted one is rejected without moving lastClickTime,
     * so the window counts from the last accepted click; a zero or negative difference is
     * accepted.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Call once after construction with the channel code. Only the "all" channel loads here; other
     * channels wait for a TabSelectEvent. For "all", loadData gets false for the two app ids
     * listed and true otherwise.
     */
    public void initData(String channelcode) {
        mChannelCode = channelcode;
        mStateView.showContent();
        initValue();
        initListener();
        if ("all".equals(mChannelCode)) {
            if ("gnyp".equals(MemUtils.getAppId())||"gnyp2".equals(MemUtils.getAppId())) {
                mPresenter.loadData(mChannelCode, false);
            } else {
                mPresenter.loadData(mChannelCode, true);
            }
        }
    }

    /**
     * Sticky, so an event posted before this view registered is still delivered on registration.
     * The bounds check runs on an IO thread and the removal on the main thread, where onNext
     * checks the size again in case the list shrank in between.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTabDislikeEvent(final TabDislikeEvent event) {
        if (event.getChannelCode() == null) {
            return;
        }
        if (!event.getChannelCode().equals(mChannelCode)) {
            return;
        }

        KLog.i("onTabDislikeEvent");
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                int pos = event.getPostion();
                KLog.i("onTabDislikeEvent，pos: " + pos + " channel:" + mChannelCode);

                try {
                    if (mNewsList != null && pos < mNewsList.size()) {
                        e.onNext(pos);
                    }
                } catch (Exception ex) {
                    KLog.e("onTabDislikeEvent", ex);
                }

                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    // Kept so onError can dispose the subscription.
                    public Disposable d;

                    @Override
                    public void onComplete() {
                        KLog.i("onTabDislikeEvent onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.e(e.getLocalizedMessage());
                        d.dispose();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        KLog.i("onTabDislikeEvent onSubscribe");
                        this.d = d;
                    }

                    @Override
                    public void onNext(Integer pos) {
                        KLog.i("onTabDislikeEvent onNext pos:" + pos);
                        if (pos >= mNewsList.size()) {
                            return;
                        }

                        mNewsList.remove((int) pos);
                        mNewsAdapter.notifyItemRemoved(pos);
                        mNewsAdapter.notifyDataSetChanged();
                        UIUtils.showToast(UIUtils.getString(R.string.dislike_tip));
                    }
                });

    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onItemReadEvent(final ItemReadEvent event) {
        if (!event.getChannelCode().equals(mChannelCode)) return;
        KLog.i("onItemReadEvent");
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                int pos = event.getPostion();
                String itemid = event.getItemid();
                KLog.i("ItemReadEvent，pos: " + pos + "itemid:" + itemid + " channel:" + mChannelCode);
                try {
                    if (mNewsList != null && pos < mNewsList.size()) {
                        BCNews bnews = mNewsList.get(pos);

                        if (bnews != null && bnews.item_id != null &&
                                bnews.item_id.equals(itemid)) {
                            bnews.is_click = true;
                            e.onNext(pos);
                        }
                    }
                } catch (Exception ex) {
                    KLog.e("onItemReadEvent", ex);
                }

                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    public Disposable d;

                    @Override
                    public void onComplete() {

                        KLog.i("onItemReadEvent onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {

                        KLog.e(e.getLocalizedMessage());
                        d.dispose();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        KLog.i("onItemReadEvent onSubscribe");
                        this.d = d;
                    }

                    @Override
                    public void onNext(Integer pos) {
                        KLog.i("onItemReadEvent onNext pos:" + pos);
                        mNewsAdapter.notifyItemChanged(pos);
                        mNewsAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        KLog.i("onLoadMoreRequested");
        if (mPresenter != null) {
            mPresenter.getBCNewsList(mChannelCode, "load_more", 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(TabRefreshEvent event) {
        if (!event.getChannelCode().equals(mChannelCode)) {
            return;
        }
        if (mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.REFRESHING) {
            return;
        }

        // With the refresh animation switched off, the presenter is called directly with the
        // event's trigger, without the pull header or the tab icon, and isClickTabRefreshing stays
        // unset.
        if (!MemUtils.mRefreshAnimationSwtich) { //关闭刷新动画
            KLog.i("mRefreshAnimationSwtich false");
            if (!NetworkUtil2.isNetworkConnected(mContext)) {
                if (!NetworkUtil.isNetworkConnected(mContext)) {
                    if (mNewsList != null && mNewsList.size() == 0) {
                        mStateView.showRetryDelay(1000, mContext.getString(R.string.net_unavailable_detail));
                    }
                }
                return;
            }

            if (mPresenter == null) {
                return;
            }
            mPresenter.getBCNewsList(mChannelCode, event.getTrigger(), 0);

            return;
        }

        isClickTabRefreshing = true;


        // A home-tab refresh swaps the tab icon for the loading image and spins it.
        if (event.isHomeTab()) {
            BottomBarItem bottomBarItem = event.getBottomBarItem();
            bottomBarItem.setNormalIcon(R.mipmap.feed_tab_loading);
            if (mRotateAnimation == null) {
                // Created once and reused: a full turn every 800 ms around the icon's centre,
                // repeating without end.
                mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                mRotateAnimation.setDuration(800);
                mRotateAnimation.setRepeatCount(Animation.INFINITE);
            }
            ImageView imageView = bottomBarItem.getImageView();
            imageView.setAnimation(mRotateAnimation);
            imageView.startAnimation(mRotateAnimation);
        }
        isHomeTabRefresh = event.isHomeTab();
        // Scrolls to the top so the pull header is visible, then beginRefreshing calls back into
        // onBGARefreshLayoutBeginRefreshing with the trigger.
        mRvNews.scrollToPosition(0);
        mRefreshLayout.beginRefreshing(event.getTrigger());

    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEvent(ScrollToTopEvent event) {

        mRvNews.scrollToPosition(0);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEvent(TabSelectEvent event) {
        if (!event.getChannelCode().equals(mChannelCode)) {
            return;
        }

        // A missing timestamp reads as 0, so a channel never refreshed always exceeds the
        // interval.
        long lastTime = PreUtils.getLong(mChannelCode, 0);

        if(mNewsAdapter.getData().size() == 0) {
            if (Math.abs(System.currentTimeMillis() - lastTime) >= MemUtils.getRefreshInterval()
                    && NetworkUtil.isNetworkConnected(mContext)) {
                KLog.i("loadData true " + mChannelCode + ",cur:" + System.currentTimeMillis() + ",last:" + lastTime + " interval: " + MemUtils.getRefreshInterval() + "trigger: " + event.getTrigger());
                mPresenter.loadData(mChannelCode, true);
            } else {
                KLog.i("loadData false " + mChannelCode + ",cur:" + System.currentTimeMillis() + ",last:" + lastTime + " interval: " + MemUtils.getRefreshInterval() + "trigger: " + event.getTrigger());
                mPresenter.loadData(mChannelCode, false);
            }
        }
        else {
            if (Math.abs(System.currentTimeMillis() - lastTime) >= MemUtils.getRefreshInterval()
                    && NetworkUtil.isNetworkConnected(mContext)) {
                KLog.i("mRefreshLayout.beginRefreshing() " + mChannelCode + ",cur:" + System.currentTimeMillis() + ",last:" + lastTime + " interval: " + MemUtils.getRefreshInterval() + "trigger: " + event.getTrigger());
                mRvNews.scrollToPosition(0);
                mRefreshLayout.beginRefreshing(event.getTrigger());
            } else {
                KLog.i("mnotifyDataSetChanged " + mChannelCode + ",cur:" + System.currentTimeMillis() + ",last" + lastTime + " interval: " + MemUtils.getRefreshInterval() + "trigger: " + event.getTrigger());
                mNewsAdapter.notifyDataSetChanged();
            }
        }
    }


    //反注册eventbus
    private void unregisterEventBus(final Object subscriber) {
        // The registration check keeps repeated calls harmless; any exception is logged rather
        // than thrown.
        try {
            if (isEventBusRegisted(subscriber)) {
                EventBus.getDefault().unregister(subscriber);
            }
        } catch (Throwable e) {
            KLog.e("unregisterEventBus " + (e != null ? e.getLocalizedMessage() : " throwable is null"));
        }
    }

    //注册 eventbus
    private void registerEventBus(final Object subscriber) {
        // Registering only when not yet registered lets initListener run again without a
        // duplicate-registration error.
        try {
            if (!isEventBusRegisted(subscriber)) {
                EventBus.getDefault().register(subscriber);
            }
        } catch (Throwable e) {
            KLog.e("registerEventBus " + (e != null ? e.getLocalizedMessage() : " throwable is null"));
        }
    }

    private boolean isEventBusRegisted(final Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    @Override
    public void postRefresh(String channelCode, String trigger) {
        // Only automatic pull triggers check connectivity here: offline, the retry screen is shown
        // and no event is posted. Other triggers always post, leaving offline handling to the
        // refresh path.
        if (Constant.isAutoTiggerPull(trigger)) {
            if (!NetworkUtil.isNetworkConnected(mContext)) {
                KLog.e("network is not connected trigger:" + trigger + " channel:" + channelCode);
                mStateView.showRetry(mContext.getString(R.string.net_unavailable_detail));
                return;
            }
        }
        TabRefreshEvent refreshEvent = new TabRefreshEvent();
        refreshEvent.setTrigger(trigger);
        refreshEvent.setChannelCode(channelCode);
        // Handled by onRefreshEvent in every registered instance whose channel matches.
        EventBus.getDefault().post(refreshEvent);
    }

    /**
     * Posts at most one completion per tab-click refresh and clears the flag, so a later error or
     * success posts nothing.
     */
    private void postRefreshCompletedEvent() {
        if (isClickTabRefreshing) {
            TabRefreshCompletedEvent event = new TabRefreshCompletedEvent();
            EventBus.getDefault().post(event);
            isClickTabRefreshing = false;
        }
    }

    //判断View顶部是否部分不可见
    private boolean viewIsPartiallyHiddenTop(Rect actualPosition) {
        // A positive top in the local visible rect means the upper part of the view is clipped.
        if (actualPosition.top > 0) {
            return true;
        }
        return false;
    }

    //判断View底部是否部分不可见
    private boolean viewIsPartiallyHiddenBottom(Rect actualPosition, int height) {
        // A bottom inside the view's height means the lower part is clipped; a bottom of 0 does
        // not count.
        if (actualPosition.bottom > 0 && actualPosition.bottom < height) {
            return true;
        }
        return false;

    }

    /**
     * Returns the visible share of the view's height as a whole percent from its local visible
     * rect. Example: height 200 with the top 60 clipped gives (200 - 60) * 100 / 200 = 70; a
     * visible bottom of 50 gives 25. Not visible or zero height gives 0, an unclipped view 100;
     * news is used only in the log.
     */
    public int getVisibilityPercents(View currentView, BCNews news) {
        int percents = 100;

        Rect currentViewRect = new Rect();
        boolean visible = currentView.getLocalVisibleRect(currentViewRect);

        if (!visible) {
            return 0;//view is not visible at all
        }

        int totalViewHeight = currentView.getHeight();
        if (totalViewHeight == 0) {
            return 0;
        }

        if (viewIsPartiallyHiddenTop(currentViewRect)) {
            // A top clip is checked first, so a view clipped at both ends is measured from its
            // top.
            percents = (totalViewHeight - currentViewRect.top) * 100 / totalViewHeight;
        } else if (viewIsPartiallyHiddenBottom(currentViewRect, totalViewHeight)) {
            percents = (currentViewRect.bottom * 100) / totalViewHeight;
        }

        KLog.d("getVisibilityPercents, top::" + currentViewRect.top
                + " bottom:" + currentViewRect.bottom + " height:" +
                currentViewRect.height() + " height: " + totalViewHeight + " percent: " + percents
                + " title: " + news.title);
        return percents;

    }

    //启动activepv
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPvEventFirst(ActivePvEvent activePvEvent) {
        report("onPvEventFirst");
    }

    /**
     * Walks each visible adapter position and reports by visibility: over 50% reports an ad show,
     * or for rows with an item_id a valid or not-valid show depending on activePv or full screen;
     * between 10 and 50 reports not valid with false. Unlike checkShowValid it reads neither
     * halfShow nor map, and f only labels the log.
     */
    public void report(String f) {
        try {
            if (!MemUtils.isIsListShow()) {
                KLog.i("listview not show!");
                return;
            }
            KLog.i("report, from:" + f);
            BCNews news;
            int firstVisibleItemPosition = mFeedGridLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = mFeedGridLayoutManager.findLastVisibleItemPosition();

            // Position -1 means no visible rows, so nothing is reported.
            if (firstVisibleItemPosition > -1) {
                View itemView;
                while (firstVisibleItemPosition <= lastVisibleItemPosition) {
                    RecyclerView.ViewHolder holder = mRvNews.findViewHolderForAdapterPosition(firstVisibleItemPosition);
                    // Positions without a bound holder, or past the end of mNewsList, are skipped.
                    itemView = holder != null ? holder.itemView : null;

                    // 可见items

                    if (itemView != null && firstVisibleItemPosition < mNewsList.size()) {
                        // 判断view可见比率
                        news = mNewsList.get(firstVisibleItemPosition);
                        int percent = getVisibilityPercents(itemView, news);
                        if (percent > 50) {
                            //上报广告，组件展示
                            if (!TextUtils.isEmpty(news.getAdId())) {
                                BCNewsReportHelper.getInstance().reportAdShowValid(news, mChannelCode);
                            } else if (!TextUtils.isEmpty(news.item_id)) {
                                // 进前台上报逻辑
                                if (MemUtils.activePv || MemUtils.isFullScreen) {
                                    BCNewsReportHelper.getInstance().reportShowValid(news, mChannelCode);
                                } else {
                                    BCNewsReportHelper.getInstance().reportShowNotValid(news, mChannelCode, true);
                                }

                            }
                        } else {
                            // Both bounds are strict, so a row at exactly 50% or at 10% or less is
                            // not reported.
                            if (percent > 10 && percent < 50 && !TextUtils.isEmpty(news.item_id)) {
                                BCNewsReportHelper.getInstance().reportShowNotValid(news, mChannelCode, false);
                            }
                        }
                    }
                    firstVisibleItemPosition++;
                }
            }
        } catch (Throwable e) {
            KLog.i("report", e);
        }
    }
}
