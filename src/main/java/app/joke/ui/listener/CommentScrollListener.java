/*
 * Passes scroll-state changes of the comment list to the activity's video helper, with the first
 * and last visible item positions. This lets playback follow what is on screen. Nothing is passed
 * on until the activity reports that its list is loaded.
 */
package app.joke.ui.listener;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.lornelio.browser.joke.activity.CommentActivity;

public class CommentScrollListener extends RecyclerView.OnScrollListener {

    private final CommentActivity activity;
    private int firstVisiblePosition;
    private int lastVisiblePosition;

    public CommentScrollListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (!CommentActivity.isLoaded(activity)) {
            return;
        }
        // Both positions are read again on every state change; the fields keep only the latest
        // pair.
        firstVisiblePosition = CommentActivity.getLayoutManager(activity).findFirstVisibleItemPosition();
        lastVisiblePosition = CommentActivity.getLayoutManager(activity).findLastVisibleItemPosition();
        activity.videoHelper.onScrollStateChanged(recyclerView, newState, firstVisiblePosition, lastVisiblePosition);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
