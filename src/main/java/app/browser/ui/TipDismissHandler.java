package app.browser.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * TipPopup's timer: MSG_HIDE_TIP, sent when the tip's duration has passed, hides the tip.
 */
public class TipDismissHandler extends Handler {
    public final TipPopup popup;

    public TipDismissHandler(TipPopup popup) {
        super(Looper.getMainLooper());
        this.popup = popup;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == TipPopup.MSG_HIDE_TIP) {
            popup.dismiss();
        }
    }
}
