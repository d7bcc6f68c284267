/*
 * Binds a feed of joke entries into RecyclerView rows of four view types: video (1), picture (2),
 * text (3) and native ad (4). convert dispatches on the row's view type. The video, picture and
 * text binders all run bindCommon first, which fills the author, content,
 * like/comment/collect/share bar and the hot-comment block. bindVideo then configures the player
 * and sizes it through adjustVideoLayout or setDefaultVideoLayout, while bindAd pulls a native ad
 * from JokeAdManager. Row listeners receive this adapter and can reach its public flags and
 * postLike/postCollect, which send signed requests off the UI thread.
 */
package com.lornelio.browser.joke.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.account.AccountManager;
import com.bc.datalayer.Injection;
import com.bc.datalayer.model.JokeCommentResponse;
import com.bc.datalayer.model.JokeListResponse;
import com.bc.mediation.sdk.ad.nativead.BcNativeAd;
import com.bc.mediation.sdk.bean.NativeAdInfo;
import com.bc.superlike.SuperLikeLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lornelio.browser.joke.view.JokeView;
import com.lornelio.browser.joke.view.MultiImageView;
import com.lornelio.browser.view.ExpandTextView;
import com.service.player.video.video.MyStandardVideoPlayer;

import app.context.util.DensityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import app.user.AccountSession;
import app.cloud.CloudManager;
import app.joke.ad.JokeAdManager;
import app.joke.listeners.JokeAccountCallback;
import app.joke.listeners.AdCloseClickListener;
import app.joke.listeners.JokeCollectClickListener;
import app.joke.listeners.JokeResponseLogSubscriber;
import app.joke.listeners.JokeCommentClickListener;
import app.joke.listeners.JokeImageClickListener;
import app.joke.listeners.JokeContentClickListener;
import app.joke.listeners.JokeVideoFullscreenClickListener;
import app.joke.listeners.JokeLikeClickListener;
import app.joke.listeners.JokeResponseSubscriber;
import app.joke.listeners.JokeMoreCommentClickListener;
import app.joke.listeners.MuteToggleClickListener;
import app.joke.listeners.JokeShareClickListener;
import app.joke.listeners.JokeVideoCallback;
import app.joke.helper.MultiImageBuilder;
import app.joke.helper.ShareDialog;
import app.browser.ui.TouchFallbackMovement;
import app.browser.base.util.CollectionUtil;
import app.context.format.CountFormatter;
import com.bc.image.ImageLoader;
import com.zalnenor.utils.MD5Utils;
import shared.ui.res.R2;

import java.util.List;

/**
 * Each item's view type must be one of the four keys registered in the constructor, since the base
 * adapter only has layouts for those.
 */
public class JokeAdapter extends BaseMultiItemQuickAdapter<JokeListResponse, BaseViewHolder> {

    /**
     * Read only when a video row binds at adapter position 0, so changing it affects rows bound
     * afterwards, not a video already playing.
     */
    public boolean autoPlay;
    public static final String TAG = "JokeAdapter";

    public ShareDialog presenter;

    public SuperLikeLayout superLikeLayout;
    /**
     * Chooses between the mute and volume icons in both bindVideo and updateMuteButtons, so after
     * changing it a call to updateMuteButtons brings already-visible rows in line.
     */
    public boolean silencePlay;
    /**
     * When false, every ad row hides its close button; read once at construction.
     */
    public boolean adButtonSwitch;

    public long lastClickTime;// 上次点击时间
    public long clickInterval = 1 * 1000; // 设置的间隔时间

    /**
     * Created during field initialisation, before the constructor body runs, and bound to this
     * adapter instance.
     */
    public AccountManager.Callback accountCallback = new JokeAccountCallback(this);

