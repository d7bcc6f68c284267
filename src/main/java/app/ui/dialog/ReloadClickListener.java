/*
 * Sends event 66387972 with true to the current activity, reloads the target web view when one is
 * set, and dismisses the dialog.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import app.browser.core.SingletonHolder;
import app.webview.IWebView;

public final class ReloadClickListener implements DialogInterface.OnClickListener {

    public final IWebView target;

    public ReloadClickListener(IWebView target) {
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SingletonHolder.currentActivity.sendEvent(66387972, new Object[]{true});
        if (target != null) {
            // Any exception from reload is swallowed, so the dialog is still dismissed.
            try {
                target.reload();
            } catch (Exception e) {
                //ignore
            }
        }
        dialog.dismiss();
    }

}
