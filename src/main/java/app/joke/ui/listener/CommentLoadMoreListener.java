package app.joke.ui.listener;

import com.lornelio.browser.joke.activity.CommentActivity;

import f.r.a.a.a.j_2;
import f.r.a.a.g.b_2;

/**
 * Callback a asks the activity for more comments, with the flag set to true.
 */
public class CommentLoadMoreListener implements b_2 {

    private final CommentActivity activity;

    public CommentLoadMoreListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(j_2 refreshLayout) {
        CommentActivity.loadCommentsFor(activity,true);
    }
}
