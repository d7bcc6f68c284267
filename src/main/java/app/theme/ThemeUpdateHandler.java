/*
 * Handler made by ThemeManager.initHandler on the main looper. A message with what 0 makes it call
 * notifyListeners on that looper; all other messages are ignored.
 */
package app.theme;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ThemeUpdateHandler extends Handler {
    public final ThemeManager themeManager;

    public ThemeUpdateHandler(ThemeManager themeManager, Looper looper) {
        super(looper);
        this.themeManager = themeManager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            themeManager.notifyListeners();
        }
    }
}
