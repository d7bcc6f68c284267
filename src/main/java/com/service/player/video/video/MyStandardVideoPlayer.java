package com.service.player.video.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The app's video player: the standard player plus a mute button in its bottom-left corner,
 * hidden until setshowMute(true). The button only shows; its icon and click are set by the
 * callers. (Corner and default visibility are guesses.)
 */
public class MyStandardVideoPlayer extends StandardGSYVideoPlayer {

    public ImageView muteButton;

    public MyStandardVideoPlayer(Context context) {
        this(context, null);
    }

    public MyStandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        muteButton = new ImageView(context);
        muteButton.setVisibility(GONE);
        addView(muteButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.START));
    }

    public ImageView getMuteButton() {
        return muteButton;
    }

    public void setshowMute(boolean showMute) {
        muteButton.setVisibility(showMute ? VISIBLE : GONE);
    }
}
