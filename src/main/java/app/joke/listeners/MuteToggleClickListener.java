/*
 * Flips the adapter-wide silencePlay flag when a video's mute button is tapped, updates this
 * player's button image and asks the adapter to refresh the other mute buttons.
 */
package app.joke.listeners;

import android.view.View;

import com.lornelio.browser.joke.adapter.JokeAdapter;
import com.service.player.video.video.MyStandardVideoPlayer;

import app.res.R2;
import app.video.VideoPlayerManager;

public class MuteToggleClickListener implements View.OnClickListener {
    public final JokeAdapter jokeAdapter;
    public final MyStandardVideoPlayer player;

    public MuteToggleClickListener(JokeAdapter adapter, MyStandardVideoPlayer mvp) {
        jokeAdapter = adapter;
        player = mvp;
    }

    @Override
    public void onClick(View view) {
        jokeAdapter.silencePlay = !jokeAdapter.silencePlay;
        // A fullscreen player keeps its current audio; the new flag is stored but only applied to
        // VideoPlayerManager during inline playback.
        if (!player.isIfCurrentIsFullscreen()) {
            VideoPlayerManager.instance().setMute(jokeAdapter.silencePlay);
        }
        if (jokeAdapter.silencePlay) {
            player.getMuteButton().setBackground(player.getResources().getDrawable(R2.DrawableRes.mute));
        } else {
            player.getMuteButton().setBackground(player.getResources().getDrawable(R2.DrawableRes.volume));
        }
        jokeAdapter.updateMuteButtons();
    }
}
