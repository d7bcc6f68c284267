/*
 * One tab of the joke feed: it loads pages of JokeListResponse items for its fragmentType and
 * shows them in a pull-to-refresh RecyclerView driven by JokeAdapter. Type and autoplay come from
 * the arguments set by newInstance, and onViewCreated wires the adapter, refresh listeners,
 * scroll-driven video autoplay and the empty view. Refresh and load-more both go through loadData,
 * which the requesting flag keeps to one call in flight, and the callback and listener classes
 * reach private state through the static accessors. On return from the detail screen,
 * updateItemFromIntent copies like and collect state back into one row.
 */
package com.lornelio.browser.joke.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.support.annotation.Nullable;

import com.bc.account.datalayer.model.UserInfo;
import com.bc.datalayer.Injection;
import com.bc.datalayer.model.JokeListResponse;
import com.bc.superlike.BitmapProviderFactory;
import com.bc.superlike.SuperLikeLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lornelio.browser.joke.JokeDetailsActivity;
import com.lornelio.browser.joke.adapter.JokeAdapter;
import com.lornelio.browser.joke.view.JokeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.service.player.video.video.MyStandardVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import com.blankj.utilcode.util.ToastUtils;
import app.joke.listener.LoadMoreDownListener;
import app.joke.listener.LoadMoreUpListener;
import app.joke.listener.JokeScrollListener;
import app.joke.listener.JokeListCallback;
import app.joke.helper.VideoAutoPlayHelper;
import app.joke.helper.SpUtils;
import app.user.AccountSession;
import app.context.format.CountFormatter;
import app.resources.base.R2;

import java.util.Locale;

