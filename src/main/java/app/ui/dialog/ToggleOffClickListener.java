/*
 * Turns off image loading in the shared settings through setLoadImages(false), shows the
 * R.string.a5g toast, then dismisses the dialog. ToggleOnClickListener shows the same toast but
 * writes setLoadImagesInMobile instead.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;

import com.quqi.browser.R;

import app.browser.core.SingletonHolder;
import app.device2.ToastHelper;

public final class ToggleOffClickListener implements View.OnClickListener {

    public final Context context;
    public final ActionDialog2 dialog;

    public ToggleOffClickListener(Context context, ActionDialog2 dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SingletonHolder.getSettings().setLoadImages(false);
        ToastHelper.getInstance().show(context, R.string.a5g);
        dialog.dismiss();
    }
}
