package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Stand-in for the outside library GSYVideoPlayer (not served by the registry), written from the
 * app's calls: the one manager that knows the player now playing, with the tag and position that
 * player was given, and pauses, resumes, mutes or releases it.
 */
public class GSYVideoManager {

    private static GSYVideoManager sInstance;

    private StandardGSYVideoPlayer mListener;
    private String mPlayTag = "";
    private int mPlayPosition = -22;
    private boolean mNeedMute;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** The player now playing, or null. */
    public StandardGSYVideoPlayer listener() {
        return mListener;
    }

    public void setListener(StandardGSYVideoPlayer listener) {
        mListener = listener;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    /** Mutes or unmutes the player now playing and the ones started later. */
    public void setNeedMute(boolean needMute) {
        mNeedMute = needMute;
        if (mListener != null) {
            mListener.applyMute();
        }
    }

    public boolean isNeedMute() {
        return mNeedMute;
    }

    /** Stops the player now playing and shows its cover again. */
    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = instance().mListener;
        instance().mListener = null;
        if (player != null) {
            player.release();
        }
    }

    public static void onPause() {
        if (instance().mListener != null) {
            instance().mListener.onVideoPause();
        }
    }

    public static void onResume(boolean seek) {
        if (instance().mListener != null) {
            instance().mListener.onVideoResume();
        }
    }

    /**
     * Takes a player that is full screen in the activity's content view back to its place.
     * Returns false when none is full screen, so the caller goes on with its own back handling.
     */
    public static boolean backFromWindowFull(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        for (int i = content == null ? 0 : content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof StandardGSYVideoPlayer && ((StandardGSYVideoPlayer) child).isIfCurrentIsFullscreen()) {
                ((StandardGSYVideoPlayer) child).exitWindowFullscreen();
                return true;
            }
        }
        return false;
    }
}
