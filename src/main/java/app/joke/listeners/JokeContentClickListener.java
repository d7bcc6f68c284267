/*
 * Opens the joke detail screen when a list item's content is tapped. It hands over the joke, the
 * current playback position of the item's video player if there is one, the adapter's autoplay
 * flag, source code 1 and the holder's adapter position, then tracks click_joke_content.
 */
package app.joke.listeners;

import android.view.View;

import com.bc.datalayer.model.JokeListResponse;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lornelio.browser.joke.JokeDetailsActivity;
import com.lornelio.browser.joke.adapter.JokeAdapter;
import com.service.player.video.video.MyStandardVideoPlayer;

import app.browser.core.AnalyticsTracker;

import app.res.R2;

public class JokeContentClickListener implements View.OnClickListener {
    public final JokeAdapter jokeAdapter;
    public final BaseViewHolder holder;
    public final JokeListResponse response;

    public JokeContentClickListener(JokeAdapter adapter, BaseViewHolder helper, JokeListResponse res) {
        jokeAdapter = adapter;
        holder = helper;
        response = res;
    }

    @Override
    public void onClick(View v) {
        // Items without a video_player view leave this at 0, so no playback position is carried
        // into the details.
        long position = 0;
        MyStandardVideoPlayer player = (MyStandardVideoPlayer) holder.getView(R2.IdRes.video_player);
        if (player != null) {
            position = player.getCurrentPositionWhenPlaying();
        }
        //跳转到详情
        JokeDetailsActivity.launch(JokeAdapter.getContext(jokeAdapter),
                response,
                position,
                jokeAdapter.autoPlay,
                1,
                holder.getAdapterPosition());
        AnalyticsTracker.trackEvent(JokeAdapter.getContext(jokeAdapter), "click_joke_content");
    }
}
