/*
 * Applies one page of comments to CommentActivity's adapter and refresh layout. A non-empty page
 * moves the activity's page counter on, then appends the items when loading more or replaces them
 * when refreshing. A null or empty page shows the empty view if nothing is listed yet; otherwise
 * it shows a toast and marks that there is no more data. Both onError and onComplete clear the
 * loading flag.
 */
package app.joke.ui.listener;

import android.util.Log;
import android.widget.Toast;

import com.bc.datalayer.model.JokeCommentResponse;
import com.lornelio.browser.joke.activity.CommentActivity;

import app.browser.base.util.CollectionUtil;
import app.res.common.R2;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;


public class CommentSubscriber implements Observer<JokeCommentResponse> {

    private final CommentActivity activity;
    /**
     * Fixed at construction; it picks append or replace and which refresh-layout animation to
     * finish.
     */
    private final boolean loadMore;

    public CommentSubscriber(CommentActivity activity,boolean loadMore){
        this.activity = activity;
        this.loadMore = loadMore;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.d(CommentActivity.TAG, "onSubscribe: ");
    }

    @Override
    public void onNext(JokeCommentResponse resp) {
        Log.d(CommentActivity.TAG, "onNext: ");
        if(resp == null || CollectionUtil.isEmpty(resp.result)){
            // The adapter's contents decide the case, not the response. An empty first load shows
            // the empty view, while an empty later page keeps the items already shown.
            if(CommentActivity.getAdapter(activity).getData().size() == 0){
                CommentActivity.refreshEmptyView(activity);
            } else {
                Toast.makeText(activity.getApplicationContext(), R2.StringRes.joke_no_content, Toast.LENGTH_SHORT).show();
                CommentActivity.getRefreshLayout(activity).setNoMoreData(true);
            }
        } else {
            // The counter moves only on a non-empty page, so empty or failed pages leave it where
            // it was.
            CommentActivity.nextPage(activity);
            if(loadMore){
                CommentActivity.getAdapter(activity).addData(resp.result);
            } else {
                CommentActivity.getAdapter(activity).replaceData(resp.result);
            }
        }

        // Finishes the animation that started the request, load-more or refresh, and skips this
        // when there is no layout.
        if(CommentActivity.getRefreshLayout(activity) != null) {
            if(loadMore){
                CommentActivity.getRefreshLayout(activity).finishLoadMore(0);
            } else {
                CommentActivity.getRefreshLayout(activity).finishRefresh();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        CommentActivity.setLoading(activity, false);
        Log.d(CommentActivity.TAG, "onError: ");
        if(CommentActivity.getRefreshLayout(activity) != null) {
            if(loadMore){
                // The false argument ends the animation as a failure, unlike the success calls in
                // onNext.
                CommentActivity.getRefreshLayout(activity).finishLoadMore(false);
            } else {
                CommentActivity.getRefreshLayout(activity).finishRefresh(false);
            }
        }
        Toast.makeText(activity.getApplicationContext(),R2.StringRes.refresh_failed,Toast.LENGTH_SHORT).show();
        // The failure toast always shows, and the empty view is added only when no comments are
        // listed.
        if(CommentActivity.getAdapter(activity).getData().size() == 0){
            CommentActivity.refreshEmptyView(activity);
        }
    }

    @Override
    public void onComplete() {
        Log.d(CommentActivity.TAG, "onComplete: ");
        CommentActivity.setLoading(activity, false);
        // Load-more stays off while the list is empty, so paging is offered only after some
        // comments are shown.
        if(CommentActivity.getAdapter(activity).getData().size() == 0){
            CommentActivity.getRefreshLayout(activity).setEnableLoadMore(false);
        } else {
            CommentActivity.getRefreshLayout(activity).setEnableLoadMore(true);
        }
    }
}
