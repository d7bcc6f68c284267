/*
 * Runnable that submits the URL edit text's current contents to its submit handler.
 */
package app.browser.ui;

import com.lornelio.browser.view.UrlEditText;

public class UrlSubmitTask implements Runnable {
  public final UrlEditText urlEditText;

  public UrlSubmitTask(UrlEditText urlEditText) {
    this.urlEditText = urlEditText;
  }

  @Override public void run() {
    // The text is read when the task runs, not when it was posted.
    final String url = urlEditText.getText().toString();
    UrlEditText.getSubmitHandler(urlEditText).onSubmit(url);
  }
}
