/*
 * Runnable that asks the URL edit text's parent view to take focus.
 */
package app.browser.ui;

import android.view.View;

import com.lornelio.browser.view.UrlEditText;

public class UrlEditFocusTask implements Runnable {
  public final UrlEditText urlEditText;

  public UrlEditFocusTask(UrlEditText urlEditText) {
    this.urlEditText = urlEditText;
  }

  @Override public void run() {
    ((View) urlEditText.getParent()).requestFocus();
  }
}
