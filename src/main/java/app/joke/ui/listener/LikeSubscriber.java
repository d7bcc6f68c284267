/*
 * Applies one page of liked jokes to LikeActivity's adapter and refresh layout. A non-empty page
 * moves the page counter on, then adds the items when loading more or replaces them when
 * refreshing. A null or empty page shows the empty view when nothing is listed; otherwise it shows
 * a toast and sets no-more-data. Both onError and onComplete reset the loading flag.
 */
package app.joke.ui.listener;

import android.util.Log;
import android.widget.Toast;

import com.bc.datalayer.model.JokeListResponse;
import com.lornelio.browser.joke.activity.LikeActivity;

import app.browser.base.util.CollectionUtil;
import app.res.common.R2;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;


public class LikeSubscriber implements Observer<JokeListResponse> {

    private final LikeActivity activity;
    /**
     * Set once per request; it picks append or replace and which animation to finish.
     */
    private final boolean loadMore;

    public LikeSubscriber(LikeActivity activity,boolean loadMore){
        this.activity = activity;
        this.loadMore = loadMore;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.d("LikeActivity", "onSubscribe: ");
    }

    @Override
    public void onNext(JokeListResponse resp) {
        Log.d("LikeActivity", "onNext: ");
        if(resp == null || CollectionUtil.isEmpty(resp.result)){
            // The adapter decides the case: an empty first result shows the empty view, while an
            // empty later page keeps the current items.
            if(LikeActivity.getAdapter(activity).getData().size() == 0){
                LikeActivity.refreshEmptyView(activity);
            } else {
                Toast.makeText(activity.getApplicationContext(), R2.StringRes.joke_no_content, Toast.LENGTH_SHORT).show();
                LikeActivity.getRefreshLayout(activity).setNoMoreData(true);
            }
        } else {
            // Only non-empty pages move the counter, so empty or failed pages leave it unchanged.
            LikeActivity.nextPage(activity);
            if(loadMore){
                LikeActivity.getAdapter(activity).addData(resp.result);
            } else {
                LikeActivity.getAdapter(activity).replaceData(resp.result);
            }
        }

        // Ends the animation for the kind of request made, and skips this when the layout is null.
        if(LikeActivity.getRefreshLayout(activity) != null) {
            if(loadMore){
                LikeActivity.getRefreshLayout(activity).finishLoadMore(0);
            } else {
                LikeActivity.getRefreshLayout(activity).finishRefresh();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        LikeActivity.setLoading(activity, false);
        Log.d("LikeActivity", "onError: ");
        if(LikeActivity.getRefreshLayout(activity) != null) {
            if(loadMore){
                // Passing false closes the animation as a failure.
                LikeActivity.getRefreshLayout(activity).finishLoadMore(false);
            } else {
                LikeActivity.getRefreshLayout(activity).finishRefresh(false);
            }
        }
        Toast.makeText(activity.getApplicationContext(),R2.StringRes.refresh_failed,Toast.LENGTH_SHORT).show();
        // The toast appears on every error, and the empty view only when the adapter holds
        // nothing.
        if(LikeActivity.getAdapter(activity).getData().size() == 0){
            LikeActivity.refreshEmptyView(activity);
        }
    }

    @Override
    public void onComplete() {
        Log.d("LikeActivity", "onComplete: ");
        LikeActivity.setLoading(activity, false);
        // Load-more is enabled only once the adapter holds at least one item.
        if(LikeActivity.getAdapter(activity).getData().size() == 0){
            LikeActivity.getRefreshLayout(activity).setEnableLoadMore(false);
        } else {
            LikeActivity.getRefreshLayout(activity).setEnableLoadMore(true);
        }
    }
}
