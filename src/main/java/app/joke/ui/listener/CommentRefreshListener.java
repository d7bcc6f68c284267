package app.joke.ui.listener;

import com.lornelio.browser.joke.activity.CommentActivity;

import f.r.a.a.a.j_2;
import f.r.a.a.g.d_2;

/**
 * Callback b reloads comments from the first page through the activity's static helper.
 */
public class CommentRefreshListener implements d_2 {

    private final CommentActivity activity;

    public CommentRefreshListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(j_2 refreshLayout) {
        CommentActivity.refreshFirstPage(activity,false);
    }
}
