/*
 * Shows one joke in full, with its video or images as a list header and a paged comment list below
 * it, plus native ads, like/collect/comment actions and a share dialog. onCreate binds the views,
 * reads the joke from the launching Intent, builds the adapter around a placeholder entry, then
 * loads the first comment page and the header ad. Network calls run on the io scheduler and
 * deliver to observers and listeners in another package, which reach back into this screen through
 * the static accessors. The joke object is shared state: click handlers change its like and
 * collect flags and counts in place, and the back paths return those flags to the caller as the
 * activity result.
 */
package com.lornelio.browser.joke;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.datalayer.Injection;
import com.bc.datalayer.model.JokeCommentResponse;
import com.bc.datalayer.model.JokeListResponse;
import com.bc.mediation.sdk.ad.nativead.BcNative;
import com.bc.mediation.sdk.ad.nativead.ViewBinder;
import com.bc.superlike.BitmapProviderFactory;
import com.bc.superlike.SuperLikeLayout;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lornelio.browser.joke.adapter.JokeDetailsAdapter;
import com.lornelio.browser.joke.view.JokeView;
import com.lornelio.browser.joke.view.MultiImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.service.player.video.video.MyStandardVideoPlayer;
import com.umeng.socialize.UMShareAPI;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import app.user.AccountSession;
import app.context.format.CountFormatter;
import com.bc.image.ImageLoader;
import app.browser.base.util.InputMethodUtils;
import com.zalnenor.utils.MD5Utils;
import app.cloud.CloudManager;
import app.joke.detail.CommentAdListener;
import app.joke.detail.CommentListObserver;
import app.joke.detail.CommentLoadMoreListener;
import app.joke.detail.CommonResponseDebugObserver;
import app.joke.detail.CommonResponseLogObserver;
import app.joke.detail.CommonResponseTraceObserver;
import app.joke.detail.FullscreenClickListener;
import app.joke.detail.ImageItemClickListener;
import app.joke.detail.LikeStateCallback;
import app.joke.detail.NativeAdLoadListener;
import app.joke.detail.CommentLengthWatcher;
import app.joke.detail.ScrollToFirstRunnable;
import app.joke.detail.ShareClickListener;
import app.joke.detail.ShareStateCallback;
import app.joke.helper.ShareDialog;
import app.browser.core.AnalyticsTracker;
import lib.ui.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for back, send, like, comment-count and collect; share clicks are
 * handled by a lambda set in readIntent.
 */
