/*
 * Runnable that reports the tab and the URL of its current client to the tab's listener as action
 * 65732613.
 */
package app.browser.ui;

public class UrlDispatchTask implements Runnable {
  public final BrowserTab browserTab;

  public UrlDispatchTask(BrowserTab browserTab) {
    this.browserTab = browserTab;
  }

  @Override public void run() {
    // Nothing is sent when the tab has no listener.
    if (BrowserTab.getListener(browserTab) != null) {
      BrowserTab.getListener(browserTab).onAction(65732613, new Object[] {
          browserTab, BrowserTab.getUrlOfView(BrowserTab.getCurrentClient(browserTab))
      });
    }
  }
}
