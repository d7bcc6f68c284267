package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for the outside library GSYVideoPlayer (not served by the registry), written from the
 * app's calls: the player's callback with empty bodies, to be overridden. The player calls each
 * with its URL and (title, player) as the extra arguments.
 */
public class GSYSampleCallBack {

    /** Playback was asked to start. */
    public void onVideoStart(String url, Object... objects) {
    }

    /** The media is prepared and plays. */
    public void onVideoPrepared(String url, Object... objects) {
    }

    /** Playback was paused. */
    public void onVideoPause(String url, Object... objects) {
    }
}
