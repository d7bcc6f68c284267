/*
 * Callback for URL verification results. It applies a result only when the verified URL, after
 * normalizing, equals the tab's current URL. It then stores the type on the current client and
 * reports it to the tab's listener.
 */
package app.browser.ui;

import android.text.TextUtils;

import app.device2.StringUtils;
import app.browser.core.verify.UrlVerifier;
import app.common.log.Logger;

public class UrlVerifyCallback implements UrlVerifier.Callback {
  public final BrowserTab browserTab;

  public UrlVerifyCallback(BrowserTab browserTab) {
    this.browserTab = browserTab;
  }

  @Override public void onUrlVerified(String url, int type) {
    Logger.log(BrowserTab.getLogTag(),
        "---------url="
            + url
            + ", type="
            + type
            + ",,,"
            + TextUtils.equals(StringUtils.normalize(url),
            StringUtils.normalize(browserTab.getCurrentUrl())));
    // Results for any other URL, such as a page the tab has since left, are logged and dropped.
    if (TextUtils.equals(StringUtils.normalize(url),
        StringUtils.normalize(browserTab.getCurrentUrl()))) {
      // The type is stored on the client before the listener is told about it.
      BrowserTab.getClientOf(BrowserTab.getCurrentClient(browserTab)).urlVerifyResult = type;
      BrowserTab.getListener(browserTab).onAction(65601577, type);
    }
  }
}
