package com.hs.feed.remote;

import com.github.library.KLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer for one feed-server reply: a non-null reply goes to onSuccess, a null reply or any
 * failure to onError(). The subscription is disposed when the stream ends.
 */
public abstract class SubscriberCallBack<T> implements Observer<T> {

    public Disposable mDisposable;

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(T t) {
        if (t != null) {
            onSuccess(t);
        } else {
            onError();
        }
    }

    @Override
    public void onError(Throwable e) {
        KLog.e("SubscriberCallBack", e);
        dispose();
        onError();
    }

    @Override
    public void onComplete() {
        dispose();
    }

    private void dispose() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onError();
}
