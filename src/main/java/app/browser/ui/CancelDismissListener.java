/*
 * Dismisses a dialog whenever it is cancelled.
 */
package app.browser.ui;

import android.content.DialogInterface;

public class CancelDismissListener implements DialogInterface.OnCancelListener {
  public final WebViewTabClient tabClient;

  public CancelDismissListener(WebViewTabClient tabClient) {
    this.tabClient = tabClient;
  }

  @Override public void onCancel(DialogInterface dialog) {
    // Calls dismiss on the dialog instance passed to onCancel.
    dialog.dismiss();
  }
}
