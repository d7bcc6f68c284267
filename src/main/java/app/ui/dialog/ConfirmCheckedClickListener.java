/*
 * On a dialog button press, sends event 66387972 with false to the current activity. It then shows
 * the R.string.a33 toast if the tab's pluginSupportChecked flag is set, and finally dismisses the
 * dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.quqi.browser.R;

import app.browser.core.SingletonHolder;
import app.device2.ToastHelper;
import app.browser.ui.BrowserTab;

public final class ConfirmCheckedClickListener implements DialogInterface.OnClickListener {

    public final BrowserTab tab;
    public final Context context;

    public ConfirmCheckedClickListener(BrowserTab tab, Context context) {
        this.tab = tab;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is read after the event is sent, so the toast depends on the value
        // CheckedChangeListener last stored on the tab.
        SingletonHolder.currentActivity.sendEvent(66387972, new Object[]{false});
        if (tab.pluginSupportChecked) {
            ToastHelper.getInstance().show(context, context.getString(R.string.a33));
        }
        dialog.dismiss();
    }
}
