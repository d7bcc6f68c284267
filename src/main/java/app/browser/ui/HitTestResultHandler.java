package app.browser.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView.HitTestResult;

import app.browser.ui2.ContextMenuController;
import app.webview.HitTestInfo;
import app.webview.IWebView;

import com.lornelio.browser.BCBrowserActivity;

/**
 * Answers a long press on a tab's page: the web view's href reply (what 0) or the 1000 ms
 * fallback (what 1), whichever comes first, shows the page's context menu at the touch point.
 * Guess: it works like ui2.HitTestHandler (the image/link source replaces the hit's extra) and
 * shows the menu through a ContextMenuController of the tab's main screen.
 */
public class HitTestResultHandler extends Handler {
    public final WebGestureListener listener;

    public HitTestResultHandler(WebGestureListener listener, Looper looper) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        removeMessages(1);
        BrowserTab tab = listener.owner;
        IWebView page = BrowserTab.getBrowserView(tab);
        if (page == null || !(BrowserTab.getHostContext(tab) instanceof BCBrowserActivity)) {
            return;
        }
        HitTestInfo hitTestInfo = msg.obj instanceof HitTestInfo ? (HitTestInfo) msg.obj : null;
        String src = msg.getData().getString("src");
        String url = msg.getData().getString("url");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH || !TextUtils.isEmpty(src)) {
            url = src;
        }
        if (!TextUtils.isEmpty(url) && hitTestInfo != null) {
            hitTestInfo.setType(HitTestResult.IMAGE_TYPE);
            hitTestInfo.setExtra(url);
        }
        new ContextMenuController(page, (BCBrowserActivity) BrowserTab.getHostContext(tab))
                .showMenuItems(msg.arg1, msg.arg2, hitTestInfo);
    }
}
