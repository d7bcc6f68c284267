/*
 * Shows the signed-in user's comments in a pull-to-refresh list that loads ten items per page and
 * auto-plays videos near the middle of the screen. onCreate reads the night-mode extra first,
 * because applyTheme inside initContent depends on it. It then wires the title bar, the list, the
 * theme, the refresh and load-more listeners, the video helper and the empty view. Every request
 * goes through loadComments, which is guarded by the shared loading flag and the page counter. The
 * public static helpers let code outside the class reset or advance the page, start loads, clear
 * the flag, and reach the adapter, layout manager and refresh layout.
 */
package com.lornelio.browser.joke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bc.datalayer.Injection;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lornelio.browser.joke.adapter.CommentAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import app.user.AccountSession;
import com.zalnenor.utils.MD5Utils;
import app.joke.ui.listener.CommentBackClickListener;
import app.joke.ui.listener.CommentLoadMoreListener;
import app.joke.ui.listener.CommentRefreshListener;
import app.joke.ui.listener.CommentScrollListener;
import app.joke.ui.listener.CommentSubscriber;
import app.joke.helper.VideoAutoPlayHelper;
import com.blankj.utilcode.util.ToastUtils;
import app.res.base.R;

/**
 * onLoadMore, required by CommentAdapter.OnItemLoadMoreListener, chooses between showing the empty
 * view and starting another page load.
 */
public class CommentActivity extends AppCompatActivity implements CommentAdapter.OnItemLoadMoreListener {
    public static String TAG = "CommentActivity";
    /**
     * Nothing in this class sets hasLoaded; isLoaded only reports its current value.
     */
    public boolean hasLoaded = false;

    public ClassicsHeader header;
    public ClassicsFooter footer;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public CommentAdapter adapter;
    public LinearLayoutManager layoutManager;
    public VideoAutoPlayHelper videoHelper;
    public View titleBar;
    public View backView;
    public TextView titleView;
    public View emptyView;
    /**
     * The page index starts at 1 and is sent with each request; resetAndLoad puts it back to 1 and
     * nextPage advances it.
     */
    public int page = 1;
    public boolean nightMode = false;
    /**
     * True while a request is in flight: loadComments sets it, and within this class only
     * setLoading clears it, so further loads are refused with a toast until then.
     */
    public boolean loading = false;

    /**
     * Jumps the list to the first row and ends any running load-more at once. It then starts the
     * refresh with no delay, a 400 ms animation and drag rate 1; animationOnly false lets the
     * refresh callback fire as well as the animation.
     */
    private void scrollToTop() {
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.finishLoadMore(0);
            refreshLayout.autoRefresh(0, 400, 1, false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        readIntentExtras();
        initViews();
        initContent();
    }

    public void initContent() {
        header = findViewById(R.id.header);
        footer = findViewById(R.id.footer);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);

        // refreshLayout was found just above, so the null check inside scrollToTop passes here.
        scrollToTop();

        adapter = new CommentAdapter(null, this);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(-1);
        adapter.bindToRecyclerView(recyclerView);

        applyTheme();
        setListeners();
        // The video helper takes the adapter, so it must be created after the adapter.
        initVideoHelper();
        initEmptyView();
    }

