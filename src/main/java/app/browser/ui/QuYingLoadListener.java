package app.browser.ui;

import com.lornelio.browser.view.QuYingView;

import f.r.a.a.g.b_2;

public class QuYingLoadListener implements b_2 {
    public final QuYingView view;

    public QuYingLoadListener(QuYingView view) {
        this.view = view;
    }

    /**
     * The body is empty, so this event has no effect.
     */
    @Override
    public void a(f.r.a.a.a.j_2 refreshLayout) {

    }
}
