/*
 * Load-more trigger for the joke comment list. Each pull-up records an analytics event, then
 * leaves fetching the next comment page to the activity's static request helper; the RefreshLayout
 * argument is not used.
 */
package app.joke.detail;

import com.lornelio.browser.joke.JokeDetailsActivity;

import app.browser.core.AnalyticsTracker;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class CommentLoadMoreListener implements OnLoadMoreListener {
    public final JokeDetailsActivity activity;

    public CommentLoadMoreListener(JokeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        AnalyticsTracker.trackEvent(activity, "loadingmore_comment_joke_up");
        JokeDetailsActivity.requestMoreComments(activity);
    }
}
