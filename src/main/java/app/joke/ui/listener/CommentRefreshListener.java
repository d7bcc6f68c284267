package app.joke.ui.listener;

import com.lornelio.browser.joke.activity.CommentActivity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * onRefresh reloads comments from the first page through the activity's static helper.
 */
public class CommentRefreshListener implements OnRefreshListener {

    private final CommentActivity activity;

    public CommentRefreshListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        CommentActivity.refreshFirstPage(activity,false);
    }
}
