package app.joke.ui.listener;

import com.lornelio.browser.joke.activity.LikeActivity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * onRefresh reloads likes from the first page through the activity's static helper.
 */
public class LikeRefreshListener implements OnRefreshListener {

    private final LikeActivity activity;

    public LikeRefreshListener(LikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        LikeActivity.refreshFirstPage(activity,false);
    }
}