public class JokeDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "JokeDetailsActivity";

    /**
     * Intent keys; launch writes the first four, and the back paths write position, like and
     * collect back into the result Intent.
     */
    public static final String EXTRA_JOKE_LIST = "JokeListResponse";
    public static final String EXTRA_VIDEO_SEEK = "video_seek";
    public static final String EXTRA_AUTO_PLAY = "auto_play";
    public static final int DEFAULT_VALUE = 0;
    /**
     * Request code that launch passes to startActivityForResult; the caller matches it to read the
     * like and collect flags returned here.
     */
    public static final int REQUEST_CODE_DETAILS = 789;
    public static final String EXTRA_JOKE_LIST_POSITION = "JOKE_LIST_POSITION";
    public static final String EXTRA_HAS_LIKE = "HAS_LIKE";
    public static final String EXTRA_HAS_COLLECT = "HAS_COLLECT";

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    /**
     * Lives in the activity layout rather than inside the list, so for video jokes the list is
     * pushed down to leave room for it.
     */
    public MyStandardVideoPlayer videoPlayer;
    /**
     * Read once from the Intent in readIntent; setupList, applyTheme and every click handler
     * dereference it, so the screen needs the extra to be present.
     */
    public JokeListResponse joke;
    public long videoSeek;

    /**
     * Only read and written through getResumedFlag and setResumedFlag; nothing in this class
     * changes it.
     */
    public boolean resumed = true;

    public JokeDetailsAdapter adapter;
    public RelativeLayout headerLayout;
    public SmartRefreshLayout refreshLayout;
    public ClassicsHeader header;
    public ClassicsFooter footer;
    public TextView titleText;
    public View titleLeftLine;
    public View supportView;
    public TextView backButton;

    public ImageView shareButton;

    /**
     * Index 0 always holds a placeholder entry with commentType 1, so loaded and newly posted
     * comments sit from index 1 on.
     */
    public List<JokeCommentResponse> commentList;

    public boolean autoPlay;

    public ShareDialog shareDialog;

    /**
     * Defaults to -1 when the launcher did not supply a position, and is passed back unchanged in
     * the result.
     */
    public int listPosition;

    public LinearLayout countLayout;
    public TextView likeCountText;
    public ImageView likeIcon;
    public TextView commentCountText;
    public ImageView commentIcon;
    public ImageView collectIcon;
    public LinearLayout inputLayout;
    public TextView sendButton;
    public EditText commentInput;
    public SuperLikeLayout superLikeLayout;

    public View emptyView;
    public View footerView;
    public ImageView noCommentImage;
    public TextView noCommentText;

    public LinearLayout headerAdParent;

    public BcNative headerAd;
    public BcNative commentAd;

    /**
     * Takes the "no comments" footer out of the list once a comment exists;
     * adapter.removeFooterView is skipped when the list or footer is not built yet.
     */
    public void removeFooterView(){
        if(adapter!=null&&footerView!=null){
            adapter.removeFooterView(footerView);
        }
    }

    /**
     * Chooses the header layout from jokeType: 1 gets the video layout, 2 and 3 share the
     * text-and-image layout.
     */
    private void addJokeHeader(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = null;
        if(joke!=null){
            if (1 == joke.jokeType) {
                view = inflater.inflate(R.layout.item_joke_details_video, null);
                // The video player is a sibling of refreshLayout, so a 200 dp top margin moves the
                // list below the player instead of under it.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();
                params.topMargin = ConvertUtils.dp2px(200.0F);
                refreshLayout.setLayoutParams(params);
            } else if (3 == joke.jokeType || 2 == joke.jokeType) {
                view = inflater.inflate(R.layout.item_joke_details_plain_text_image, null);
            }
            // The header is added before any comments arrive, so it stays above the placeholder
            // and comment rows.
            adapter.addHeaderView(view);
            bindJokeHeader(view, joke);
        }
    }

    /**
     * Time of the last like tap; reset to 0 after an unlike so the next tap is not throttled.
     */
    public long lastLikeTime;
    /**
     * One second between accepted like toggles; taps closer together than this do not change the
     * like state.
     */
    public long likeIntervalMillis = 1 * 1000;

    /**
     * Needs joke to be set, and commentInput from initView; the length watcher is attached on
     * every call, so calling this twice would add a second watcher.
     */
    private void bindCounts() {
        if (joke != null) {
            likeCountText.setText(CountFormatter.format(joke.likeCount));
            commentCountText.setText(CountFormatter.format(joke.commentCount));
        }

        commentInput.addTextChangedListener(new CommentLengthWatcher(this));

    }

    /**
     * The title and text ids both point at the same view, so one TextView receives both ad
     * strings.
     */
    private ViewBinder createViewBinder(){
        ViewBinder viewBinder = new ViewBinder.Builder(R.layout.joke_detail_header_ad_item_layout)
                .titleId(R.id.ad_title)
                .textId(R.id.ad_title)
                .mideaId(R.id.ad_media)
                .callToActionId(R.id.ad_btn).build();

        return viewBinder;
    }

    /**
     * Inflated without a parent; headerAdParent is handed out through getHeaderAdParent for the ad
     * listener to use.
     */
    private void initHeaderAd(){
        View view = LayoutInflater.from(this).inflate(R.layout.item_header_ad_layout,null);
        headerAdParent = view.findViewById(R.id.ll_ad_parent);
    }

    /**
     * Inflated against the list's parent for correct layout params, but not attached (attachToRoot
     * false).
     */
    private void initEmptyView(){
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view,(ViewGroup) recyclerView.getParent(),false);
    }

    private void applyEmptyView(){
        adapter.setEmptyView(emptyView);
    }

    /**
     * Caches the image and text of the empty-comments footer so applyTheme can recolor them later.
     */
    private void initFooterView(){
        footerView = LayoutInflater.from(this).inflate(R.layout.item_joke_details_footer_view,null);
        noCommentImage = footerView.findViewById(R.id.iv_no_comment);
        noCommentText = footerView.findViewById(R.id.tv_no_comment);
    }

    /**
     * Must run after readIntent (joke.id is passed to the adapter) and after initView and
     * setupRefresh, since addJokeHeader changes refreshLayout's margins.
     */
    private void setupList() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        configureItemAnimator();

        commentList = new ArrayList<>();
        // Placeholder row of commentType 1 at index 0; showFooterIfEmpty treats a list of size 1
        // as having no comments.
        JokeCommentResponse jokeCommentResponse = new JokeCommentResponse();
        jokeCommentResponse.commentType = 1;
        commentList.add(0, jokeCommentResponse);
        adapter = new JokeDetailsAdapter(commentList, joke.id);
        recyclerView.setAdapter(adapter);

        // Order: header view first, then the ad container and ad request, then the footer, and
        // finally the first page request.
        addJokeHeader();
        initHeaderAd();
        loadHeaderAd();
        initFooterView();
        loadComments();
    }

    /**
     * Pull-to-refresh is off; only pulling up to load more is handled, via
     * CommentLoadMoreListener.
     */
    private void setupRefresh() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new CommentLoadMoreListener(this));
    }

    /**
     * A 6 dp full-width strip whose color follows JokeView.darkMode at the moment it is created.
     */
    private View createDividerView() {
        View divider = new View(this);
        divider.setBackgroundColor(JokeView.darkMode ? getResources().getColor(R.color.dark_line_color) : getResources().getColor(R.color.joke_divider_color));
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(6.0F)));
        return divider;
    }

    /**
     * Next comment page to request; starts at 1 and is advanced by every loadComments call.
     */
    public int page = 1;
    /**
     * Does not reset page, so every call fetches the page after the previous one instead of
     * starting over.
     */
    private void reloadComments() {
        loadComments();

    }

    /**
     * Requests page `page` with 10 items, then increments: the first call asks for page 1, the
     * next for page 2; results go to CommentListObserver on the UI thread.
     */
    private void loadComments() {
        Injection.providerDataManager().getJokeCommentList(joke.id, page++, 10)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new CommentListObserver(this));

    }

    private void finishRefreshing() {
        // Ends the refresh animation after a 1000 ms delay.
        refreshLayout.finishRefresh(1000);
    }

    /**
     * Empties the title bar text; runs before readIntent in onCreate.
     */
    private void clearInput() {
        titleText.setText("");
    }

    /**
     * Loads the header ad only when the remote flag "joke_details_header_ad" is on; it defaults to
     * true when the flag is absent.
     */
    private void loadHeaderAd(){
        if (CloudManager.getInstance().getBoolean("joke_details_header_ad",true)) {
            ViewBinder viewBinder = createViewBinder();
            headerAd = new BcNative(this, "1255",viewBinder,new NativeAdLoadListener(this));
            headerAd.loadAd();
        }
    }

    /**
     * Same pattern as loadHeaderAd under the "joke_details_comment_ad" flag; it is only started
     * through requestCommentAd, not from onCreate.
     */
    private void loadCommentAd(){
        if (CloudManager.getInstance().getBoolean("joke_details_comment_ad",true)) {
            ViewBinder viewBinder = createViewBinder();
            commentAd = new BcNative(this, "1259",viewBinder,new CommentAdListener(this));
            commentAd.loadAd();
        }
    }

    /**
     * Looks up every view used later and attaches this activity as click listener; it has to run
     * before any method that touches these fields.
     */
    private void initView() {
        recyclerView = findViewById(R.id.rl_joke_details_list);
        videoPlayer = findViewById(R.id.video_player);
        footer = findViewById(R.id.footer);
        header = findViewById(R.id.header);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        backButton.setBackgroundResource(R.drawable.setting_back_night);
        titleText = findViewById(R.id.title);
        refreshLayout = findViewById(R.id.refreshLayout);
        headerLayout = findViewById(R.id.in_header);
        titleLeftLine = findViewById(R.id.title_left_button_line);
        supportView = findViewById(R.id.support_view);
        shareButton = findViewById(R.id.iv_title_right_button);
        shareButton.setOnClickListener(this);

        inputLayout = findViewById(R.id.input_layout);
        countLayout = findViewById(R.id.count_layout);
        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        commentInput = findViewById(R.id.et_comment);

        likeCountText = findViewById(R.id.tv_like_count);
        likeIcon = findViewById(R.id.image_like_count);
        // The click targets are the enclosing layouts, so onClick checks the layout ids, not the
        // icon ids.
        findViewById(R.id.like_count_layout).setOnClickListener(this);
        commentCountText = findViewById(R.id.tv_comment_count);
        commentIcon = findViewById(R.id.image_comment_count);
        findViewById(R.id.comment_count_layout).setOnClickListener(this);
        collectIcon = findViewById(R.id.image_collect);
        findViewById(R.id.collect_layout).setOnClickListener(this);

        superLikeLayout = findViewById(R.id.super_like_layout);


    }

    /**
     * A missing Intent leaves joke null, and the following setup steps dereference it.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            joke = (JokeListResponse) intent.getSerializableExtra(EXTRA_JOKE_LIST);
            // Seek position in milliseconds; 0 means start from the beginning, since bindVideo
            // only seeks when the value is non-zero.
            videoSeek = intent.getLongExtra(EXTRA_VIDEO_SEEK, DEFAULT_VALUE);
            autoPlay = intent.getBooleanExtra(EXTRA_AUTO_PLAY, false);
            listPosition = intent.getIntExtra(EXTRA_JOKE_LIST_POSITION, -1);
        }

        shareButton.setVisibility(View.VISIBLE);

        // Replaces the activity as the share button's listener; the dialog is created on the first
        // tap and reused afterwards.
        shareButton.setOnClickListener((v) -> {
            if (shareDialog == null) {
                shareDialog = new ShareDialog();
            }

            shareDialog.showShareDialog(this, joke);
        });
    }

    // Static access points used by the listeners and callbacks of this screen
    public static void requestMoreComments(JokeDetailsActivity activity) {
        activity.reloadComments();
    }

    public static LinearLayout getHeaderAdParent(JokeDetailsActivity activity) {
        return activity.headerAdParent;
    }

    public static void requestCommentAd(JokeDetailsActivity activity) {
        activity.loadCommentAd();
    }

    public static void requestFooterIfEmpty(JokeDetailsActivity activity) {
        activity.showFooterIfEmpty();
    }

    public static BcNative getHeaderAd(JokeDetailsActivity activity) {
        return activity.headerAd;
    }

    public static View newDividerView(JokeDetailsActivity activity) {
        return activity.createDividerView();
    }

    public static JokeDetailsAdapter getAdapter(JokeDetailsActivity activity) {
        return activity.adapter;
    }

    public static BcNative getCommentAd(JokeDetailsActivity activity) {
        return activity.commentAd;
    }

    public static JokeListResponse getJoke(JokeDetailsActivity activity) {
        return activity.joke;
    }

    public static boolean getResumedFlag(JokeDetailsActivity activity) {
        return activity.resumed;
    }

    public static void sendComment(JokeDetailsActivity activity, String content) {
        activity.postComment(content);
    }

    public static void sendLike(JokeDetailsActivity activity, String likeStatus) {
        activity.postLike(likeStatus);
    }

    /**
     * Returns the value it stored so a caller can set and test the flag in one expression.
     */
    public static boolean setResumedFlag(JokeDetailsActivity activity, boolean value) {
        activity.resumed = value;
        return value;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joke_details_activity);

        // Status bar takes the main color for the current mode with dark icons; 0.2f is the alpha
        // applied if dark icons are not supported.
        ImmersionBar.with(this)
                .statusBarColor(JokeView.darkMode ? R.color.dark_main_color : R.color.light_main_color)
                .statusBarDarkFont(true,0.2f)
                .init();

        initView();

        clearInput();
        readIntent();

        setupRefresh();
        setupList();
        initEmptyView();
        bindCounts();

        // The burst animation needs a bitmap provider before launch is called from the like
        // handler.
        superLikeLayout.setProvider(BitmapProviderFactory.getHDProvider(this));
        applyTheme(JokeView.darkMode);
    }

    /**
     * Adds the empty footer only when the data holds nothing but the placeholder (size 0 or 1) and
     * the footer and refresh layout exist.
     */
    private void showFooterIfEmpty(){
        if(adapter!=null&&adapter.getData().size()<=1&&refreshLayout!=null&&footerView!=null){
            adapter.addFooterView(footerView);
        }
    }

    /**
     * Fills the header for types 1, 2 and 3; type 1 also binds the separate video player, and
     * types 2 and 3 show the picture list with a click listener.
     */
    private void bindJokeHeader(View view, JokeListResponse joke) {
        boolean isNightMode = JokeView.darkMode;

        if (1 == joke.jokeType) {
            videoPlayer.setVisibility(View.VISIBLE);
            bindVideo(videoPlayer, joke);
            ImageView head = ((ImageView) view.findViewById(R.id.img_head));
            TextView userName = ((TextView) view.findViewById(R.id.tv_user_name));
            TextView content = ((TextView) view.findViewById(R.id.tv_content));
            userName.setText(joke.userName);
            content.setText(joke.content);
            //判断夜间模式
            userName.setTextColor(isNightMode ? getResources().getColor(R.color.dark_text_color) : getResources().getColor(R.color.color888888));
            content.setTextColor(isNightMode ? getResources().getColor(R.color.dark_text_color) : getResources().getColor(R.color.color222222));

            // Uses default_head as the placeholder for the avatar image.
            ImageLoader.load(head.getContext(), joke.userIconUrl, R.drawable.default_head, head);

        } else if (3 == joke.jokeType || 2 == joke.jokeType) {
            ImageView head = ((ImageView) view.findViewById(R.id.img_head));
            TextView userName = ((TextView) view.findViewById(R.id.tv_user_name));
            TextView content = ((TextView) view.findViewById(R.id.tv_content));
            userName.setText(joke.userName);
            content.setText(joke.content);
            userName.setTextColor(isNightMode ? getResources().getColor(R.color.dark_text_color) : getResources().getColor(R.color.color888888));
            content.setTextColor(isNightMode ? getResources().getColor(R.color.dark_text_color) : getResources().getColor(R.color.color222222));
            MultiImageView multiImageView = ((MultiImageView) view.findViewById(R.id.multiply_image));
            multiImageView.setList(joke.picUrlList);
            multiImageView.setOnItemClickListener(new ImageItemClickListener(this));
            ImageLoader.load(head.getContext(), joke.userIconUrl, R.drawable.default_head, head);

        }
    }

    /**
     * Needs a non-empty videoInfoList; entry 0 gives both the thumbnail and the stream URL.
     */
    private void bindVideo(MyStandardVideoPlayer video, JokeListResponse jokeListResponse) {
        ImageView imageView = new ImageView(video.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Thumbnail failures are caught and printed, so the player is still set up without an
        // image.
        try {
            Glide.with(video.getContext())
                    .load(jokeListResponse.videoInfoList.get(0).thumbnailUrl)
                    .placeholder(R.drawable.joke_load_video_default)
                    .error(R.drawable.joke_load_video_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A freshly created ImageView has no parent; the check guards setThumbImageView against a
        // view that already has one.
        ViewParent parent = imageView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(imageView);
        }

        // The second argument turns on caching in the player's setUp, and the title is left empty.
        video.setUp(jokeListResponse.videoInfoList.get(0).videoUrl, true, "");

        video.setIsTouchWiget(true);

        video.setThumbImageView(imageView);

        video.setRotateViewAuto(true);
        video.setRotateWithSystem(false);

        video.setAutoFullWithSize(true);

        video.setNeedLockFull(true);

        video.setLockLand(true);

        video.setShowFullAnimation(false);

        video.setShowPauseCover(true);

        // The tag with position 0 marks this player in the shared GSYVideoManager; onPause,
        // onResume and onDestroy act only when the current play tag equals TAG.
        video.setPlayTag(TAG);
        video.setPlayPosition(DEFAULT_VALUE);


        video.getBackButton().setVisibility(View.GONE);

        // Seeks only when the launcher passed a non-zero position, for example 12000 to continue
        // 12 s in.
        if (videoSeek != 0) {
            video.setSeekOnStart(videoSeek);
        }

        // Starts playback at once only if the caller asked for auto play; otherwise the thumbnail
        // stays until the user taps.
        if (autoPlay) {
            video.startPlayLogic();
        }

        video.getFullscreenButton().setOnClickListener(new FullscreenClickListener(this,video));

        video.setVideoAllCallBack(new ShareClickListener(this,jokeListResponse));

    }

    /**
     * Sets all animator durations to 0 and turns off change animations, so inserting a comment at
     * index 1 or updating a row redraws without fades or flicker.
     */
    public void configureItemAnimator() {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    // 点击屏幕的时候，先判断一下，手指点击的地方在不在输入框内，如果不在就把输入框隐藏
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Screen position of the input bar; index 1 is its top edge.
        int[] position = new int[2];
        inputLayout.getLocationOnScreen(position);
        // A touch above the input bar hides the keyboard; the event is still passed on so the
        // tapped view handles it as usual.
        if (ev.getY() < position[1]) {
            InputMethodUtils.hideSoftInput(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share API so the share flow started from the share dialog
        // can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys whichever native ads were created; either may be null if its remote flag was
        // off or the comment ad was never requested.
        if(headerAd!=null){
            headerAd.destroy();
        }
        if(commentAd!=null){
            commentAd.destroy();
        }

        // Releases players only while this screen owns the shared manager, so a player that
        // another screen tagged is left running.
        if (GSYVideoManager.instance().getPlayTag().equals(TAG)) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    @Override
    public void onBackPressed() {

        // Leaving full-screen video consumes the back press; only a second press closes the
        // screen.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }

        // Same result as the back button: the list position plus the current like and collect
        // flags, so the caller can update its row.
        Intent intent = getIntent();
        intent.putExtra(EXTRA_JOKE_LIST_POSITION, listPosition);
        intent.putExtra(EXTRA_HAS_LIKE, joke.hasLiked);
        intent.putExtra(EXTRA_HAS_COLLECT, joke.hasCollected);
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only when the shared manager's current tag is this screen's.
        if (GSYVideoManager.instance().getPlayTag().equals(TAG)) {
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (GSYVideoManager.instance().getPlayTag().equals(TAG)) {
            // Resumes the tagged player; false is passed as the argument to
            // GSYVideoManager.onResume.
            GSYVideoManager.onResume(false);
        }
    }

    /**
     * The context must be an Activity because of the cast below; `from` only goes into the
     * analytics event as "source".
     */
    public static void launch(Context context, JokeListResponse joke, long videoSeek, boolean autoPlay, int from, int listPosition) {
        Intent intent = new Intent(context, JokeDetailsActivity.class);
        intent.putExtra(EXTRA_JOKE_LIST, joke);
        intent.putExtra(EXTRA_VIDEO_SEEK, videoSeek);
        intent.putExtra(EXTRA_AUTO_PLAY, autoPlay);
        intent.putExtra(EXTRA_JOKE_LIST_POSITION, listPosition);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_DETAILS);
        Bundle bundle = new Bundle();
        bundle.putInt("source", from);
        AnalyticsTracker.trackEventWithParams(context, "show_joke_details", bundle);
    }

    @SuppressLint("ResourceType")
    public void applyTheme(boolean isNightMode) {
        int colorMain = isNightMode ? getResources().getColor(R.color.dark_main_color) : getResources().getColor(R.color.light_main_color);
        int textColor = isNightMode ? getResources().getColor(R.color.dark_text_color) : getResources().getColor(R.color.color222222);
        recyclerView.setBackgroundColor(colorMain);
        refreshLayout.setBackgroundColor(colorMain);
        refreshLayout.setPrimaryColors(colorMain);
        header.setAccentColor(textColor);
        footer.setAccentColor(textColor);
        headerLayout.setBackgroundColor(colorMain);
        // Resolves the split line color from the resource id picked for the mode.
        titleLeftLine.setBackgroundColor(getResources().getColor(isNightMode ? R.color.dark_line_color : R.color.common_split_line_light_new));
        backButton.setBackgroundResource(R.drawable.setting_back_night);
        supportView.setBackgroundResource(isNightMode ? R.color.dark_line_color : R.color.color_eeeeee);
        inputLayout.setBackgroundColor(colorMain);
        likeCountText.setTextColor(textColor);
        commentCountText.setTextColor(textColor);
        sendButton.setTextColor(textColor);
        commentInput.setTextColor(textColor);
        commentInput.setHintTextColor(isNightMode?getResources().getColor(R.color.dark_text_color):getResources().getColor(R.color.color888888));

        commentInput.setBackgroundResource(isNightMode?R.drawable.shape_for_joke_edittext_input_dark:R.drawable.shape_for_joke_edittext_input);
        likeIcon.setImageResource(isNightMode ? R.drawable.like_night : R.drawable.like);
        // A liked joke shows the same liked icon in both modes.
        if (joke.hasLiked) {
            likeIcon.setImageResource(R.drawable.liked);
        }
        collectIcon.setImageResource(isNightMode ? R.drawable.collect_night : R.drawable.collect);
        if (joke.hasCollected) {
            collectIcon.setImageResource(R.drawable.collected);
        }
        commentIcon.setImageResource(isNightMode ? R.drawable.comment_night : R.drawable.comment);

        findViewById(R.id.line_view).setBackgroundResource(isNightMode ? R.color.dark_line_color : R.color.color_eeeeee);

        shareButton.setImageResource(isNightMode ? R.drawable.share_night : R.drawable.share_icon);

        // The footer views exist only after initFooterView, so they are checked before recoloring.
        if (null != noCommentImage) {
            noCommentImage.setImageResource(isNightMode ? R.drawable.joke_detail_no_news_night : R.drawable.joke_detail_no_news);
        }

        if(null != noCommentText){
            noCommentText.setTextColor(textColor);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // Reuses the launching Intent as the result, with the same extras that onBackPressed
            // sets.
            Intent intent = getIntent();
            intent.putExtra(EXTRA_JOKE_LIST_POSITION, listPosition);
            intent.putExtra(EXTRA_HAS_LIKE, joke.hasLiked);
            intent.putExtra(EXTRA_HAS_COLLECT, joke.hasCollected);

            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.btn_send) {
            // No network: returns before disabling the button, so it stays clickable.
            if(!NetworkUtils.isConnected()){
                ToastUtils.showShort(R.string.net_work_error);
                return ;
            }
            // Disabled while the comment is handled, to block double sends; each branch below
            // decides when it is enabled again.
            sendButton.setClickable(false);
            String text = commentInput.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                sendButton.setClickable(true);
                ToastUtils.showShort(getString(R.string.fa_biao_null_tips));
                return;
            }

            // Three cases: no valid session starts login; a valid but unbound session refreshes
            // user info with a ShareStateCallback carrying the text; a bound session posts at
            // once.
            if (AccountSession.getInstance(this).isSessionValid()) {
                if (AccountSession.getInstance(this).isBound()) {
                    // Builds a local commentType 2 entry and inserts it at index 1, directly below
                    // the placeholder, before the server answers.
                    JokeCommentResponse jokeCommentResponse = new JokeCommentResponse();
                    jokeCommentResponse.content = text;
                    jokeCommentResponse.commentType = 2;
                    jokeCommentResponse.userIconUrl = AccountSession.getInstance(this).getCurrentUserInfo().userHeadUrl;
                    jokeCommentResponse.userName = AccountSession.getInstance(this).getCurrentUserInfo().userNickName;
                    adapter.addData(1, jokeCommentResponse);
                    commentInput.setText("");
                    InputMethodUtils.hideSoftInput(this);
                    postComment(text);
                    sendButton.setClickable(true);
                    removeFooterView();

                    // Scrolls to the top after 100 ms, giving the insert and keyboard hiding time
                    // to settle.
                    commentInput.postDelayed(new ScrollToFirstRunnable(this), 100);
                } else {
                    AccountSession.getInstance(this).setBindCallback(new ShareStateCallback(this,text));
                    AccountSession.getInstance(this).refreshUserInfo();
                }
            } else {
                sendButton.setClickable(true);
                AccountSession.getInstance(this).startLogin();
                ToastUtils.showShort(R.string.please_login_first);
            }
        } else if (id == R.id.like_count_layout) {
            if(!NetworkUtils.isConnected()){
                ToastUtils.showShort(R.string.net_work_error);
                return ;
            }
            if (AccountSession.getInstance(this).isSessionValid()) {

                if (AccountSession.getInstance(this).isBound()) {
                    // Throttle: with lastLikeTime 5000 and a tap at 5600, 600 is not over 1000, so
                    // nothing toggles, but lastLikeTime still moves to 5600.
                    if(System.currentTimeMillis()-lastLikeTime>likeIntervalMillis){
                        if (joke.hasLiked) {
                            joke.likeCount -= 1;
                            joke.hasLiked = false;
                            likeCountText.setText(CountFormatter.format(joke.likeCount));
                            likeIcon.setImageResource(JokeView.darkMode ? R.drawable.like_night : R.drawable.like);
                            // Status "2" is sent for unlike and "1" for like; the count and icon
                            // change locally before the request.
                            postLike("2");
                        } else {
                            joke.likeCount += 1;
                            joke.hasLiked = true;
                            likeCountText.setText(CountFormatter.format(joke.likeCount));
                            likeIcon.setImageResource(R.drawable.liked);
                            postLike("1");
                        }
                    }
                    // Set on every bound tap, even a throttled one, so quick repeated taps keep
                    // extending the wait.
                    lastLikeTime = System.currentTimeMillis();
                    // A like plays the burst animation from 150 px above the icon; an unlike
                    // clears the timer so the next like is accepted immediately.
                    if(joke.hasLiked){
                        int[] likeIconLocation = new int[2];
                        likeIcon.getLocationOnScreen(likeIconLocation);
                        int x = likeIconLocation[0];
                        int y = likeIconLocation[1];
                        superLikeLayout.launch(x,y-150);
                    }else{
                        lastLikeTime = 0;
                    }

                } else {
                    // Unbound session: the like is toggled locally with the raw count, without
                    // CountFormatter and without a request; LikeStateCallback is registered before
                    // user info is refreshed.
                    if (joke.hasLiked) {
                        joke.likeCount -= 1;
                        joke.hasLiked = false;
                        likeCountText.setText(String.valueOf(joke.likeCount));
                        likeIcon.setImageResource(JokeView.darkMode ? R.drawable.like_night : R.drawable.like);
                    } else {
                        joke.likeCount += 1;
                        joke.hasLiked = true;
                        likeCountText.setText(String.valueOf(joke.likeCount));
                        likeIcon.setImageResource(R.drawable.liked);
                    }

                    AccountSession.getInstance(this).setBindCallback(new LikeStateCallback(this));
                    AccountSession.getInstance(this).refreshUserInfo();
                }
            } else {
                AccountSession.getInstance(this).startLogin();
                ToastUtils.showShort(R.string.please_login_first);
            }
        } else if (id == R.id.comment_count_layout) {
            // Jumps to position 0 of the list.
            recyclerView.scrollToPosition(0);
        } else if (id == R.id.collect_layout) {
            if(!NetworkUtils.isConnected()){
                ToastUtils.showShort(R.string.net_work_error);
                return ;
            }

            if (AccountSession.getInstance(this).isSessionValid()) {
                // Toggles locally first, then posts "1" when the joke is now collected and "2"
                // when it is not.
                if (joke.hasCollected) {
                    joke.hasCollected = false;
                    collectIcon.setImageResource(JokeView.darkMode ? R.drawable.collect_night : R.drawable.collect);
                } else {
                    joke.hasCollected = true;
                    collectIcon.setImageResource(R.drawable.collected);
                }

                postCollect(joke.hasCollected ? "1" : "2");
            } else {
                AccountSession.getInstance(this).startLogin();
                ToastUtils.showShort(R.string.please_login_first);
            }
        }
    }

    /**
     * The signature is the MD5 of user id, timestamp and a fixed suffix; the same timestamp string
     * is sent with the request, so both carry matching values.
     */
    private void postComment(String content) {
        String userid = AccountSession.getInstance(this).getCurrentUserInfo().userUid;
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Utils.str(userid + timestamp + "SIGN_SALT_PLACEHOLDER");
        Injection.providerDataManager().addComment(String.valueOf(joke.id), userid, content, sign, timestamp)//添加评论
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new CommonResponseDebugObserver(this));
    }

    /**
     * Same signing as postComment; the result goes to CommonResponseTraceObserver.
     */
    private void postCollect(String collectStatus) {
        String userid = AccountSession.getInstance(this).getCurrentUserInfo().userUid;
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Utils.str(userid + timestamp + "SIGN_SALT_PLACEHOLDER");
        Injection.providerDataManager().setCollect(String.valueOf(joke.id), userid, collectStatus, sign, timestamp)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new CommonResponseTraceObserver(this));
    }

    /**
     * Same signing scheme; likeStatus is "1" or "2" as chosen in onClick, and the result goes to
     * CommonResponseLogObserver.
     */
    private void postLike(String likeStatus) {
        String userid = AccountSession.getInstance(this).getCurrentUserInfo().userUid;
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = MD5Utils.str(userid + timestamp + "SIGN_SALT_PLACEHOLDER");
        Injection.providerDataManager().setLike(String.valueOf(joke.id), userid, likeStatus, sign, timestamp)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new CommonResponseLogObserver(this));
    }

}
