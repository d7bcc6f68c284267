package app.joke.listener;

import android.util.Log;

import com.bc.datalayer.model.JokeListResponse;
import com.blankj.utilcode.util.ToastUtils;
import com.lornelio.browser.joke.fragment.JokeFragment;

import app.joke.ad.JokeAdManager;
import app.joke.helper.SpUtils;
import app.res.browser.R;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Observer for one page of a joke tab. A page with items moves the tab's page on (saved per tab
 * type, so the next start goes on from there), gets its ad items and is appended on load-more or
 * replaces the list on refresh. (Guesses: refresh replaces rather than prepends, as in the like
 * list; the native ad is loaded whenever a page comes in, since nothing else loads it.)
 */
public class JokeListCallback implements Observer<JokeListResponse> {

    private final JokeFragment fragment;

    public JokeListCallback(JokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.d(JokeFragment.TAG2, "onSubscribe: ");
    }

    @Override
    public void onNext(JokeListResponse resp) {
        boolean loadMore = JokeFragment.isLoadingMore(fragment);
        if (resp == null || resp.result == null || resp.result.isEmpty()) {
            if (JokeFragment.getAdapter(fragment).getData().size() == 0) {
                JokeFragment.callShowEmptyView(fragment);
            } else {
                ToastUtils.showShort(R.string.joke_no_content);
            }
        } else {
            int page = JokeFragment.nextPageIndex(fragment);
            SpUtils.putInt(fragment.getContext(), SpUtils.KEY_REQUEST_PAGE_INDEX + JokeFragment.getFragmentType(fragment), page);
            JokeAdManager.loadAd();
            List<JokeListResponse> items = JokeAdManager.insertAds(resp.result);
            if (loadMore) {
                JokeFragment.getAdapter(fragment).addData(items);
            } else {
                JokeFragment.getAdapter(fragment).replaceData(items);
            }
        }
        finish(true);
    }

    @Override
    public void onError(Throwable e) {
        Log.d(JokeFragment.TAG2, "onError: " + e);
        JokeFragment.setRequesting(fragment, false);
        finish(false);
        ToastUtils.showShort(R.string.refresh_failed);
        if (JokeFragment.getAdapter(fragment).getData().size() == 0) {
            JokeFragment.callShowEmptyView(fragment);
        }
    }

    @Override
    public void onComplete() {
        JokeFragment.setRequesting(fragment, false);
    }

    // Stops the indicator that matches this request.
    private void finish(boolean success) {
        if (JokeFragment.getRefreshLayout(fragment) == null) {
            return;
        }
        if (JokeFragment.isLoadingMore(fragment)) {
            JokeFragment.getRefreshLayout(fragment).finishLoadMore(success);
        } else {
            JokeFragment.getRefreshLayout(fragment).finishRefresh(success);
        }
    }
}
