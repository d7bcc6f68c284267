/*
 * Same logic as SetDefaultRequestListener, bound to a different view. When this app is already the
 * default browser it toasts string a2z through the application context and closes the screen.
 * Otherwise it calls requestDefault(true) and keeps the screen open.
 */
package app.browser.listeners;

import android.view.View;

import com.lornelio.browser.activity.SetDefaultActivity;
import com.quqi.browser.R;

import app.browser.core.SingletonHolder;
import app.device2.DefaultBrowserHelper;
import app.device2.ToastHelper;

/**
 * Finishes when already the default browser, else asks to become it
 */
public class SetDefaultSettingsListener implements View.OnClickListener {
    public final SetDefaultActivity activity;
    
    public SetDefaultSettingsListener(SetDefaultActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (DefaultBrowserHelper.getInstance().isDefaultBrowserSelf(activity)) {
            ToastHelper.getInstance().show(SingletonHolder.appContext, R.string.a2z);
            activity.finish();
        } else {
            activity.setDefaultHelper.requestDefault(true);
        }
    }
}
