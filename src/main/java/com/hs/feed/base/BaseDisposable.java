package com.hs.feed.base;

import com.github.library.KLog;

import g.a.c.a_2;
import g.a.c.b_2;

/**
 * Holds a shared container so all added work can be disposed together.
 */
public abstract class BaseDisposable {
    public final a_2 mDisposable = new a_2();

    public void clear() {
        try {
            // Errors are logged, not thrown, so clearing never breaks teardown.
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.a();
            }
        } catch (Throwable e) {
            KLog.e("BasePresenter,clear", e);
        }
    }

    public void add(b_2 disposable) {
        try {
            // Already disposed items are skipped.
            if (mDisposable != null && !disposable.isDisposed()) {
                mDisposable.b(disposable);
            }
        } catch (Throwable e) {
            KLog.e("BasePresenter,add", e);
        }
    }

    public void dispoase(b_2 disposable) {
        // Null and already disposed items are ignored.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
