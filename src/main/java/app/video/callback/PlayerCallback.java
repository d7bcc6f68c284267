package app.video.callback;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

/**
 * The player callback of the joke screens: the player's callback plus onShare, which the share
 * callbacks override to share the joke to the given platform (1 to 5, as ShareUtils takes).
 */
public class PlayerCallback extends GSYSampleCallBack {

    public void onShare(int platformType) {
    }
}
