/*
 * Lists the jokes the user has liked or favourited, chosen by the type extra, in a pull-to-refresh
 * list of ten per page with video auto-play near the middle of the screen and a super-like
 * animation layer. onCreate reads the extras before building the title and content, since the
 * title depends on type and applyTheme on nightMode. Loads go through loadLikes, guarded by the
 * loading flag and the page counter that the public static helpers expose to outside code. The
 * lifecycle callbacks pause, resume and release the shared GSY video player. onActivityResult
 * copies a like change made on another screen back into the matching row.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.datalayer.Injection;
import com.bc.datalayer.model.JokeListResponse;
import com.bc.superlike.BitmapProviderFactory;
import com.bc.superlike.SuperLikeLayout;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lornelio.browser.joke.adapter.JokeAdapter;
import com.lornelio.browser.joke.view.JokeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import app.user.AccountSession;
import com.zalnenor.utils.MD5Utils;
import app.joke.ui.listener.LikeBackClickListener;
import app.joke.ui.listener.LikeLoadMoreListener;
import app.joke.ui.listener.LikeRefreshListener;
import app.joke.ui.listener.LikeScrollListener;
import app.joke.ui.listener.LikeSubscriber;
import app.joke.helper.VideoAutoPlayHelper;
import com.blankj.utilcode.util.ToastUtils;
import app.res.base.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class LikeActivity extends AppCompatActivity {
    public static final String TAG = "LikeActivity";

    /**
     * TYPE_LIKE selects the likes title and any other value the favourites title; type is passed
     * unchanged to the list request.
     */
    public static final int TYPE_LIKE = 1;
    public static final int TYPE_FAVORITE = 2;

    public VideoAutoPlayHelper videoHelper;
    public ClassicsHeader header;
    public ClassicsFooter footer;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public JokeAdapter adapter;
    public LinearLayoutManager layoutManager;
    public View emptyView;
    public SuperLikeLayout superLikeLayout;
    public View titleBar;
    public TextView titleView;
    public View backView;
    /**
     * Read from the "type" extra, and 0 when the extra is absent.
     */
    public int type;
    public int page = 1;
    /**
     * Set by loadLikes; within this class only setLoading clears it, and until then new loads are
     * refused with a toast.
     */
    public boolean loading = false;

    /**
     * Passed by value into the JokeAdapter constructor, so the adapter gets false; nothing in this
     * class changes it.
     */
    public boolean hasLoaded = false;
    public boolean nightMode = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like);
        readIntentExtras();
        initBackAndTitle();
        initContent();
    }

    private void initBackAndTitle() {
        backView = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        titleBar = findViewById(R.id.title_bar);
        backView.setOnClickListener(new LikeBackClickListener(this));
        // A missing extra (type 0) and TYPE_FAVORITE both fall through to the favourites title.
        if (type == TYPE_LIKE) {
            titleView.setText("我的点赞");
        } else {
            titleView.setText("我的收藏");
        }
    }

    public void initContent() {
        header = findViewById(R.id.header);
        footer = findViewById(R.id.footer);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        superLikeLayout = (SuperLikeLayout) findViewById(R.id.super_like_layout);

        // The super-like layer receives its HD bitmap provider before it is handed to the adapter.
        superLikeLayout.setProvider(BitmapProviderFactory.getHDProvider(getApplicationContext()));
        // Runs once refreshLayout is found, so the refresh animation and its callback start here.
        scrollToTop();

        adapter = new JokeAdapter(null, hasLoaded, getApplicationContext(), superLikeLayout);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(-1);
        adapter.bindToRecyclerView(recyclerView);

        applyTheme();
        setListeners();
        initVideoHelper();
        initEmptyView();
    }


    public void applyTheme() {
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
        // Rebinds every row after the colours change; the null check keeps applyTheme usable
        // before the adapter exists.
        if ((adapter != null)) {
            adapter.notifyDataSetChanged();
        }

        if (titleBar != null) {
            titleBar.setBackgroundColor(nightMode ? getResources().getColor(R.color.dark_main_color) : getResources().getColor(R.color.light_main_color));
            titleView.setTextColor(nightMode ? getResources().getColor(R.color.dark_text_color) : getResources().getColor(R.color.color222222));
            backView.setBackgroundResource(nightMode ? R.drawable.setting_back_night : R.drawable.setting_back_night); //不区分日夜
        }
    }

    /**
     * Scrolls to the first row, ends any load-more at once and starts a 400 ms refresh with drag
     * rate 1 that also fires the refresh callback.
     */
    public void scrollToTop() {
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.finishLoadMore(0);
            refreshLayout.autoRefresh(0, 400, 1, false);
        }
    }

    private void initVideoHelper() {
        // The auto-play band is 200 dp either side of the screen's vertical middle; at 1920 px and
        // density 3 that is 360 to 1560.
        int screenStartY = CommonUtil.getScreenHeight(LikeActivity.this) / 2 - CommonUtil.dip2px(LikeActivity.this, 200);
        int screenEndY = CommonUtil.getScreenHeight(LikeActivity.this) / 2 + CommonUtil.dip2px(LikeActivity.this, 200);
        videoHelper = new VideoAutoPlayHelper(adapter, R.id.video_player, screenStartY, screenEndY);
        recyclerView.addOnScrollListener(new LikeScrollListener(this));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // type defaults to 0 and nightMode to false when the extras are missing.
        type = intent.getIntExtra("type", 0);
        nightMode = intent.getBooleanExtra("isNightMode", false);
    }

    private void initEmptyView() {
        emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.comment_empty_view, (ViewGroup) recyclerView.getParent(), false);
    }

    public static void start(Context context, int type, boolean nightMode) {
        Intent intent = new Intent(context, LikeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isNightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only when the global player's current tag is "JokeAdapter", so playback started
        // under another tag is left running.
        if (GSYVideoManager.instance().getPlayTag().equals("JokeAdapter")) {
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (GSYVideoManager.instance().getPlayTag().equals("JokeAdapter")) {
            // Resumes with false under the same "JokeAdapter" tag check as onPause.
            GSYVideoManager.onResume(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every video with no tag check, unlike onPause and onResume.
        GSYVideoManager.releaseAllVideos();
    }


    private void showEmptyView() {
        adapter.setEmptyView(emptyView);
    }


    /**
     * Restarting from page 1 is what a pull-to-refresh needs; the subscriber is told the mode
     * through isLike.
     */
    private void resetAndLoad(boolean isLike) {
        page = 1;
        loadLikes(isLike);
    }

    private void loadLikes(boolean isLike) {
        if (loading) {
            ToastUtils.showShort(R.string.loading_try_later);
            return;
        }
        loading = true;
        String userId = "";
        try {
            // If the account lookup throws, userId stays empty and the request still goes out.
            userId = AccountSession.getInstance(getApplicationContext()).getCurrentUserInfo().userUid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The sign is the MD5 of the user id, then the timestamp, then a fixed suffix; the same
        // timestamp is sent with the request.
        String sign = MD5Utils.str(userId + timeStamp + "YOUR_SIGN_SALT");
        // Passes type, so one call serves both likes and favourites. The page size is 10, the
        // fetch runs on io and LikeSubscriber gets the results on ui.
        Injection.providerDataManager().getMyJokeList(type, userId, page, 10, sign, timeStamp)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new LikeSubscriber(this, isLike));
    }

    private void continueLoading(boolean isLike) {
        loadLikes(isLike);
    }

    public static void refreshFirstPage(LikeActivity likeActivity, boolean isLike) {
        likeActivity.resetAndLoad(isLike);
    }

    public static void loadLikesFor(LikeActivity likeActivity, boolean isLike) {
        likeActivity.continueLoading(isLike);
    }

    /**
     * Pre-increments, so page 1 returns 2. loadLikesFor sends the current page, so nextPage must
     * come first to fetch the following one.
     */
    public static int nextPage(LikeActivity likeActivity) {
        return ++likeActivity.page;
    }

    public static JokeAdapter getAdapter(LikeActivity activity) {
        return activity.adapter;
    }

    public static void refreshEmptyView(LikeActivity activity) {
        activity.showEmptyView();
    }

    public static SmartRefreshLayout getRefreshLayout(LikeActivity activity) {
        return activity.refreshLayout;
    }

    public static boolean isLoaded(LikeActivity activity) {
        return activity.hasLoaded;
    }

    public static LinearLayoutManager getLayoutManager(LikeActivity activity) {
        return activity.layoutManager;
    }

    /**
     * Stores the flag and returns the value that was passed in.
     */
    public static boolean setLoading(LikeActivity activity, boolean loading) {
        activity.loading = loading;
        return loading;
    }

    private void setListeners() {
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new LikeRefreshListener(this));
        refreshLayout.setOnLoadMoreListener(new LikeLoadMoreListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 789 with RESULT_OK is handled; a cancelled result or any other code is
        // ignored.
        if (requestCode == 789 && resultCode == RESULT_OK) {
            updateLikeState(data);
        }
    }

    public void updateLikeState(Intent data) {
        int position = data.getIntExtra("JOKE_LIST_POSITION", -1);
        // -1 is the default when the extra is missing, and then nothing changes.
        if (position == -1) return;
        BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        JokeListResponse jokeListResponse = (JokeListResponse) adapter.getData().get(position);
        // The count changes only when the state flips. For example, an unliked item with likeCount
        // 5 and HAS_LIKE true becomes 6; a missing HAS_LIKE keeps wasLiked, so the count stays the
        // same.
        boolean wasLiked = jokeListResponse.hasLiked;
        jokeListResponse.hasLiked = data.getBooleanExtra("HAS_LIKE", wasLiked);
        if (jokeListResponse.hasLiked && !wasLiked) {
            jokeListResponse.likeCount = jokeListResponse.likeCount + 1;
        } else if (!jokeListResponse.hasLiked && wasLiked) {
            jokeListResponse.likeCount = jokeListResponse.likeCount - 1;
        }
        // The model is updated before this check, so a row that is off screen shows the new state
        // when it is next bound; only a visible row is updated directly.
        if (viewHolder == null) return;
        viewHolder.setText(R.id.tv_like_count, String.valueOf(jokeListResponse.likeCount));
        ImageView view = viewHolder.getView(R.id.image_like_count);
        // Sets the unliked icon for the current dark mode first, then replaces it with the liked
        // icon when the item is liked.
        view.setImageResource(JokeView.darkMode ? R.drawable.like_night : R.drawable.like);
        if (jokeListResponse.hasLiked) {
            view.setImageResource(R.drawable.liked);
        }
    }
}
