package app.browser.core.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner (a fragment or activity) only weakly, so pending
 * messages do not keep the owner alive. Messages that arrive after the owner was collected are
 * dropped.
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> ownerRef;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        ownerRef = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        T owner = ownerRef.get();
        if (owner != null) {
            handleMessage(owner, msg);
        }
    }

    /**
     * Handles msg for an owner that is still alive.
     */
    public abstract void handleMessage(T owner, Message msg);
}
