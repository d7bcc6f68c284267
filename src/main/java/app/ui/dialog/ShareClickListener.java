/*
 * Hides the soft keyboard for the dialog window's decor view, then dismisses the ActionDialog2;
 * the keyboard is hidden while the window is still attached.
 */
package app.ui.dialog;

import android.view.View;

import app.browser.base.util.InputMethodUtils;

public class ShareClickListener implements View.OnClickListener {

    public final ActionDialog2 dialog;

    public ShareClickListener(ActionDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        InputMethodUtils.hideSoftInput(v.getContext(), dialog.getWindow().getDecorView());
        dialog.dismiss();
    }
}
