/*
 * Handler that starts video playback for the gallery page currently shown. On a MSG_UPDATE_INDEX
 * message, and only once the gallery adapter exists, it finds the video player inside the
 * adapter's current item view and calls its start logic. Other messages, and views with no player,
 * do nothing.
 */
package app.joke.detail;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lornelio.browser.joke.ImageGalleryActivity;
import com.service.player.video.video.MyStandardVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import browser.res.R;

public class GalleryVideoHandler extends Handler {

    public final ImageGalleryActivity activity;

    public GalleryVideoHandler(ImageGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ImageGalleryActivity.MSG_UPDATE_INDEX && ImageGalleryActivity.getAdapter(activity) != null) {
            View itemView = ImageGalleryActivity.getAdapter(activity).getCurrentView();

            // 1001：开始播放当前页的视频
            StandardGSYVideoPlayer player = (MyStandardVideoPlayer) itemView.findViewById(R.id.video_player);
            if (player!=null) {
                player.startPlayLogic();
            }
        }
    }

}
