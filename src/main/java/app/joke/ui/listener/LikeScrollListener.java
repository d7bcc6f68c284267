/*
 * Passes scroll-state changes of the likes list to the activity's video helper, with the first and
 * last visible item positions. Until the activity reports its list is loaded, state changes are
 * ignored.
 */
package app.joke.ui.listener;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.lornelio.browser.joke.activity.LikeActivity;

public class LikeScrollListener extends RecyclerView.OnScrollListener {

    private final LikeActivity activity;
    private int firstVisiblePosition;
    private int lastVisiblePosition;

    public LikeScrollListener(LikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (!LikeActivity.isLoaded(activity)) {
            return;
        }
        // The positions come from the activity's layout manager on each state change; the fields
        // hold only the most recent values.
        firstVisiblePosition = LikeActivity.getLayoutManager(activity).findFirstVisibleItemPosition();
        lastVisiblePosition = LikeActivity.getLayoutManager(activity).findLastVisibleItemPosition();
        activity.videoHelper.onScrollStateChanged(recyclerView, newState, firstVisiblePosition, lastVisiblePosition);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
