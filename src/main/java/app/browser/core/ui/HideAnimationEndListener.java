package app.browser.core.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.PopupWindow;

import com.lornelio.browser.view.BrowserView;

import app.browser.core.util.AnimationListenerAdapter;

/**
 * End of the bottom panel's hide animation: closes the panel's popup and clears the panel state,
 * as the hide without animation does at once.
 */
public class HideAnimationEndListener extends AnimationListenerAdapter {
    public final BrowserView browserView;

    public HideAnimationEndListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        PopupWindow popup = BrowserView.getBottomSliderPopup(browserView);
        if (popup != null && popup.isShowing()) {
            if (popup.getContentView() != null) {
                popup.getContentView().setVisibility(View.GONE);
            }
            popup.dismiss();
            popup.setFocusable(false);
        }
        browserView.popupAnimating = false;
        BrowserView.setBottomSliderPopup(browserView, null);
        BrowserView.setBottomMenuShown(browserView, false);
        BrowserView.setPopupView(browserView, null);
    }
}
