package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Stand-in for the outside library GSYVideoPlayer (not served by the registry), written from the
 * app's calls: a player on android.widget.VideoView. Until it plays it shows the cover view and a
 * start icon; a tap starts it, pauses it or resumes it. Starting one player releases the one the
 * manager held before; the volume follows the manager's mute setting. startWindowFullscreen moves
 * this same player into the activity's content view (a second call, or
 * GSYVideoManager.backFromWindowFull, puts it back). The look-and-feel options (touch gestures,
 * rotation, lock, animation, pause cover, Wi-Fi tip) are taken and not acted on.
 */
public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    private final VideoView mVideoView;
    private final FrameLayout mThumbImageViewLayout;
    private final ImageView mStartButton;
    private final ImageView mBackButton;
    private final ImageView mFullscreenButton;

    private String mUrl;
    private String mTitle;
    private String mPlayTag = "";
    private int mPlayPosition = -22;
    private long mSeekOnStart;
    private boolean mStarted;
    private GSYSampleCallBack mVideoAllCallBack;
    private MediaPlayer mMediaPlayer;

    private ViewGroup mNormalParent;
    private ViewGroup.LayoutParams mNormalParams;
    private int mNormalIndex;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        mStartButton = newButton(android.R.drawable.ic_media_play, size, Gravity.CENTER);
        mBackButton = newButton(android.R.drawable.ic_menu_revert, size, Gravity.TOP | Gravity.START);
        mFullscreenButton = newButton(android.R.drawable.ic_menu_zoom, size, Gravity.BOTTOM | Gravity.END);

        mVideoView.setOnPreparedListener(mp -> {
            mMediaPlayer = mp;
            applyMute();
            if (mSeekOnStart > 0) {
                mVideoView.seekTo((int) mSeekOnStart);
                mSeekOnStart = 0;
            }
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onVideoPrepared(mUrl, mTitle, this);
            }
        });
        mVideoView.setOnCompletionListener(mp -> showCover());
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            showCover();
            return true;
        });
        setOnClickListener(v -> {
            if (!mStarted) {
                startPlayLogic();
            } else if (mVideoView.isPlaying()) {
                onVideoPause();
            } else {
                onVideoResume();
            }
        });
        mStartButton.setOnClickListener(v -> startPlayLogic());
    }

    private ImageView newButton(int icon, int size, int gravity) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(icon);
        addView(button, new LayoutParams(size, size, gravity));
        return button;
    }

    private void showCover() {
        mStarted = false;
        mMediaPlayer = null;
        mThumbImageViewLayout.setVisibility(VISIBLE);
        mStartButton.setVisibility(VISIBLE);
    }

    /** Sets this player's volume to the manager's mute setting. */
    public void applyMute() {
        float volume = GSYVideoManager.instance().isNeedMute() ? 0f : 1f;
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(volume, volume);
            }
        } catch (IllegalStateException e) {
            // The VideoView has let go of this media player already.
            mMediaPlayer = null;
        }
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitle = title;
        return true;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startPlayLogic() {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() != null && manager.listener() != this) {
            GSYVideoManager.releaseAllVideos();
        }
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        mStarted = true;
        mThumbImageViewLayout.setVisibility(GONE);
        mStartButton.setVisibility(GONE);
        mVideoView.setVideoURI(Uri.parse(mUrl));
        mVideoView.start();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onVideoStart(mUrl, mTitle, this);
        }
    }

    public void onVideoPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onVideoPause(mUrl, mTitle, this);
            }
        }
    }

    public void onVideoResume() {
        if (mStarted) {
            mVideoView.start();
        }
    }

    /** Stops playback and shows the cover again. */
    public void release() {
        mVideoView.stopPlayback();
        showCover();
    }

    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (mIfCurrentIsFullscreen) {
            exitWindowFullscreen();
            return;
        }
        ViewGroup content = getRootView().findViewById(android.R.id.content);
        if (content == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        mNormalParent = (ViewGroup) getParent();
        mNormalIndex = mNormalParent.indexOfChild(this);
        mNormalParams = getLayoutParams();
        moveTo(content, -1, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIfCurrentIsFullscreen = true;
    }

    /** Puts a full-screen player back where it was. */
    public void exitWindowFullscreen() {
        if (mIfCurrentIsFullscreen) {
            moveTo(mNormalParent, mNormalIndex, mNormalParams);
            mIfCurrentIsFullscreen = false;
        }
    }

    // The VideoView lets go of its media when it leaves the window, so the position and the
    // playing state are handed to it again; it reopens the media when it is shown again.
    private void moveTo(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
        int position = mVideoView.getCurrentPosition();
        boolean playing = mVideoView.isPlaying();
        ((ViewGroup) getParent()).removeView(this);
        parent.addView(this, index, params);
        if (mStarted) {
            mVideoView.seekTo(position);
            if (playing) {
                mVideoView.start();
            }
        }
    }

    /** The playing position in milliseconds, 0 while not started. */
    public long getCurrentPositionWhenPlaying() {
        return mStarted ? mVideoView.getCurrentPosition() : 0;
    }

    public void setVideoAllCallBack(GSYSampleCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
    }

    public void setNeedLockFull(boolean needLockFull) {
    }

    public void setLockLand(boolean lockLand) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setShowPauseCover(boolean showPauseCover) {
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
    }
}
