/*
 * Turns page-switch button messages into actions on the switcher's listener. While a long press
 * lasts and the listener returns true, it resends the same message so the action repeats.
 */
package app.browser.ui;

import android.os.Handler;
import android.os.Message;

import com.lornelio.browser.view.PageSwitcher;

// 翻页动作消息处理器
public class PageSwitcherHandler extends Handler {
    public final PageSwitcher switcher;

    public PageSwitcherHandler(PageSwitcher switcher) {
        this.switcher = switcher;
    }

    @Override
    public void handleMessage(Message msg) {
        if (switcher.mActionListener == null) {
            return;
        }
        // Any what value other than the two button ids reaches the listener as -1.
        int results = -1;
        switch (msg.what) {
            case PageSwitcher.ID_SECOND_BUTTON:
                results = 65994753;
                break;
            case PageSwitcher.ID_FIRST_BUTTON:
                results = 65994754;
                break;
        }
        boolean enable = (boolean) switcher.mActionListener.onAction(results);
        if (switcher.longPressing && enable) {
            // Sent with no delay, so the repeats run as fast as the looper delivers them until
            // longPressing clears or the listener returns false.
            switcher.mHandler.sendMessage(Message.obtain(switcher.mHandler, msg.what));
        }
    }
}
