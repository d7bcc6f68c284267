package app.browser.core.ui;

import com.bc.datalayer.model.HotWordsResp;
import com.lornelio.browser.view.HomeSearchView;

import app.browser.base.util.CollectionUtil;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives the server's hot words for the home search box: on errno 0 with words, stores them
 * in the view and starts rotating them in place of the hint. Failures leave the hint.
 */
public class HotWordsSubscriber implements Observer<HotWordsResp> {
    public final HomeSearchView view;

    public HotWordsSubscriber(HomeSearchView view) {
        this.view = view;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HotWordsResp hotWordsResp) {
        if (hotWordsResp.errno == 0 && !CollectionUtil.isEmpty(hotWordsResp.result)) {
            HomeSearchView.setHotWords(view, hotWordsResp.result);
            HomeSearchView.restartRotation(view);
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
