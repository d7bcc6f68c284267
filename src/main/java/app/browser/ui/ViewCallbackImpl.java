/*
 * Listener for the web view drawing lifecycle. On start it applies the user agent from
 * BrowserSettings. On finish it notifies the tab's listener and refreshes the tab when the view is
 * its current one.
 */
package app.browser.ui;

import browser.settings.BrowserSettings;
import app.webview.IWebView;

public class ViewCallbackImpl implements IWebView.StartDrawingListener {
  public final BrowserTab browserTab;

  public ViewCallbackImpl(BrowserTab browserTab) {
    this.browserTab = browserTab;
  }

  @Override public void onDrawingStarted(IWebView view) {
    // The user agent is worked out from this view's own settings, so each view gets its own value.
    final String userAgent =
        BrowserSettings.getInstance().getUserAgent(view.getSettingsQ());
    view.getSettingsQ().setUserAgentString(userAgent);
  }

  /**
   * The listener is told about every view that finishes drawing, current or not.
   */
  @Override public void onDrawingFinished(IWebView view) {
    if (BrowserTab.getListener(browserTab) != null) {
      BrowserTab.getListener(browserTab).onAction(65732619, browserTab, view);
    }
    // onCurrentViewChanged runs only for the current client's view.
    if (BrowserTab.getCurrentClient(browserTab) != null) {
      if (view == BrowserTab.getCurrentClient(browserTab).getView()) {
        BrowserTab.onCurrentViewChanged(browserTab);
      }
    }
  }
}
