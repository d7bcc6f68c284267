/*
 * Click handler that locks the activity to portrait, then opens the given video player in window
 * fullscreen mode, using the player's own context with both boolean options set to true.
 */
package app.joke.detail;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.lornelio.browser.joke.JokeDetailsActivity;
import com.service.player.video.video.MyStandardVideoPlayer;

public class FullscreenClickListener implements View.OnClickListener {
    public final JokeDetailsActivity activity;
    public final MyStandardVideoPlayer player;

    public FullscreenClickListener(JokeDetailsActivity activity, MyStandardVideoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        player.startWindowFullscreen(player.getContext(), true, true);
    }
}
