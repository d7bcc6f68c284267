/*
 * Closes the comment screen on click by finishing the CommentActivity it was constructed with.
 */
package app.joke.ui.listener;

import android.view.View;

import com.lornelio.browser.joke.activity.CommentActivity;

public class CommentBackClickListener implements View.OnClickListener {

    private final CommentActivity activity;

    public CommentBackClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
