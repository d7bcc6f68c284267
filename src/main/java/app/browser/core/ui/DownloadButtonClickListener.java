package app.browser.core.ui;

import android.view.View;

import com.lornelio.browser.view.BrowserView;

import app.browser.core.SingletonHolder;

/**
 * A tap on the chrome's floating download button: asks the main screen for the downloads list,
 * the command 66125826 that the bottom menu's downloads item sends too.
 */
public class DownloadButtonClickListener implements View.OnClickListener {
    public final BrowserView browserView;

    public DownloadButtonClickListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onClick(View v) {
        if (SingletonHolder.currentActivity != null) {
            SingletonHolder.currentActivity.sendEvent(66125826, new Object[]{Boolean.FALSE});
        }
    }
}
