/*
 * On click, locks the activity to portrait and then opens the given player in window fullscreen,
 * using the player's own context. Both the activity and the player are fixed at construction.
 */
package app.joke.ui.listener;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.lornelio.browser.joke.activity.VideoPlayBaseActivity;
import com.service.player.video.video.MyStandardVideoPlayer;

public class VideoFullscreenClickListener implements View.OnClickListener {

    private final VideoPlayBaseActivity activity;
    private final MyStandardVideoPlayer player;

    public VideoFullscreenClickListener(VideoPlayBaseActivity activity, MyStandardVideoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        // Orientation is requested before the fullscreen call, so the activity is already portrait
        // when the player switches.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        player.startWindowFullscreen(player.getContext(), true, true);
    }
}
