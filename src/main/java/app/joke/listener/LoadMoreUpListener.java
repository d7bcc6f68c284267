package app.joke.listener;

import com.lornelio.browser.joke.fragment.JokeFragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Pull up at the end of a joke tab: the fragment loads the next page after the listed ones.
 */
public class LoadMoreUpListener implements OnLoadMoreListener {

    private final JokeFragment fragment;

    public LoadMoreUpListener(JokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        JokeFragment.callLoadMore(fragment);
    }
}