public class JokeFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    public static final String TAG2 = "JokeFragment";

    public static final int TYPE_RECOMMEND = 0;
    public static final int TYPE_VIDEO = 1; // 视频
    public static final int TYPE_PICTURE = 2; // 图片
    public static final int TYPE_TEXT = 3; // 文字

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public JokeAdapter adapter;
    public View emptyView;
    /**
     * Page sent with the next request; onViewCreated reloads it for this tab from shared
     * preferences, starting at 1.
     */
    public int pageIndex = 1;

    public VideoAutoPlayHelper videoHelper;

    public SuperLikeLayout superLikeLayout;
    /**
     * Set once a first refresh has started, so onViewCreated does not start a second one.
     */
    public boolean initialRefreshDone = false;
    // fragment 类型 0 推荐， 1 视频， 2 图片， 3 文字
    public int fragmentType;
    /**
     * Mirrors the last visibility reported by BaseFragment; onViewCreated reads it to decide on
     * the first refresh.
     */
    public boolean visibleNow;

    /**
     * True while a list request is in flight; loadData refuses new calls until the callback clears
     * it through setRequesting.
     */
    public boolean requesting = false;

    public ClassicsHeader header;
    public ClassicsFooter footer;

    /**
     * 是否自动播放
     */
    public boolean autoPlay = true;
    /**
     * Lets the list callback tell a load-more result from a refresh result.
     */
    public boolean loadingMore;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // When arguments exist but a key is missing, the result is 0 and false, that is a
            // recommend tab with autoplay off.
            fragmentType = getArguments().getInt("fragmentType");
            autoPlay = getArguments().getBoolean("autoPlay");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R2.LayoutRes.joke_fragment, container, false);
    }

    /**
     * On first creation this runs inside super.onViewCreated, before refreshLayout is looked up,
     * so it finds it null and leaves the refresh to onViewCreated; when it runs from a later
     * visibility hint the layout is ready and the refresh starts here.
     */
    @Override
    public void onFragmentFirstVisible() {
        // 首次可见
        if (refreshLayout != null) {
            scrollToTopAndRefresh();
            initialRefreshDone = true;
        } else {
            initialRefreshDone = false;
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        this.visibleNow = isVisible;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the inline player's position, or 0 for rows without a player, and passes it with
        // the row position to the detail screen.
        MyStandardVideoPlayer videoPlayer = view.findViewById(R2.IdRes.video_player); // 视频播放
        long currentPlayPosition = videoPlayer != null ? videoPlayer.getCurrentPositionWhenPlaying() : 0;
        // 打开详情页
        JokeDetailsActivity.launch(getContext(), this.adapter.getItem(position), currentPlayPosition, autoPlay, 2,
                position);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The super call may fire the visibility hooks before any view field below is assigned.
        super.onViewCreated(view, savedInstanceState);
        header = view.findViewById(R2.IdRes.header);
        footer = view.findViewById(R2.IdRes.footer);
        recyclerView = view.findViewById(R2.IdRes.recyclerView);
        refreshLayout = view.findViewById(R2.IdRes.refreshLayout);
        superLikeLayout = view.findViewById(R2.IdRes.super_like_layout);
        superLikeLayout.setProvider(BitmapProviderFactory.getHDProvider(getContext()));

        // Starts the first refresh that onFragmentFirstVisible skipped: on first creation the
        // hooks run inside super.onViewCreated, setting visibleNow while refreshLayout was still
        // null.
        if (visibleNow && !initialRefreshDone) {
            scrollToTopAndRefresh();
            initialRefreshDone = true;
        }
        adapter = new JokeAdapter(null, autoPlay, getActivity(), superLikeLayout);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(-1);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        updateTheme();
        // refresh stuff
        initRefresh();
        initVideoHelper();
        initEmptyView();
        // The saved page is kept per tab under a key ending in the type number, and is 1 when
        // nothing was saved.
        pageIndex = SpUtils.getInt(getContext(), "sp_key_joke_request_page_index" + fragmentType, 1);
    }


    /**
     * 加载更多
     */
    private void loadMore() {
        loadingMore = true;
        loadData();
    }

    /**
     * 刷新
     */
    private void refresh() {
        loadingMore = false;
        loadData();
    }

    private void showEmptyView() {
        // 没有数据返回
        adapter.setEmptyView(emptyView);
    }

    // Accessors used by the list callback and the refresh/scroll listeners.
    public static void callRefresh(JokeFragment fragment) {
        fragment.refresh();
    }

    public static void callLoadMore(JokeFragment fragment) {
        fragment.loadMore();
    }

    public static boolean isAutoPlay(JokeFragment fragment) {
        return fragment.autoPlay;
    }

    public static LinearLayoutManager getLayoutManager(JokeFragment fragment) {
        return fragment.layoutManager;
    }

    public static int getFragmentType(JokeFragment fragment) {
        return fragment.fragmentType;
    }

    /**
     * Pre-increment moves the field and returns the new value: a page index of 3 returns 4 and
     * stays 4.
     */
    public static int nextPageIndex(JokeFragment fragment) {
        return ++fragment.pageIndex;
    }

    public static boolean isLoadingMore(JokeFragment fragment) {
        return fragment.loadingMore;
    }

    public static JokeAdapter getAdapter(JokeFragment fragment) {
        return fragment.adapter;
    }

    public static void callShowEmptyView(JokeFragment fragment) {
        fragment.showEmptyView();
    }

    public static SmartRefreshLayout getRefreshLayout(JokeFragment fragment) {
        return fragment.refreshLayout;
    }

    /**
     * Returns the value passed, so a caller can set and use the flag in one expression.
     */
    public static boolean setRequesting(JokeFragment fragment, boolean requesting) {
        fragment.requesting = requesting;
        return requesting;
    }

    /**
     * 网络请求
     */
    private void loadData() {
        // A second call while one is in flight only shows a short toast; the flag is cleared by
        // the callback through setRequesting.
        if (requesting) {
            ToastUtils.showShort(R2.StringRes.loading_try_later);
            return;
        }
        requesting = true;
        UserInfo userInfo = AccountSession.getInstance(getContext()).getCurrentUserInfo();
        // A signed-out user sends an empty id.
        String userId = "";
        if (null != userInfo) {
            userId = userInfo.userUid;
        }
        // Asks for 10 items of the current page in the device language for this tab type; the work
        // runs on the io scheduler and JokeListCallback receives results on the UI scheduler.
        Injection.providerDataManager()
                .getJokeList(userId, pageIndex, 10, Locale.getDefault().getLanguage(), fragmentType)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new JokeListCallback(this));
    }

    private void initEmptyView() {
        // Inflated against the list's parent for layout params but not attached; showEmptyView
        // later hands it to the adapter.
        emptyView = LayoutInflater.from(getContext()).inflate(R2.LayoutRes.empty_view,
                (ViewGroup) recyclerView.getParent(), false);
    }

    private void initRefresh() {
        refreshLayout.setEnableAutoLoadMore(true);
        // Pull-down goes to LoadMoreDownListener and pull-up to LoadMoreUpListener, each built
        // around this fragment.
        refreshLayout.setOnRefreshListener(new LoadMoreDownListener(this));
        refreshLayout.setOnLoadMoreListener(new LoadMoreUpListener(this));
    }

    private void initVideoHelper() {
        // The autoplay band is the screen's vertical middle plus or minus 200 dp: on a 1920 px
        // screen at 3x density, 200 dp is 600 px, giving 360 to 1560.
        int firstVisiblePosition = CommonUtil.getScreenHeight(getActivity()) / 2 - CommonUtil.dip2px(getActivity(), 200);
        int lastVisiblePosition = CommonUtil.getScreenHeight(getActivity()) / 2 + CommonUtil.dip2px(getActivity(), 200);
        videoHelper = new VideoAutoPlayHelper(adapter, R2.IdRes.video_player, firstVisiblePosition, lastVisiblePosition);
        recyclerView.addOnScrollListener(new JokeScrollListener(this));
    }

    /**
     * Re-reads the static dark-mode flag; each view is null-checked since this may run before
     * onViewCreated, and notifyDataSetChanged makes the rows rebind in the new colours.
     */
    public void updateTheme() {
        boolean isDarkMode = JokeView.darkMode;
        if (null != recyclerView) {
            recyclerView
                    .setBackgroundResource(isDarkMode ? R2.ColorRes.dark_main_color : R2.ColorRes.light_main_color);
        }
        if (null != refreshLayout) {
            refreshLayout.setBackgroundColor(isDarkMode ? getResources().getColor(R2.ColorRes.dark_main_color)
                    : getResources().getColor(R2.ColorRes.light_main_color));
            refreshLayout.setPrimaryColors(isDarkMode ? getResources().getColor(R2.ColorRes.dark_main_color)
                    : getResources().getColor(R2.ColorRes.light_main_color));
        }
        if (null != header && null != footer) {
            header.setAccentColor(isDarkMode ? getResources().getColor(R2.ColorRes.dark_text_color)
                    : getResources().getColor(R2.ColorRes.color222222));
            footer.setAccentColor(isDarkMode ? getResources().getColor(R2.ColorRes.dark_text_color)
                    : getResources().getColor(R2.ColorRes.color222222));
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing before the view is set up; otherwise scrolls to the first row, ends any
     * load-more at once and starts a refresh with no delay and a 400 ms header animation.
     */
    public void scrollToTopAndRefresh() {
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.finishLoadMore(0);
            refreshLayout.autoRefresh(0, 400, 1, false);
        }
    }

    /**
     * 初始化 fragment
     */
    public static JokeFragment newInstance(int type, boolean autoPlay) {
        JokeFragment jokeFragment = new JokeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentType", type);
        bundle.putBoolean("autoPlay", autoPlay);
        jokeFragment.setArguments(bundle);
        return jokeFragment;
    }

    /**
     * Stored for adapters built later and, once one exists, passed on to it.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (null != this.adapter) {
            this.adapter.setAutoPlay(autoPlay);
        }
    }

    /**
     * 更新指定就节目
     */
    public void updateItemFromIntent(Intent data) {
        // Position -1 means the extra is missing, so nothing is updated.
        int position = data.getIntExtra("JOKE_LIST_POSITION", -1);
        if (position == -1) return;
        // The holder is null when that row is off screen; then only the data changes and
        // notifyItemChanged rebinds it later.
        BaseViewHolder baseViewHolder = (BaseViewHolder) this.recyclerView.findViewHolderForAdapterPosition(position);
        JokeListResponse jokeListResponse = (JokeListResponse) this.adapter.getData().get(position);

        boolean wasLiked = jokeListResponse.hasLiked;
        // Each flag falls back to its current value when the extra is absent, which leaves the
        // flag and the count unchanged.
        jokeListResponse.hasLiked = data.getBooleanExtra("HAS_LIKE", jokeListResponse.hasLiked);
        jokeListResponse.hasCollected = (data.getBooleanExtra("HAS_COLLECT", jokeListResponse.hasCollected));
        // When the returned flag differs, the count moves by one: liked turns 12 into 13, not liked
        // turns 12 into 11.
        if (jokeListResponse.hasLiked && !wasLiked) {
            jokeListResponse.likeCount++;
        } else if (!jokeListResponse.hasLiked && wasLiked) {
            jokeListResponse.likeCount--;
        }
        if (baseViewHolder == null) {
            this.adapter.notifyItemChanged(position);
            return;
        }
        baseViewHolder.setText(R2.IdRes.tv_like_count, CountFormatter.format(jokeListResponse.likeCount));
        ImageView imageView = baseViewHolder.getView(R2.IdRes.image_like_count);
        // The default icon is set first because the holder may still show the liked icon, then
        // replaced when the item is liked; the collect icon below follows the same order.
        imageView.setImageResource(JokeView.darkMode ? R2.DrawableRes.like_night : R2.DrawableRes.like);
        if (jokeListResponse.hasLiked) {
            imageView.setImageResource(R2.DrawableRes.liked);
        }

        // collectCount
        ImageView imageViewCollect = ((ImageView) baseViewHolder.getView(R2.IdRes.image_collect));
        imageViewCollect.setImageResource(JokeView.darkMode ? R2.DrawableRes.collect_night : R2.DrawableRes.collect);
        if (jokeListResponse.hasCollected) {
            imageViewCollect.setImageResource(R2.DrawableRes.collected);
        }
    }
}
