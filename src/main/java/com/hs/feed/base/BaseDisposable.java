/*
 * Collects RxJava subscriptions in one CompositeDisposable so an owner can cancel them all with
 * clear, or cancel a single one with dispoase.
 */
package com.hs.feed.base;

import com.github.library.KLog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseDisposable {
    public final CompositeDisposable mDisposable = new CompositeDisposable();

    public void clear() {
        try {
            if (mDisposable != null && !mDisposable.isDisposed()) {
                // clear disposes the held subscriptions but leaves the container usable for later
                // add calls, unlike dispose.
                mDisposable.clear();
            }
        } catch (Throwable e) {
            KLog.e("BasePresenter,clear", e);
        }
    }

    public void add(Disposable disposable) {
        try {
            // Already-disposed subscriptions are skipped; a null argument throws inside the try
            // and is only logged.
            if (mDisposable != null && !disposable.isDisposed()) {
                mDisposable.add(disposable);
            }
        } catch (Throwable e) {
            KLog.e("BasePresenter,add", e);
        }
    }

    public void dispoase(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
