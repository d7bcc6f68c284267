/*
 * Click handler for the close-all button of the multi-window view. It records an analytics event,
 * switches the view's content to index 0 with a zero-size transition, and reports action 66060295
 * along with the incognito flag to the view's callback. It then dismisses the options popup.
 */
package app.browser.ui;

import android.util.Log;
import android.view.View;

import com.lornelio.browser.view.MultiWindowManagerView;
import com.hs.feed.utils.UIUtils;

import app.browser.core.AnalyticsTracker;

public class CloseAllClickListener implements android.view.View.OnClickListener {
  public final MultiWindowManagerView multiWindowView;

  public CloseAllClickListener(MultiWindowManagerView multiWindowView) {
    this.multiWindowView = multiWindowView;
  }

  @Override public void onClick(android.view.View view) {
    AnalyticsTracker.trackEvent(multiWindowView.getContext(), "click_activity_all_off");
    Log.e("MultiWindowManagerView", "btnCloseAll Click");
    // TransitionInfo is an inner class, so it is created through this multi-window view instance.
    MultiWindowManagerView.TransitionInfo transitionInfo = multiWindowView. new TransitionInfo();
    transitionInfo.height = 0;
    transitionInfo.width = 0;
    transitionInfo.index = 0;
    // Example: if the browser height is 1920 and UIUtils.dip2Px(48) returns 144, the transition
    // starts at top 1776.
    transitionInfo.top = MultiWindowManagerView
        .getBrowserHeight(multiWindowView)
        - UIUtils.dip2Px(48);
    // The content switch runs before the callback, so the callback sees the view already switched
    // to index 0.
    MultiWindowManagerView.accessSwitchContent(multiWindowView, 0, false, transitionInfo);
    MultiWindowManagerView.getCallback(multiWindowView).onAction(
        66060295, MultiWindowManagerView.isIncognito(multiWindowView));
    // The popup is dismissed last, after all other work in this handler.
    MultiWindowManagerView.getOptionsPopup(multiWindowView).dismiss();
  }
}
