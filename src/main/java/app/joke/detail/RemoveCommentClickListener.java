/*
 * Close handler for an ad row in the comment list. It looks up its stored entity in the adapter's
 * data with indexOf and removes that position, so the row is found even after earlier items have
 * moved it. A null entity, or one no longer in the list, is ignored.
 */
package app.joke.detail;

import android.view.View;

import com.bc.datalayer.model.JokeCommentResponse;
import com.lornelio.browser.joke.JokeDetailsActivity;

public class RemoveCommentClickListener implements View.OnClickListener {
    public final CommentAdListener adListener;
    public final JokeCommentResponse response;

    public RemoveCommentClickListener(CommentAdListener adListener, JokeCommentResponse response) {
        this.adListener = adListener;
        this.response = response;
    }

    @Override
    public void onClick(View v) {
        if (response != null) {
            int position = JokeDetailsActivity.getAdapter(adListener.activity).getData().indexOf(response);
            if (position != -1) {
                JokeDetailsActivity.getAdapter(adListener.activity).remove(position);
            }
        }
    }

}
