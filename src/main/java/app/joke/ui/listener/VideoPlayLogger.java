package app.joke.ui.listener;

import com.lornelio.browser.joke.activity.VideoPlayBaseActivity;

import app.video.callback.PlayerCallback;

public class VideoPlayLogger extends PlayerCallback {

    private final VideoPlayBaseActivity activity;

    public VideoPlayLogger(VideoPlayBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes onVideoPrepared straight to the base class with the same message and arguments.
     */
    @Override
    public void onVideoPrepared(String message, Object... args) {
        super.onVideoPrepared(message, args);
    }
}
