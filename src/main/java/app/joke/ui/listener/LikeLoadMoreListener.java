package app.joke.ui.listener;

import com.lornelio.browser.joke.activity.LikeActivity;

import f.r.a.a.a.j_2;
import f.r.a.a.g.b_2;

/**
 * Callback a asks the activity for more likes, with the flag set to true.
 */
public class LikeLoadMoreListener implements b_2 {

    private final LikeActivity activity;

    public LikeLoadMoreListener(LikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(j_2 refreshLayout) {
        LikeActivity.loadLikesFor(activity,true);
    }
}
