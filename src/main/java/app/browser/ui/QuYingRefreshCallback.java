/*
 * Pull-to-refresh listener that asks the QuYingView to fetch its data again each time the refresh
 * layout triggers a refresh.
 */
package app.browser.ui;

import com.lornelio.browser.view.QuYingView;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class QuYingRefreshCallback implements OnRefreshListener {
    public final QuYingView view;

    public QuYingRefreshCallback(QuYingView view) {
        this.view = view;
    }

    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        view.getQuYingDatas();
    }
}
