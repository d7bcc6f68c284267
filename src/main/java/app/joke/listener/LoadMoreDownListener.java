package app.joke.listener;

import com.lornelio.browser.joke.fragment.JokeFragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pull down on a joke tab: the fragment loads a fresh page.
 */
public class LoadMoreDownListener implements OnRefreshListener {

    private final JokeFragment fragment;

    public LoadMoreDownListener(JokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        JokeFragment.callRefresh(fragment);
    }
}
