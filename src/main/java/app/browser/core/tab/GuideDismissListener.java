package app.browser.core.tab;

import android.view.View;
import android.widget.PopupWindow;

import com.lornelio.browser.view.MultiWindowManagerView;

import app.device2.PreferenceUtil;

/**
 * When the private-mode guide closes: the menu button shows again, and the guide is marked as
 * seen (the flag GuideTipsRunnable reads) so it shows only once.
 */
public class GuideDismissListener implements PopupWindow.OnDismissListener {
    public final MultiWindowManagerView view;

    public GuideDismissListener(MultiWindowManagerView view) {
        this.view = view;
    }

    @Override
    public void onDismiss() {
        MultiWindowManagerView.getMenuButton(view).setVisibility(View.VISIBLE);
        PreferenceUtil.getInstance().putBoolean("IS_NEED_PRIVATE_GUIDE_TIPS", false);
    }
}
