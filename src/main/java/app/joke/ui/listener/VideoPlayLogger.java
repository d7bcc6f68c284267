package app.joke.ui.listener;

import com.lornelio.browser.joke.activity.VideoPlayBaseActivity;

import f.s.a.a.e.d_2;

public class VideoPlayLogger extends d_2 {

    private final VideoPlayBaseActivity activity;

    public VideoPlayLogger(VideoPlayBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes s straight to the base class with the same message and arguments.
     */
    @Override
    public void s(String message, Object... args) {
        super.s(message, args);
    }
}