    private void initEmptyView() {
        // The list's parent is used only to supply layout params (attachToRoot false); the view is
        // shown later through the adapter in showEmptyView.
        emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.comment_empty_view, (ViewGroup) recyclerView.getParent(), false);
    }

    private void initViews() {
        backView = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        titleBar = findViewById(R.id.title_bar);
        backView.setOnClickListener(new CommentBackClickListener(this));
        titleView.setText("我的热评");
    }

    private void applyTheme() {
        if (recyclerView != null)
            recyclerView.setBackgroundResource(nightMode ? R.color.dark_main_color : R.color.light_main_color);
        if (refreshLayout != null) {
            refreshLayout.setBackgroundColor(nightMode ? getResources().getColor(R.color.dark_main_color) : getResources().getColor(R.color.light_main_color));
            refreshLayout.setPrimaryColors(nightMode ? getResources().getColor(R.color.dark_main_color) : getResources().getColor(R.color.light_main_color));
        }
        if (header != null && footer != null) {
            header.setAccentColor(nightMode ? getResources().getColor(R.color.dark_text_color) : getResources().getColor(R.color.color222222));
            footer.setAccentColor(nightMode ? getResources().getColor(R.color.dark_text_color) : getResources().getColor(R.color.color222222));
        }
        if (titleBar != null) {
            titleBar.setBackgroundColor(nightMode ? getResources().getColor(R.color.dark_main_color) : getResources().getColor(R.color.light_main_color));
            titleView.setTextColor(nightMode ? getResources().getColor(R.color.dark_text_color) : getResources().getColor(R.color.color222222));
            backView.setBackgroundResource(nightMode ? R.drawable.setting_back_night : R.drawable.setting_back_night); //不区分日夜
        }
    }

    private void setListeners() {
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new CommentRefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new CommentLoadMoreListener(this));
    }

    private void initVideoHelper() {
        // The auto-play band runs from 200 dp above to 200 dp below the vertical middle of the
        // screen. For example, a 1920 px screen at density 3 gives 960 − 600 = 360 to 960 + 600 =
        // 1560.
        int screenStartY = CommonUtil.getScreenHeight(CommentActivity.this) / 2 - CommonUtil.dip2px(CommentActivity.this, 200);
        int screenEndY = CommonUtil.getScreenHeight(CommentActivity.this) / 2 + CommonUtil.dip2px(CommentActivity.this, 200);
        videoHelper = new VideoAutoPlayHelper(adapter, R.id.video_player, screenStartY, screenEndY);
        recyclerView.addOnScrollListener(new CommentScrollListener(this));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Falls back to day mode when the extra is missing; start writes the same key.
        nightMode = intent.getBooleanExtra("isNightMode", false);
    }

    /**
     * Callers open the screen here so that the extra key always matches the one readIntentExtras
     * reads.
     */
    public static void start(Context context, boolean nightMode) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("isNightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public void onLoadMore(BaseViewHolder holder) {
        // An empty data list shows the empty view instead of paging. Otherwise a load-more starts
        // only when the last row is visible, for example ten items with last visible position 9.
        int size = adapter.getData().size();
        if (size == 0) {
            showEmptyView();
            return;
        }
        if (layoutManager.findLastVisibleItemPosition() == size - 1) {
            refreshLayout.autoLoadMore();
        }
    }

    private void showEmptyView() {
        adapter.setEmptyView(emptyView);
    }

    private void resetAndLoad(boolean isLike) {
        page = 1;
        loadComments(isLike);
    }

    private void loadComments(boolean isLike) {
        if (loading) {
            ToastUtils.showShort(R.string.loading_try_later);
            return;
        }
        loading = true;
        // userId stays an empty string if any step of the account lookup throws, and the request
        // is still sent.
        String userId = "";
        try {
            userId = AccountSession.getInstance(getApplicationContext()).getCurrentUserInfo().userUid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The sign is the MD5 of the user id, the millisecond timestamp and a fixed suffix, in
        // that order; the same timestamp string is sent with it.
        String sign = MD5Utils.str(userId + timeStamp + "YOUR_SIGN_SALT");
        // Asks for the current page with a page size of 10. The work runs on the io scheduler, and
        // CommentSubscriber receives the results on the ui scheduler together with isLike.
        Injection.providerDataManager().getMyJokeCommentList(userId, sign, timeStamp, page, 10)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new CommentSubscriber(this, isLike));
    }

    private void continueLoading(boolean isLike) {
        loadComments(isLike);
    }

    public static void refreshFirstPage(CommentActivity activity, boolean isLike) {
        activity.resetAndLoad(isLike);
    }

    public static void loadCommentsFor(CommentActivity activity, boolean isLike) {
        activity.continueLoading(isLike);
    }

    /**
     * Pre-increments the page and returns the new value, so 1 becomes 2. loadCommentsFor sends
     * whatever page currently holds, so fetching the next page needs nextPage first.
     */
    public static int nextPage(CommentActivity activity) {
        return ++activity.page;
    }

    public static CommentAdapter getAdapter(CommentActivity activity) {
        return activity.adapter;
    }

    public static void refreshEmptyView(CommentActivity activity) {
        activity.showEmptyView();
    }

    public static SmartRefreshLayout getRefreshLayout(CommentActivity activity) {
        return activity.refreshLayout;
    }

    public static boolean isLoaded(CommentActivity activity) {
        return activity.hasLoaded;
    }

    public static LinearLayoutManager getLayoutManager(CommentActivity activity) {
        return activity.layoutManager;
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean setLoading(CommentActivity activity, boolean loading) {
        activity.loading = loading;
        return loading;
    }
}
