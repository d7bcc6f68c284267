package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the outside library GSYVideoPlayer (not served by the registry), written from the
 * app's calls: the base of the players, a FrameLayout that knows whether it is shown full screen.
 * The playing is done in StandardGSYVideoPlayer.
 */
public abstract class GSYVideoPlayer extends FrameLayout {

    protected boolean mIfCurrentIsFullscreen;

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }
}
