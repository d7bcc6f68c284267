/*
 * Deferred task that shows a read-settings popup's window anchored to a view and marks it as
 * showing. ReadSettingsPopup.show posts it after a delay.
 */
package app.browser.ui;

import android.view.Gravity;
import android.view.View;

public class PopupShowRunnable implements Runnable {
    public final ReadSettingsPopup owner;
    public final View anchor;

    public PopupShowRunnable(ReadSettingsPopup popup, View anchor) {
        this.owner = popup;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        // If showing throws, the error is only printed and the showing flag is left unset, so a
        // later dismiss does nothing.
        try {
            ReadSettingsPopup.getPopupWindow(this.owner).showAtAnchor(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
            ReadSettingsPopup.getPopupWindow(this.owner).setShowingState(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
