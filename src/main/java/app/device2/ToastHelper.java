package app.device2;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Short toasts for screens and listeners that have a context at hand. The text is resolved with
 * the caller's context and shown by blankj ToastUtils, which posts to the main thread and lets a
 * new toast replace the one still showing; the context-free callers use ToastUtils directly.
 */
public class ToastHelper {

    private static final ToastHelper INSTANCE = new ToastHelper();

    private ToastHelper() {
    }

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the string resource resId, read from context's resources.
     */
    public void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public void show(Context context, CharSequence text) {
        ToastUtils.showShort(text);
    }
}
