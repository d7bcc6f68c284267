/*
 * Load-more listener for the QuYingView refresh layout; onLoadMore takes no action, so pulling up
 * to load more fetches nothing here.
 */
package app.browser.ui;

import com.lornelio.browser.view.QuYingView;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class QuYingLoadListener implements OnLoadMoreListener {
    public final QuYingView view;

    public QuYingLoadListener(QuYingView view) {
        this.view = view;
    }

    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {

    }
}
