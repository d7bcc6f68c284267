package app.joke.detail;

import com.lornelio.browser.joke.JokeDetailsActivity;

import app.joke.detail.stats.StatisticsUtils;

import f.r.a.a.a.j_2;
import f.r.a.a.g.b_2;

public class CommentLoadMoreListener implements b_2 {
    public final JokeDetailsActivity activity;

    public CommentLoadMoreListener(JokeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(j_2 refreshLayout) {
        // The event is recorded before the next page of comments is requested.
        StatisticsUtils.onEvent(activity, "loadingmore_comment_joke_up");
        JokeDetailsActivity.refreshComments(activity);
    }
}
