/*
 * Handles a list video's fullscreen button by locking the hosting activity to portrait and then
 * opening the player's fullscreen window.
 */
package app.joke.listeners;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.lornelio.browser.joke.adapter.JokeAdapter;
import com.service.player.video.video.MyStandardVideoPlayer;

public class JokeVideoFullscreenClickListener implements View.OnClickListener {
    public final JokeAdapter jokeAdapter;
    public final Activity activity;
    public final MyStandardVideoPlayer player;

    public JokeVideoFullscreenClickListener(JokeAdapter adapter, Activity act, MyStandardVideoPlayer mvp) {
        jokeAdapter = adapter;
        activity = act;
        player = mvp;
    }

    @Override
    public void onClick(View view) {
        // The orientation request comes first so the activity is already held in portrait when the
        // fullscreen window is created.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        player.startWindowFullscreen(player.getContext(), true, true);
    }
}
