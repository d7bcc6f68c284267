/*
 * Calls setLoadImagesInMobile(false) on the shared settings, shows the R.string.a5g toast, then
 * dismisses the dialog. It differs from ToggleOffClickListener only in which setting it writes.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;

import com.quqi.browser.R;

import app.browser.core.SingletonHolder;
import app.device2.ToastHelper;

public final class ToggleOnClickListener implements View.OnClickListener {

    public final Context context;
    public final ActionDialog2 dialog;

    public ToggleOnClickListener(Context context, ActionDialog2 dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SingletonHolder.getSettings().setLoadImagesInMobile(false);
        ToastHelper.getInstance().show(context, R.string.a5g);
        dialog.dismiss();
    }
}
