package app.joke.ui.listener;

import com.lornelio.browser.joke.activity.LikeActivity;

import f.r.a.a.a.j_2;
import f.r.a.a.g.d_2;

/**
 * Callback b reloads likes from the first page through the activity's static helper.
 */
public class LikeRefreshListener implements d_2 {

    private final LikeActivity activity;

    public LikeRefreshListener(LikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(j_2 refreshLayout) {
        LikeActivity.refreshFirstPage(activity,false);
    }
}
