package app.browser.ui;

import com.lornelio.browser.view.QuYingView;

import f.r.a.a.g.d_2;

public class QuYingRefreshCallback implements d_2 {
    public final QuYingView view;

    public QuYingRefreshCallback(QuYingView view) {
        this.view = view;
    }

    @Override
    public void b(f.r.a.a.a.j_2 refreshLayout) {
        view.getQuYingDatas();
    }
}
