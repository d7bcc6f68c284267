package app.joke.listener;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.lornelio.browser.joke.fragment.JokeFragment;

/**
 * Passes each scroll-state change and the visible item range of a joke tab to its video helper,
 * while the tab has auto-play on.
 */
public class JokeScrollListener extends RecyclerView.OnScrollListener {

    private final JokeFragment fragment;

    public JokeScrollListener(JokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (!JokeFragment.isAutoPlay(fragment)) {
            return;
        }
        int firstVisiblePosition = JokeFragment.getLayoutManager(fragment).findFirstVisibleItemPosition();
        int lastVisiblePosition = JokeFragment.getLayoutManager(fragment).findLastVisibleItemPosition();
        fragment.videoHelper.onScrollStateChanged(recyclerView, newState, firstVisiblePosition, lastVisiblePosition);
    }
}