    /**
     * Maps each view type to its layout; the base adapter picks the layout from the type each item
     * reports.
     */
    public JokeAdapter(List<JokeListResponse> data, boolean autoPlay, Context context, SuperLikeLayout superLikeLayout) {
        super(data);
        this.autoPlay = autoPlay;
        // Assigned here so resource lookups in the binders and the static getContext use the
        // caller's context.
        mContext = context;
        this.superLikeLayout = superLikeLayout;
        addItemType(3, R2.LayoutRes.item_joke_style_txt);
        addItemType(2, R2.LayoutRes.item_joke_style_picture);
        addItemType(1, R2.LayoutRes.item_joke_style_video);
        addItemType(4, R2.LayoutRes.item_joke_ad);

        // Both cloud flags are read once per adapter with true as the fallback, so later cloud
        // changes need a new adapter.
        silencePlay = CloudManager.getInstance().getBoolean("is_silence_play_video", true);
        adButtonSwitch = CloudManager.getInstance().getBoolean("ad_btn_switch", true);
    }

    /**
     * Any view type other than 1 to 4 binds nothing and leaves the recycled row as it was.
     */
    @Override
    public void convert(BaseViewHolder helper, final JokeListResponse item) {
        int type = helper.getItemViewType();
        switch (type) {
            case 1:
                bindVideo(helper, item);
                break;
            case 2:
                bindPicture(helper, item);
                break;
            case 3:
                bindText(helper, item);
                break;
            case 4:
                bindAd(helper, item);
                break;
        }
    }

