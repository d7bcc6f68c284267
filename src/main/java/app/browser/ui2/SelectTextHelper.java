/*
 * Lazily created shared helper that caches a reflective lookup of WebView's public selectText
 * method and hands out one reusable ContentValues per thread. Building it registers a
 * DestroyListener with LifecycleManager. On destroy that listener clears the shared instance, so
 * the next getInstance call creates and registers a new helper.
 */
package app.browser.ui2;

import android.content.ContentValues;
import android.webkit.WebView;

import app.browser.core.Destroyable;
import app.browser.core.LifecycleManager;

import java.lang.reflect.Method;

public class SelectTextHelper {
    public static SelectTextHelper instance;

    public Method selectTextMethod;
    public final ThreadLocal<ContentValues> contentValuesCache = new ThreadLocal<ContentValues>();

    public Destroyable listener = new DestroyListener(this);

    public SelectTextHelper() {
        LifecycleManager.getInstance().register(listener);
    }

    public static SelectTextHelper setInstance(SelectTextHelper selectTextHelper) {
        instance = selectTextHelper;
        return instance;
    }

    public final static SelectTextHelper getInstance() {
        if (instance == null) {
            instance = new SelectTextHelper();
        }
        return instance;
    }

    public Method getSelectTextMethod() {
        // A successful lookup is cached. When the method does not exist, the failure is logged,
        // null is returned, and the lookup is retried on the next call.
        if (selectTextMethod == null) {
            try {
                selectTextMethod = WebView.class.getMethod("selectText");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return selectTextMethod;
    }

    public static Destroyable setListener(SelectTextHelper owner, Destroyable listener) {
        owner.listener = listener;
        return owner.listener;
    }

    public final ContentValues getContentValues() {
        // Each thread gets its own instance, cleared on every call, so a caller must finish with
        // the values before calling again on the same thread.
        ContentValues values = contentValuesCache.get();
        if (values == null) {
            values = new ContentValues();
            contentValuesCache.set(values);
        }
        values.clear();
        return values;
    }
}
