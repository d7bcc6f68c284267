/*
 * Player callback for a joke's video in the list. It shares the joke to a chosen platform, and
 * keeps VideoPlayerManager's global mute in step with the adapter's silencePlay flag while a video
 * plays inline, clearing the mute on pause.
 */
package app.joke.listeners;

import android.app.Activity;
import android.text.TextUtils;

import com.bc.datalayer.model.JokeListResponse;
import com.lornelio.browser.joke.adapter.JokeAdapter;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import app.joke.helper.ShareUtils;

import app.res.R2;
import app.video.callback.PlayerCallback;
import app.video.VideoPlayerManager;

public class JokeVideoCallback extends PlayerCallback {
    public final JokeAdapter jokeAdapter;
    public final JokeListResponse response;

    public JokeVideoCallback(JokeAdapter adapter, JokeListResponse res) {
        super();
        jokeAdapter = adapter;
        response = res;
    }

    @Override
    public void onShare(int platformType) {
        // Empty text falls back to share_no_content, and the preview image is the first video's
        // thumbnail, so videoInfoList must hold at least one entry here.
        String content = TextUtils.isEmpty(response.content) ? JokeAdapter.getContext(jokeAdapter).getResources().getString(R2.StringRes.share_no_content) : response.content;
        ShareUtils.shareToPlatform((Activity) JokeAdapter.getContext(jokeAdapter), platformType,
                content,
                JokeAdapter.getContext(jokeAdapter).getResources().getString(R2.StringRes.share_desc),
                "https://share.example/static/index.html?nhdz_id=".trim() + response.id, response.videoInfoList.get(0).thumbnailUrl);
    }

    @Override
    public void onVideoStart(String url, Object... objects) {
        super.onVideoStart(url,objects);
        VideoPlayerManager.instance().setMute(jokeAdapter.silencePlay);
    }

    @Override
    public void onVideoPrepared(String url, Object... objects) {
        super.onVideoPrepared(url,objects);
        // The second extra argument is taken as the player; a fullscreen player is left out of the
        // list's mute setting, so this call does not mute it.
        Object videoInstance = objects[1];
        if (videoInstance != null && GSYVideoPlayer.class.isInstance(videoInstance)) {
            if (!((GSYVideoPlayer) videoInstance).isIfCurrentIsFullscreen()) {
                VideoPlayerManager.instance().setMute(jokeAdapter.silencePlay);
            }
        }
    }

    @Override
    public void onVideoPause(String url, Object... objects) {
        super.onVideoPause(url, objects);
        // Pausing always clears the global mute, so a player started later begins unmuted unless
        // its own start callback mutes it.
        VideoPlayerManager.instance().setMute(false);
    }
}
