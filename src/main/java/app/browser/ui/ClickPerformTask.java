/*
 * Runnable that performs a click on the view held by a ScrollAnimEndListener.
 */
package app.browser.ui;

public class ClickPerformTask implements Runnable {
  public final app.browser.ui.ScrollAnimEndListener listener;

  public ClickPerformTask(app.browser.ui.ScrollAnimEndListener listener) {
    this.listener = listener;
  }

  @Override public void run() {
    // The view is read when the task runs, not when it is posted.
    listener.view.performClick();
  }
}
