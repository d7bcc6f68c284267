/*
 * Sets up a GSY video player for a list row and ties the shared player to the activity lifecycle.
 * startPlay builds a Glide-loaded cover and sets the URL with caching. It also sets rotation,
 * full-screen locking, the play tag and position, then attaches the full-screen click handler and
 * a playback callback. onPause, onResume and onDestroy act on the global player only when its tag
 * equals getPlayTag. The back key first leaves window full screen.
 */
package com.lornelio.browser.joke.activity;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.service.player.video.video.MyStandardVideoPlayer;

import app.joke.ui.listener.VideoFullscreenClickListener;
import app.joke.ui.listener.VideoPlayLogger;
import app.res.base.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class VideoPlayBaseActivity extends AppCompatActivity {
    public void startPlay(final Activity activity, MyStandardVideoPlayer player, String videoImageUrl, String url, String playTag, int position, long seekOnStart) {


        // A new cover view is made on each call and filled by Glide, which shows the default
        // drawable while loading and on error; a failure to start the load is only logged.
        ImageView imageView = new ImageView(player.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            Glide.with(player.getContext())
                    .load(videoImageUrl)
                    .placeholder(R.drawable.joke_load_video_default)
                    .error(R.drawable.joke_load_video_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Detaches the cover from any parent so the player can add it as its thumbnail.
        if (imageView.getParent() != null) {
            ViewGroup parent = (ViewGroup) imageView.getParent();
            parent.removeView(imageView);
        }
        // A null activity stops here, after the cover load has already begun but before the player
        // is touched.
        if (activity == null) return;
        //设置自定义素材
        player.setUp(url, true, "");
        //增加封面
        player.setIsTouchWiget(true);
        player.setThumbImageView(imageView);
        //设置旋转
        player.setRotateViewAuto(true);
        player.setRotateWithSystem(false);
        //是否需要全屏锁定屏幕功能
        player.setNeedLockFull(true);
        //锁屏横屏
        player.setLockLand(true);
        player.setShowPauseCover(true);
        player.setShowFullAnimation(false);

        player.setPlayTag(playTag);
        player.setPlayPosition(position);
        player.getBackButton().setVisibility(View.GONE);

        player.setNeedShowWifiTip(true);
        // A seekOnStart of 0 keeps the player's default start; any other value is passed on as the
        // start offset.
        if (seekOnStart != 0)
            player.setSeekOnStart(seekOnStart);

        player.getFullscreenButton().setOnClickListener(new VideoFullscreenClickListener(this,player));
        player.setVideoAllCallBack(new VideoPlayLogger(this));
    }

    /**
     * The lifecycle checks compare the global tag with this value, so with the empty default they
     * act only on a player tagged with an empty string.
     */
    public String getPlayTag() {
        return "";
    }

    @Override
    public void onPause() {
        super.onPause();
        if (GSYVideoManager.instance().getPlayTag().equals(getPlayTag())) {
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (GSYVideoManager.instance().getPlayTag().equals(getPlayTag())) {
            GSYVideoManager.onResume(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (GSYVideoManager.instance().getPlayTag().equals(getPlayTag())) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    @Override
    public void onBackPressed() {
        // backFromWindowFull returns true when it has closed a full-screen player, which consumes
        // the back press.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }


}
