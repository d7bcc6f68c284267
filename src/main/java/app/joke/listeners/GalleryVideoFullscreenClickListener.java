/*
 * Handles the gallery video's fullscreen button by locking the activity to portrait and then
 * asking the player to open its fullscreen window.
 */
package app.joke.listeners;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.lornelio.browser.joke.adapter.ImageGalleryAdapter;
import com.service.player.video.video.MyStandardVideoPlayer;

public class GalleryVideoFullscreenClickListener implements View.OnClickListener {
    public final ImageGalleryAdapter galleryAdapter;
    public final Activity activity;
    public final MyStandardVideoPlayer player;

    public GalleryVideoFullscreenClickListener(ImageGalleryAdapter adapter, Activity act, MyStandardVideoPlayer mvp) {
        galleryAdapter = adapter;
        activity = act;
        player = mvp;
    }

    @Override
    public void onClick(View view) {
        // Portrait is requested first so the activity is already held in that orientation when the
        // fullscreen window opens.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        player.startWindowFullscreen(player.getContext(), true, true);
    }
}
