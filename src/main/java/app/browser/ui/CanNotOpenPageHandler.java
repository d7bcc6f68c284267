package app.browser.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lornelio.browser.view.CanNotOpenPageView;

/**
 * The error page's delayed retry (message 0, see CanNotOpenPageView.scheduleRefresh): reloads
 * the page through the page's action listener, as its retry button does.
 */
public class CanNotOpenPageHandler extends Handler {
    public final CanNotOpenPageView view;

    public CanNotOpenPageHandler(CanNotOpenPageView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && view.actionListener != null) {
            view.actionListener.onAction(65601542);
        }
    }
}