    /**
     * bindCommon runs before the empty-list check, so the text and action bar are still filled
     * when an entry has no video; otherwise only the first video entry is used.
     */
    private void bindVideo(BaseViewHolder helper, JokeListResponse jokeListResponse) {
        bindCommon(helper, jokeListResponse);
        if (CollectionUtil.isEmpty(jokeListResponse.videoInfoList)) {
            return;
        }
        MyStandardVideoPlayer standardGSYVideoPlayer = helper.getView(R2.IdRes.video_player);
        ImageView cornerView = helper.getView(R2.IdRes.corner_view);
        // The corner overlay is redrawn on every bind so a recycled row follows the current
        // dark-mode flag.
        if (JokeView.darkMode) {
            cornerView.setBackgroundResource(R2.DrawableRes.corner_night);
        } else {
            cornerView.setBackgroundResource(R2.DrawableRes.corner_day);
        }
        // A fresh thumbnail view is built on each bind and handed to the player through
        // setThumbImageView further down.
        ImageView imageView = new ImageView(standardGSYVideoPlayer.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Sizes the player and corner overlay from the first video's "width:height" string before
        // the thumbnail loads.
        adjustVideoLayout(standardGSYVideoPlayer, cornerView, jokeListResponse.videoInfoList.get(0).size);
        // Image loading failures are caught and printed so the rest of the player setup still
        // runs; the default drawable serves both as placeholder and error image.
        try {
            Glide.with(standardGSYVideoPlayer.getContext())
                    .load(jokeListResponse.videoInfoList.get(0).thumbnailUrl)
                    .placeholder(R2.DrawableRes.joke_load_video_default)
                    .error(R2.DrawableRes.joke_load_video_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        // The row's context is cast to Activity because the fullscreen listener needs an Activity.
        final Activity activity = (Activity) helper.getConvertView().getContext();
        if (activity == null) {
            return;
        }
        standardGSYVideoPlayer.setshowMute(true);
        standardGSYVideoPlayer.setUp(jokeListResponse.videoInfoList.get(0).videoUrl, true, "");
        standardGSYVideoPlayer.setIsTouchWiget(true);
        standardGSYVideoPlayer.setThumbImageView(imageView);
        standardGSYVideoPlayer.setRotateViewAuto(true);
        standardGSYVideoPlayer.setRotateWithSystem(false);
        standardGSYVideoPlayer.setAutoFullWithSize(true);
        standardGSYVideoPlayer.setNeedLockFull(true);
        standardGSYVideoPlayer.setLockLand(true);
        standardGSYVideoPlayer.setShowPauseCover(true);
        standardGSYVideoPlayer.setShowFullAnimation(false);
        // The tag and the adapter position mark which row this player belongs to, letting the
        // player tell recycled rows apart.
        standardGSYVideoPlayer.setPlayTag(TAG);
        standardGSYVideoPlayer.setPlayPosition(helper.getAdapterPosition());
        standardGSYVideoPlayer.getBackButton().setVisibility(View.GONE);
        standardGSYVideoPlayer.setNeedShowWifiTip(true);
        // Only the top row auto-starts, and only when autoPlay is set.
        if (helper.getAdapterPosition() == 0 && autoPlay) {
            standardGSYVideoPlayer.startPlayLogic();
        }
        // Same icon choice as updateMuteButtons; both must stay in step with silencePlay.
        if(silencePlay) {
            standardGSYVideoPlayer.getMuteButton().setBackground(standardGSYVideoPlayer.getResources().getDrawable(R2.DrawableRes.mute));
        }else{
            standardGSYVideoPlayer.getMuteButton().setBackground(standardGSYVideoPlayer.getResources().getDrawable(R2.DrawableRes.volume));
        }

        //点击静音按钮，控制视频是否静音播放
        standardGSYVideoPlayer.getMuteButton().setOnClickListener(new MuteToggleClickListener(this, standardGSYVideoPlayer));
        // The mute, fullscreen and playback callbacks are rebuilt on every bind so they capture
        // this row's player and entry rather than a recycled one.
        standardGSYVideoPlayer.getFullscreenButton().setOnClickListener(new JokeVideoFullscreenClickListener(this, activity, standardGSYVideoPlayer));
        standardGSYVideoPlayer.setVideoAllCallBack(new JokeVideoCallback(this, jokeListResponse));
    }

    /**
     * Shared by the video, picture and text rows; dark mode is read once at the start so every
     * view in the row uses the same theme.
     */
    private void bindCommon(BaseViewHolder helper, final JokeListResponse jokeListResponse) {
        final boolean darkMode = JokeView.darkMode;
        // Used for content, counts and action labels; user names use a lighter grey in day mode
        // instead.
        @ColorInt
        int textColor = darkMode ? mContext.getResources().getColor(R2.ColorRes.dark_text_color) :
                mContext.getResources().getColor(R2.ColorRes.color222222);
        helper.setText(R2.IdRes.tv_user_name, jokeListResponse.userName);
        helper.setTextColor(R2.IdRes.tv_user_name, darkMode ? mContext.getResources().getColor(R2.ColorRes.dark_text_color) :
                mContext.getResources().getColor(R2.ColorRes.color888888));
        ImageLoader.load(mContext, jokeListResponse.userIconUrl, R2.DrawableRes.default_head, (ImageView) helper.getView(R2.IdRes.img_head));

        ExpandTextView expandableTextView = helper.getView(R2.IdRes.tv_content);
        expandableTextView.setMovementMethod(TouchFallbackMovement.getInstance());
        expandableTextView.setTextColor(textColor);
        if (!TextUtils.isEmpty(jokeListResponse.content)) {
            // Content is trimmed before display, and the view is hidden when content is null or
            // empty.
            expandableTextView.setText(jokeListResponse.content.trim(), false);
            expandableTextView.setVisibility(View.VISIBLE);
        } else {
            expandableTextView.setVisibility(View.GONE);
        }
        expandableTextView.setOnClickListener(new JokeContentClickListener(this, helper, jokeListResponse));
        helper.setText(R2.IdRes.tv_like_count, CountFormatter.format(jokeListResponse.likeCount));
        helper.setTextColor(R2.IdRes.tv_like_count, textColor);

        ImageView likeImg = helper.getView(R2.IdRes.image_like_count);
        // The themed base icon is set first and then replaced by the liked icon, so a liked entry
        // shows the same icon in both themes.
        likeImg.setImageResource(darkMode ? R2.DrawableRes.like_night : R2.DrawableRes.like);
        if (jokeListResponse.hasLiked) {
            likeImg.setImageResource(R2.DrawableRes.liked);
        }
        // The like listener receives the icon view and the dark-mode flag captured at this bind.
        helper.getView(R2.IdRes.like_count_layout).setOnClickListener(new JokeLikeClickListener(this, jokeListResponse, helper, likeImg, darkMode));

        helper.setText(R2.IdRes.tv_comment_count, CountFormatter.format(jokeListResponse.commentCount));
        helper.setTextColor(R2.IdRes.tv_comment_count, textColor);
        helper.setImageResource(R2.IdRes.image_comment_count, darkMode ? R2.DrawableRes.comment_night : R2.DrawableRes.comment);
        helper.getView(R2.IdRes.comment_count_layout).setOnClickListener(new JokeCommentClickListener(this, helper, jokeListResponse));

        helper.setTextColor(R2.IdRes.tv_collect, textColor);
        ImageView collectImg = helper.getView(R2.IdRes.image_collect);
        // Same two-step icon choice as the like button, overridden when the entry is already
        // collected.
        collectImg.setImageResource(darkMode ? R2.DrawableRes.collect_night : R2.DrawableRes.collect);
        if (jokeListResponse.hasCollected) {
            collectImg.setImageResource(R2.DrawableRes.collected);
        }
        helper.getView(R2.IdRes.collect_layout).setOnClickListener(new JokeCollectClickListener(this, jokeListResponse, collectImg,darkMode));

        helper.setTextColor(R2.IdRes.tv_share, textColor);
        helper.setImageResource(R2.IdRes.image_share, darkMode ? R2.DrawableRes.share_night : R2.DrawableRes.share_icon);
        helper.getView(R2.IdRes.share_layout).setOnClickListener(new JokeShareClickListener(this, jokeListResponse));

        // The hot-comment block appears only when the entry carries commentInfo; otherwise the
        // whole block is hidden.
        if (jokeListResponse.commentInfo != null) {
            helper.getView(R2.IdRes.comment_layout).setVisibility(View.VISIBLE);
            helper.setText(R2.IdRes.tv_user_name_comment, jokeListResponse.commentInfo.userName);
            helper.setTextColor(R2.IdRes.tv_user_name_comment, darkMode ? mContext.getResources().getColor(R2.ColorRes.dark_text_color) :
                    mContext.getResources().getColor(R2.ColorRes.color888888));

            JokeCommentResponse commentInfo = jokeListResponse.commentInfo;
            if (commentInfo != null && !TextUtils.isEmpty(commentInfo.content)) {
                helper.setText(R2.IdRes.tv_comment, jokeListResponse.commentInfo.content);
                helper.getView(R2.IdRes.tv_comment).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R2.IdRes.tv_comment).setVisibility(View.GONE);
            }
            helper.setTextColor(R2.IdRes.tv_comment, textColor);
            ImageLoader.load(mContext, jokeListResponse.commentInfo.userIconUrl, R2.DrawableRes.default_head, (ImageView) helper.getView(R2.IdRes.image_head_comment));
            helper.getView(R2.IdRes.btn_more_comment).setOnClickListener(new JokeMoreCommentClickListener(this, helper, jokeListResponse));
        } else {
            helper.getView(R2.IdRes.comment_layout).setVisibility(View.GONE);
        }
        // The background is set in both cases so a recycled row has the right theme if the block
        // becomes visible on a later bind.
        helper.setBackgroundRes(R2.IdRes.comment_layout, darkMode ? R2.DrawableRes.shape_for_joke_hot_comment_night : R2.DrawableRes.shape_for_joke_hot_comment);

        MultiImageView commentImageView = helper.getView(R2.IdRes.image_view_comment);
        // commentInfo may be null here; the comment image grid is shown only when the builder
        // returns a non-empty list.
        List<MultiImageView.ItemBean> itemBeanList = MultiImageBuilder.buildMediaItems(jokeListResponse.commentInfo, jokeListResponse.id);
        if (itemBeanList != null && !itemBeanList.isEmpty()) {
            commentImageView.setVisibility(View.VISIBLE);
            commentImageView.setItemBeanList(itemBeanList);
            commentImageView.setOnItemClickListener(new JokeImageClickListener(this));
        } else {
            commentImageView.setVisibility(View.GONE);
        }
        // The divider colour follows the theme.
        helper.getView(R2.IdRes.line_view).setBackgroundResource(darkMode ? R2.ColorRes.dark_line_color : R2.ColorRes.color_eeeeee);
    }

    /**
     * The image grid is hidden when the picture list is empty; text and buttons come from
     * bindCommon.
     */
    private void bindPicture(BaseViewHolder helper, final JokeListResponse item) {
        bindCommon(helper, item);
        MultiImageView multiImageView = helper.getView(R2.IdRes.image_view);
        if (item != null && !item.picUrlList.isEmpty()) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setList( item.picUrlList);
            multiImageView.setOnItemClickListener(new JokeImageClickListener(this));
        } else {
            multiImageView.setVisibility(View.GONE);
        }

    }

    private void bindText(BaseViewHolder helper, final JokeListResponse jokeListResponse) {
        bindCommon(helper, jokeListResponse);
    }


    /**
     * Keeps the ad already attached to the entry while JokeAdManager still reports it valid, so
     * rebinding the same row shows the same ad. Example: no ad gives refreshNative true and a
     * cached ad is fetched; a valid ad gives false and is kept; an expired ad gives true and is
     * replaced.
     */
    private void bindAd(BaseViewHolder helper, final JokeListResponse jokeListResponse) {
        final boolean darkMode = JokeView.darkMode;
        boolean refreshNative = true;
        if (jokeListResponse.ad != null) {
            refreshNative = !JokeAdManager.getNativeAd().isAdValid(jokeListResponse.ad);
        }
        if (refreshNative) {
            jokeListResponse.ad = JokeAdManager.getNativeAd().getCacheAd();
            Log.d(TAG, "assembleNativeAd: " + jokeListResponse.ad);
        }

        FrameLayout adParent = helper.getView(R2.IdRes.ad_parent);
        // Cleared before the checks so a recycled container never shows a previous ad; with no
        // valid ad or no ad view, the row stays empty.
        adParent.removeAllViews();
        if (!(jokeListResponse.ad != null && JokeAdManager.getNativeAd().isAdValid(jokeListResponse.ad))) {
            return;
        }

        View adView = JokeAdManager.getNativeAd().getNativeAdView(jokeListResponse.ad, null);
        if (adView == null) {
            return;
        }
        adParent.addView(adView);
        // Colours the title found through the row holder, which by now contains the newly added ad
        // view.
        helper.setTextColor(R2.IdRes.ad_title, darkMode ? mContext.getResources().getColor(R2.ColorRes.dark_text_color) :
                mContext.getResources().getColor(R2.ColorRes.color222222));
        TextView adTv = adView.findViewById(R2.IdRes.ad_title);
        adTv.setVisibility(View.VISIBLE);
        BcNativeAd ad = jokeListResponse.ad;
        if (ad != null) {
            NativeAdInfo info = ad.getInfo();
            // The ad title is written into the title view only when the ad info's text is empty.
            if (info != null && TextUtils.isEmpty(info.text)) {
                adTv.setText(info.title);
            }
        }
        View closeButton = adView.findViewById(R2.IdRes.close);
        View lineView = adView.findViewById(R2.IdRes.line_view);
        lineView.setBackgroundResource(darkMode ? R2.ColorRes.dark_line_color : R2.ColorRes.color_eeeeee);
        // The close button follows the cloud switch, and its listener is attached in both cases.
        if (!adButtonSwitch) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        closeButton.setOnClickListener(new AdCloseClickListener(this, helper));
    }

    /**
     * The context the adapter was built with, for the row listeners in app.joke.listeners.
     */
    public static Context getContext(JokeAdapter adapter) {
        return adapter.mContext;
    }

    /**
     * Affects only rows bound after the call, because autoPlay is checked inside bindVideo.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }


    /**
     * Parses "width:height". Example: "720:1280" gives 720 <= 1280, so the player becomes a square
     * of screen width minus 30dp with a background drawable. "1280:720", a string without exactly
     * one colon, or a non-number falls back to setDefaultVideoLayout. An empty size returns
     * without touching the layout.
     */
    private void adjustVideoLayout(MyStandardVideoPlayer standardGsyVideoPlayer, ImageView imageView, String videoSize) {
        try {
            Log.d(TAG, "setLayoutParams: " + videoSize + "-----" + ScreenUtils.getScreenWidth());
            if (TextUtils.isEmpty(videoSize)) {
                return;
            }
            String[] strings = videoSize.split(":");
            if (strings.length != 2) {
                setDefaultVideoLayout(standardGsyVideoPlayer, imageView);
                return;
            }

            int width = Integer.parseInt(strings[0]);
            int height = Integer.parseInt(strings[1]);

            // 视频是长视频，需要添加背景图
            if ((float) width <= height) {
                // The cast requires the player to sit in a FrameLayout; the corner overlay
                // receives the same params object, so both share one size.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) standardGsyVideoPlayer.getLayoutParams();
                layoutParams.width = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(30.0F);
                layoutParams.height = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(30.0F);
                standardGsyVideoPlayer.setLayoutParams(layoutParams);
                imageView.setLayoutParams(layoutParams);
                standardGsyVideoPlayer.getRootView().setBackgroundDrawable(standardGsyVideoPlayer.getContext().getDrawable(R2.DrawableRes.video_play_bg));
            } else {
                setDefaultVideoLayout(standardGsyVideoPlayer, imageView);
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            setDefaultVideoLayout(standardGsyVideoPlayer, imageView);
        }
    }

    /**
     * Sets full width and a fixed 200dp height, and resets the root background to black in place
     * of the portrait-video drawable.
     */
    private void setDefaultVideoLayout(MyStandardVideoPlayer standardGsyVideoPlayer, ImageView imageView) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) standardGsyVideoPlayer.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = DensityUtils.dp2px(200.0F);
        standardGsyVideoPlayer.setLayoutParams(layoutParams);
        imageView.setLayoutParams(layoutParams);
        standardGsyVideoPlayer.getRootView().setBackgroundColor(standardGsyVideoPlayer.getContext().getResources().getColor(R2.ColorRes.black));
    }


