/*
 * Main-thread handler for a browser tab's web view events, which dispatches on what. It covers a
 * click timeout (3), text selection (5), cancelling a pending long press (7), a tap check (6),
 * starting a download (8) and a link lookup result (102). Case 2 does nothing, and unknown codes
 * go to the superclass. Every message is dropped when the tab has no host context.
 */
package app.browser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView.HitTestResult;

import app.browser.core.SingletonHolder;
import app.browser.util.DownloadHelper;
import app.webview.HitTestInfo;
import app.webview.IWebView;

import com.lornelio.browser.download.ui.DownloadParam;

public class WebMessageHandler extends Handler {
    public final BrowserTab owner;

    public WebMessageHandler(BrowserTab tab, Looper looper) {
        super(looper);
        this.owner = tab;
    }

    @Override
    public void handleMessage(Message msg) {
        if (BrowserTab.getHostContext(this.owner) == null) {
            return;
        }
        switch (msg.what) {
            case 2: {
                break;
            }
            case 3: {
                BrowserTab.handleClickTimeout(owner);
                break;
            }
            case 5: {
                BrowserTab.handleTextSelect(owner);
                break;
            }
            case 7:
                BrowserTab.cancelPendingLongPress(owner);
                break;

            case 6: {
                IWebView webView = (IWebView) BrowserTab.getBrowserView(owner).getView();
                // The action fires only when the tab has not handled the tap, is not busy and has
                // not scrolled since the last recorded position. The hit type must also be unknown
                // and an action callback must be set. Every branch returns.
                if (!BrowserTab.isAlreadyHandled(owner) && !BrowserTab.isBusy(owner) && webView.getScrollY() == BrowserTab.getLastScrollY(owner)) {
                    HitTestInfo hit = webView.getHitTestResultQ();
                    if (hit != null && hit.getType() == HitTestResult.UNKNOWN_TYPE && BrowserTab.getActionCallback(owner) != null) {
                        BrowserTab.getActionCallback(owner).onAction(67305473);
                        return;
                    }
                    return;
                }
                return;
            }

            case 8:
                Object downParam = msg.obj;
                // Any other object in msg.obj is ignored.
                if (downParam instanceof DownloadParam) {
                    DownloadParam param = (DownloadParam) downParam;
                    // The tab's host is used when it is an Activity. Otherwise the current
                    // activity is used, and when neither exists the download is dropped.
                    if (BrowserTab.getHostContext(this.owner) instanceof Activity) {
                        DownloadHelper.getInstance().startDownload((Activity)BrowserTab.getHostContext(this.owner),
                                BrowserTab.getActionCallback(owner), param.url, param.userAgent,
                                param.contentDisposition, param.mimeType, false, param.contentLength, true);
                    } else if (SingletonHolder.currentActivity != null) {
                        DownloadHelper.getInstance().startDownload(SingletonHolder.currentActivity,
                                BrowserTab.getActionCallback(owner), param.url, param.userAgent,
                                param.contentDisposition, param.mimeType, false, param.contentLength, true);
                    }
                }
                break;

            case 102: {
                // Marked before the data is read, so the flag is set even when no action follows.
                BrowserTab.setHasPendingUrl(owner, true);
                Bundle data = msg.getData();
                String content = null;
                String pageUrl = (String) data.get("url");
                String pageTitle = (String) data.get("title");
                String pageSrc = (String) data.get("src");
                // The url key wins, and src is used only when url is empty. For example, url ""
                // with src "a.png" gives "a.png".
                if (!TextUtils.isEmpty(pageUrl)) {
                    content = pageUrl;
                } else {
                    content = pageSrc;
                }
                // The check runs only when there is no url or src and the title is empty or longer
                // than 5 characters. A title "abc" stops it, while "" or "abcdef" lets it through.
                if (TextUtils.isEmpty(content)
                        && (TextUtils.isEmpty(pageTitle)
                        || pageTitle.length() > 5)) {
                    int scrollY = BrowserTab.getBrowserView(owner).getView().getScrollY();
                    boolean viewUnBusy = BrowserTab.isBusy(owner) == false;
                    boolean scrollEqual = scrollY == BrowserTab.getLastScrollY(owner);
                    // The same busy and scroll checks as case 6, without the already-handled test.
                    if (viewUnBusy && scrollEqual && BrowserTab.getActionCallback(owner) != null) {
                        BrowserTab.getActionCallback(owner)
                                .onAction(67305473);
                    }
                }
                break;
            }
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
