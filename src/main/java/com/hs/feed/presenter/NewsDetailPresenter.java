/*
 * Fetches an article's detail and its comments through mApiService. Requests run on the io
 * scheduler, and results are delivered on the Android main thread to the view. Detail results go
 * through SubscriberCallBack, which splits them into onSuccess and onError. Comments use a plain
 * Observer that forwards each response to the view and, on error, logs and disposes the
 * subscription without telling the view.
 */
package com.hs.feed.presenter;

import com.github.library.KLog;
import com.hs.feed.base.BasePresenter;
import com.hs.feed.model.entity.NewsDetail;
import com.hs.feed.model.response.CommentResponse;
import com.hs.feed.presenter.view.INewsDetailView;
import com.hs.feed.remote.SubscriberCallBack;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class NewsDetailPresenter extends BasePresenter<INewsDetailView> {

    public NewsDetailPresenter(INewsDetailView view) {
        super(view);
    }

    /**
     * Neither callback checks mView for null, unlike the feed presenters, which check before each
     * call.
     */
    public void getNewsDetail(String id) {
        mApiService.getNewsDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberCallBack<NewsDetail>() {
                    @Override
                    public void onSuccess(NewsDetail newsDetail) {
                        mView.onGetNewsDetailSuccess(newsDetail);
                    }

                    @Override
                    public void onError() {
                        mView.onError();
                    }
                });
    }

    public void getComment(String itemid, String reqid, int pageIndex) {
        // pageIndex is 1-based and becomes an offset of 20 items per page: page 1 gives offset 0
        // and page 3 gives 40. Offset and count are both sent as strings.
        mApiService.getComment(itemid, reqid, "" + (pageIndex - 1) * 20, String.valueOf(20))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommentResponse>() {
                    // Kept so onError can dispose the subscription; RxJava calls onSubscribe
                    // before any other callback, so it is set by then.
                    public Disposable d;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.d = d;
                    }

                    @Override
                    public void onNext(CommentResponse response) {
                        mView.onGetCommentSuccess(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view gets no error callback here, so a failed comment load shows up
                        // only in the log.
                        KLog.e(e.getLocalizedMessage());
                        d.dispose();
                    }

                    @Override
                    public void onComplete() {}
                });
    }
}
