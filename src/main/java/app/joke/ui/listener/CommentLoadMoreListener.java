package app.joke.ui.listener;

import com.lornelio.browser.joke.activity.CommentActivity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * onLoadMore asks the activity for more comments, with the flag set to true.
 */
public class CommentLoadMoreListener implements OnLoadMoreListener {

    private final CommentActivity activity;

    public CommentLoadMoreListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        CommentActivity.loadCommentsFor(activity,true);
    }
}
