/*
 * Runnable that posts the browser view's show-header task onto the view's message handler.
 */
package app.browser.ui;

import com.lornelio.browser.view.BrowserView;

public class PostScrollTask implements Runnable {
  public final BrowserView browserView;

  public PostScrollTask(BrowserView browserView) {
    this.browserView = browserView;
  }

  @Override public void run() {
    // The work is deferred one more time, so the task runs on a later pass of the handler's loop.
    BrowserView.getMessageHandler(browserView).post(BrowserView.getShowHeaderTask(browserView));
  }
}
