package app.joke.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Autoplay for the joke lists: when the list comes to rest, the video of the first shown row whose
 * player (found by its id) has its middle inside a band of the screen starts, unless it is the one
 * already playing. The band is given in screen pixels, top and bottom. (Guesses: the middle of the
 * player decides, and nothing happens while a player is full screen.)
 */
public class VideoAutoPlayHelper {

    private final BaseQuickAdapter adapter;
    private final int playId;
    private final int rangeTop;
    private final int rangeBottom;

    public VideoAutoPlayHelper(BaseQuickAdapter adapter, int playId, int rangeTop, int rangeBottom) {
        this.adapter = adapter;
        this.playId = playId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }

    public void onScrollStateChanged(RecyclerView view, int scrollState, int firstVisible, int lastVisible) {
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE || firstVisible < 0) {
            return;
        }
        StandardGSYVideoPlayer current = GSYVideoManager.instance().listener();
        if (current != null && current.isIfCurrentIsFullscreen()) {
            return;
        }
        int[] location = new int[2];
        for (int i = firstVisible; i <= lastVisible; i++) {
            View player = adapter.getViewByPosition(i, playId);
            if (!(player instanceof StandardGSYVideoPlayer) || player.getVisibility() != View.VISIBLE) {
                continue;
            }
            player.getLocationOnScreen(location);
            int middle = location[1] + player.getHeight() / 2;
            if (middle >= rangeTop && middle <= rangeBottom) {
                if (player != current) {
                    ((StandardGSYVideoPlayer) player).startPlayLogic();
                }
                return;
            }
        }
    }
}
