package app.joke.ui.listener;

import com.lornelio.browser.joke.activity.LikeActivity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * onLoadMore asks the activity for more likes, with the flag set to true.
 */
public class LikeLoadMoreListener implements OnLoadMoreListener {

    private final LikeActivity activity;

    public LikeLoadMoreListener(LikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        LikeActivity.loadLikesFor(activity,true);
    }
}
