package app.browser.ui;

import com.bc.datalayer.model.QuYingResp;
import com.lornelio.browser.view.QuYingView;

import app.browser.base.util.CollectionUtil;

public class QuYingObserver implements io.reactivex.Observer<QuYingResp> {
    public final QuYingView view;

    public QuYingObserver(QuYingView view) {
        this.view = view;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
    }

    @Override
    public void onNext(QuYingResp t) {
        // Data is shown only on errno 0 with a non-empty result. Anything else shows the bundled
        // sites.
        if (t.errno == 0 && !CollectionUtil.isEmpty(t.result)) {
            QuYingView.getAdapter(view).setItems(t.result);
        } else {
            QuYingView.getAdapter(view).loadSites();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Shows the bundled sites and hides the loader, then stops refreshing 800 ms later.
        QuYingView.getAdapter(view).loadSites();
        QuYingView.getContentView(view).hideLoading();
        QuYingView.getContentView(view).postDelayed(new QuYingErrorHideTask(this), 800);
    }

    @Override
    public void onComplete() {
        // Same delayed stop as the error path, without touching the adapter.
        QuYingView.getContentView(view).hideLoading();
        QuYingView.getContentView(view).postDelayed(new QuYingCompleteHideTask(this), 800);
    }
}
