/*
 * Keeps a popup placed against its anchor while the view tree scrolls. On each scroll it
 * recomputes the offset from the anchor, the popup window's layout params and the stored x and y
 * offsets, then updates the position from those params.
 */
package app.browser.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.lornelio.browser.view.PopupWindowExtend;

public class PopupWindowScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final PopupWindowExtend owner;

    public PopupWindowScrollListener(PopupWindowExtend owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollChanged() {
        try {
            View anchor = PopupWindowExtend.getAnchorRef(owner).get();
            // Returns early when the anchor reference has been cleared or no popup window exists
            // yet.
            if (anchor == null || PopupWindowExtend.getPopupWindow(owner) == null) {
                return;
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) PopupWindowExtend.getPopupWindow(owner).getLayoutParams();
            // 根据锚点重新计算位置
            PopupWindowExtend.setOffset(owner, PopupWindowExtend.computeOffset(owner, anchor, params, PopupWindowExtend.getXOffset(owner), PopupWindowExtend.getYOffset(owner)));
            // Reads x and y from the same params object that was passed to computeOffset, and
            // forces the update.
            owner.update(params.x, params.y, -1, -1, true);
        } catch (Exception e) {
            // 直接打印异常
            e.printStackTrace();
        }
    }
}