    /**
     * 点赞
     */
    public void postLike(String sharedId, String likeType) {
        String uid = AccountSession.getInstance(mContext).getCurrentUserInfo().userUid;
        String ts = String.valueOf(System.currentTimeMillis());
        String sign = MD5Utils.str(uid + ts + "YOUR_APP_SECRET");
        Injection.providerDataManager().setLike(likeType, uid, sharedId, sign, ts)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new JokeResponseSubscriber(this));
    }

    /**
     * Walks the visible range of the layout manager and refreshes the mute icon on each row that
     * has a video player; rows without one are skipped. The cast assumes a LinearLayoutManager.
     */
    public void updateMuteButtons() {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) return;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (null != linearLayoutManager) {
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
                if (null != holder) {
                    MyStandardVideoPlayer standardGSYVideoPlayer = holder.getView(R2.IdRes.video_player);
                    if (null != standardGSYVideoPlayer) {
                        if(silencePlay) {
                            standardGSYVideoPlayer.getMuteButton().setBackground(standardGSYVideoPlayer.getResources().getDrawable(R2.DrawableRes.mute));
                        }else{
                            standardGSYVideoPlayer.getMuteButton().setBackground(standardGSYVideoPlayer.getResources().getDrawable(R2.DrawableRes.volume));
                        }
                    }
                }
            }
        }
    }

    /**
     * 收藏
     */
    public void postCollect(String sharedId, String collType) {
        String uid = AccountSession.getInstance(mContext).getCurrentUserInfo().userUid;
        String ts = String.valueOf(System.currentTimeMillis());
        String sign = MD5Utils.str(uid + ts + "YOUR_APP_SECRET");
        Injection.providerDataManager().setCollect(collType, uid, sharedId, sign, ts)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new JokeResponseLogSubscriber(this));
    }
}
