/*
 * Handles one page of comments for the joke details screen. Received comments are marked
 * commentType 2 and appended to the adapter. A null or empty page instead marks the refresh layout
 * as having no more data, with a toast only when the adapter already holds more than one item.
 * After either case the load-more state ends. The comment ad is requested when a flag read from
 * the activity is set and the list holds more than three items. Errors end load-more as failed and
 * call the activity's empty-footer helper.
 */
package app.joke.detail;

import com.bc.datalayer.model.JokeCommentResponse;
import com.lornelio.browser.joke.JokeDetailsActivity;

import com.blankj.utilcode.util.ToastUtils;
import app.browser.base.util.CollectionUtil;

import browser.res.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CommentListObserver implements Observer<JokeCommentResponse> {
    public final JokeDetailsActivity activity;

    public CommentListObserver(JokeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(JokeCommentResponse commentResponse) {
        boolean needLoadCommentAd;
        if (commentResponse != null && !CollectionUtil.isEmpty(commentResponse.result)) {
            for (JokeCommentResponse comment : commentResponse.result) {
                comment.commentType = 2;
            }

            JokeDetailsActivity.getAdapter(activity).addData(commentResponse.result);

        } else {
            if (JokeDetailsActivity.getAdapter(activity).getData().size() > 1) {
                ToastUtils.showShort(activity.getString(R.string.joke_no_content));
            }
            activity.refreshLayout.setNoMoreData(true);
        }
        // finishLoadMore(0) runs after both branches.
        activity.refreshLayout.finishLoadMore(0);
        needLoadCommentAd = JokeDetailsActivity.getAdapter(activity).getData().size() > 3 ;
        if (JokeDetailsActivity.getResumedFlag(activity) & needLoadCommentAd) {
            JokeDetailsActivity.requestCommentAd(activity);
        }
        // The flag is cleared after every page, so the ad request above fires at most once until
        // the activity sets the flag again.
        JokeDetailsActivity.setResumedFlag(activity,false);
    }

    @Override
    public void onError(Throwable e) {
        if (activity.refreshLayout != null) {
            activity.refreshLayout.finishLoadMore(false);
        }
        JokeDetailsActivity.requestFooterIfEmpty(activity);
    }

    @Override
    public void onComplete() {

    }
}
