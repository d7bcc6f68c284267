/*
 * Observes RxJava hot-word responses. For each response with errno 0 and a non-empty result list,
 * it tracks a display event, stores the list on the suggestion adapter and inserts the hot-word
 * section; errors, subscription and completion do nothing.
 */
package app.favorites.adapter;

import com.bc.datalayer.model.HotWordsResp;
import com.lornelio.browser.adapter.SuggestionAdapter;

import app.browser.core.AnalyticsTracker;
import app.browser.base.util.CollectionUtil;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class HotWordsObserver implements Observer<HotWordsResp> {
    public final SuggestionAdapter adapter;

    @Override
    public void onError(Throwable th) {
    }

    public HotWordsObserver(SuggestionAdapter suggestionAdapter) {
        this.adapter = suggestionAdapter;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(HotWordsResp hotWordsResp) {
        // A nonzero errno or an empty result leaves the adapter's current hot words as they are.
        if (hotWordsResp.errno == 0 && !CollectionUtil.isEmpty(hotWordsResp.result)) {
            AnalyticsTracker.trackEvent(this.adapter.context, "show_search_landingpage_hotag");
            this.adapter.hotWords = hotWordsResp.result;
            this.adapter.insertHotWord();
        }
    }

    @Override
    public void onComplete() {
    }
}
