/*
 * Runnable that empties a context menu and then closes it.
 */
package app.browser.ui;

import android.view.ContextMenu;

public class ContextMenuCloseTask implements Runnable {
  public final BrowserTab browserTab;

  public final ContextMenu menu;

  public ContextMenuCloseTask(BrowserTab browserTab, ContextMenu menu) {
    this.browserTab = browserTab;
    this.menu = menu;
  }

  @Override public void run() {
    // All items are removed before close is called on the menu.
    menu.clear();
    menu.close();
  }
}
