package app.video;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * The joke screens' video player manager, over GSYVideoManager: mutes the player now playing and
 * reacts to a swipe of the joke tabs. (Guesses: a swipe pauses the video now playing, and a newly
 * selected tab releases it, so a tab that is left does not go on playing.)
 */
public class VideoPlayerManager {

    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    public static VideoPlayerManager instance() {
        return INSTANCE;
    }

    public void setMute(boolean mute) {
        GSYVideoManager.instance().setNeedMute(mute);
    }

    public static void onPageScroll() {
        GSYVideoManager.onPause();
    }

    public static void onPageSelect() {
        GSYVideoManager.releaseAllVideos();
    }
}
