package app.browser.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.download.ui.DownloadParam;
import com.lornelio.browser.model.WebPageInfo;
import com.lornelio.browser.view.CanNotOpenPageView;
import com.lornelio.browser.view.TabPageFlipper;

import app.device2.OnItemActionListener;
import app.ui.dialog.ChoiceDialog;
import app.webview.IWebView;
import browser.store.ScaleStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One browser tab: its web view (a com.lornelio.browser.i.wv.WebView, made on first need) shown
 * in the tab's own page container, which the main screen sets as BrowserView's content while the
 * tab shows a page. The tab tells its main screen when its page starts, loads, gets a title or
 * moves on, so the url bar and bottom bar follow it.
 * Guesses: the one caller of getWebView passes 1 and shows nothing of what the number picks, so
 * every value gives the tab's web view (so does getPage); type is what the tab shows when it is
 * on its home content (1 the navigation home, 2 and 3 the other home views, 0 a page), as
 * MultiWindowManagerView reads it; attachTo makes this tab the one to go back to when the given
 * tab is closed.
 */
public class BrowserTab {
    public static final int TYPE_PAGE = 0;
    public static final int TYPE_HOME = 1;

    private static int nextId = 1;

    public WebView webView;
    /**
     * The last choice of the plug-in dialog's "don't remind" box, kept for the dialog's confirm
     * button.
     */
    public boolean pluginSupportChecked;

    /**
     * The page info of each tab's web view (ScaleQueryTask reads it to apply a site's zoom).
     */
    public static final Map<IWebView, WebPageInfo> pageInfos = new WeakHashMap<>();

    public final Context context;
    public final int id;
    public boolean incognito;
    public int type;
    public boolean active;
    /** The address last asked for, shown until the web view reports its own. */
    public String pendingUrl;
    /** The tab to return to when this one closes (see attachTo). */
    public BrowserTab parentTab;
    public TabPageFlipper pageView;
    /** Shown in the page container over the web view while the page could not be opened. */
    public CanNotOpenPageView errorView;

    /*
     * Touch, hit-test and dialog state that the tab's split-out helpers (WebViewTouchListener,
     * WebGestureListener, WebMessageHandler, IntentActionCallback, UrlVerifyCallback, ...) read
     * and write through the static accessors below.
     * Guesses: the main screen (when it is an OnItemActionListener) is both the tab's listener and
     * its action callback; the touch mode is the last fling's direction (1 back, 2 forward); swipes
     * count as enabled while flags were captured at the touch down (sliding on, page not loading);
     * "pending click" and "already handled" are one flag; busy means the page is loading.
     */
    public OnItemActionListener listener;
    public OnItemActionListener actionCallback;
    public Handler handler;
    public Handler hitTestHandler;
    public GestureDetector gestureDetector;
    public ChoiceDialog dialog;
    public TouchRegion touchRegion;
    public IWebView.WebViewFlags pressedFlags;
    public final Point touchPoint = new Point();
    public boolean touchDown;
    public int flingDirection;
    public int lastScrollY;
    public boolean clickHandled;
    public boolean hasPendingUrl;
    /** The safety verdict for the current page (UrlVerifier's type). */
    public int urlVerifyResult;

    /** The web views of all tabs, each with the tab that owns it. */
    public static final Map<IWebView, BrowserTab> owners = new WeakHashMap<>();

    /** Where horizontal swipes on the page may go back or forward. */
    public static class TouchRegion {
        public boolean disabled;
        public boolean backAllowed = true;
        public boolean forwardAllowed = true;
    }

    public BrowserTab(Context context, int type, boolean incognito) {
        this.context = context;
        this.type = type;
        this.incognito = incognito;
        this.id = nextId++;
        if (context instanceof OnItemActionListener) {
            this.listener = (OnItemActionListener) context;
            this.actionCallback = (OnItemActionListener) context;
        }
        this.handler = new WebMessageHandler(this, Looper.getMainLooper());
        this.touchRegion = new TouchRegion();
    }

    /**
     * What is kept of a tab to offer it again after the browser ended abnormally
     * (BrowserWindowUtils.saveExitTab / loadExitTabs): its address and title, saved as a JSON
     * object; the thumbnail is set when it is loaded.
     */
    public static class TabInfo {
        public String url;
        public String title;
        public Bitmap thumbnail;

        public TabInfo(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public String toString() {
            try {
                return new JSONObject().put("url", url).put("title", title).toString();
            } catch (JSONException e) {
                return "{}";
            }
        }

        /** Null when text is not a saved tab. */
        public static TabInfo fromString(String text) {
            try {
                JSONObject json = new JSONObject(text);
                return new TabInfo(json.optString("url", null), json.optString("title", null));
            } catch (JSONException e) {
                return null;
            }
        }
    }

    public static WebPageInfo getPageInfo(IWebView page) {
        return pageInfos.get(page);
    }

    public WebView getWebView(int which) {
        return webView;
    }

    public IWebView getPage(int which) {
        return (IWebView) webView;
    }

    public int getId() {
        return id;
    }

    /**
     * The tab's page container, made (with the web view in it) on first use.
     */
    public TabPageFlipper getView() {
        prepareView();
        return pageView;
    }

    /**
     * Makes the web view and the container holding it, once.
     */
    public void prepareView() {
        if (webView == null) {
            com.lornelio.browser.i.wv.WebView view = new com.lornelio.browser.i.wv.WebView(context);
            view.getSettings().setJavaScriptEnabled(true);
            // The page follows the browser settings (text size...) as they change.
            browser.settings.BrowserSettings.getInstance().registerSettings(view.getSettingsQ());
            view.setWebViewClient(new TabClient());
            view.setWebChromeClient(new TabChromeClient());
            final WebViewTouchListener swipeListener = new WebViewTouchListener(this);
            final PinchZoomTouchListener zoomListener = new PinchZoomTouchListener(this);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchPoint.set((int) event.getX(), (int) event.getY());
                    }
                    zoomListener.onTouch(v, event);
                    return swipeListener.onTouch(v, event);
                }
            });
            view.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    handler.obtainMessage(8, new DownloadParam(url, userAgent, contentDisposition,
                            mimetype, contentLength)).sendToTarget();
                }
            });
            webView = view;
            owners.put(view, this);
            pageInfos.put(view, new WebPageInfo());
        }
        if (pageView == null) {
            pageView = new TabPageFlipper(context);
        }
        if (webView.getParent() == null) {
            pageView.addView(webView);
        }
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        prepareView();
        pendingUrl = url;
        type = TYPE_PAGE;
        webView.loadUrl(url);
    }

    public String getUrl() {
        return webView != null ? webView.getUrl() : null;
    }

    /**
     * The page's address, or while it has none yet the address last asked for.
     */
    public String getCurrentUrl() {
        String url = getUrl();
        return TextUtils.isEmpty(url) ? pendingUrl : url;
    }

    public String getTitle() {
        String title = webView != null ? webView.getTitle() : null;
        return TextUtils.isEmpty(title) ? getCurrentUrl() : title;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    public void goBack() {
        if (canGoBack()) {
            webView.goBack();
        }
    }

    public void goForward() {
        if (canGoForward()) {
            webView.goForward();
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void stop() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * The shown tab runs its page; the others are paused.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            resume();
        } else {
            pause();
        }
    }

    public void attachTo(BrowserTab tab) {
        if (tab != null && tab != this) {
            tab.parentTab = this;
        }
    }

    public void destroy() {
        if (webView != null) {
            if (pageView != null) {
                pageView.removeView(webView);
            }
            owners.remove((IWebView) webView);
            webView.destroy();
            webView = null;
        }
    }

    public static String getLogTag() {
        return "BrowserTab";
    }

    public static Context getHostContext(BrowserTab tab) {
        return tab.context;
    }

    public static OnItemActionListener getListener(BrowserTab tab) {
        return tab.listener;
    }

    public static OnItemActionListener getActionCallback(BrowserTab tab) {
        return tab.actionCallback;
    }

    public static Handler getHandler(BrowserTab tab) {
        return tab.handler;
    }

    public static Handler getHitTestHandler(BrowserTab tab) {
        return tab.hitTestHandler;
    }

    public static void setHitTestHandler(BrowserTab tab, Handler handler) {
        tab.hitTestHandler = handler;
    }

    public static ChoiceDialog getDialog(BrowserTab tab) {
        return tab.dialog;
    }

    /** The page shown in the tab (null before the tab made its web view). */
    public static IWebView getBrowserView(BrowserTab tab) {
        return tab.getPage(0);
    }

    public static IWebView getCurrentWebView(BrowserTab tab) {
        return tab.getPage(0);
    }

    public static IWebView getCurrentClient(BrowserTab tab) {
        return tab.getPage(0);
    }

    /** The tab whose web view this is. */
    public static BrowserTab getClientOf(IWebView view) {
        return owners.get(view);
    }

    public static String getUrlOfView(IWebView view) {
        return view != null ? view.getUrl() : null;
    }

    public static TabPageFlipper getSwitcher(BrowserTab tab) {
        return tab.getView();
    }

    public static GestureDetector getGestureDetector(BrowserTab tab) {
        if (tab.gestureDetector == null) {
            tab.gestureDetector = new GestureDetector(tab.context, new WebGestureListener(tab));
        }
        return tab.gestureDetector;
    }

    public Point getTouchPoint() {
        return touchPoint;
    }

    public static void setTouchDown(BrowserTab tab, boolean down) {
        tab.touchDown = down;
    }

    public static void setFlingDirection(BrowserTab tab, int direction) {
        tab.flingDirection = direction;
    }

    /**
     * 1 for a mostly horizontal fling to the right (back), 2 to the left (forward), else 0.
     */
    public static int getFlingDirection(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return 0;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (Math.abs(dx) < 2 * Math.abs(dy) || Math.abs(velocityX) < 2 * Math.abs(velocityY)) {
            return 0;
        }
        if (dx > 0 && velocityX > 0) {
            return 1;
        }
        if (dx < 0 && velocityX < 0) {
            return 2;
        }
        return 0;
    }

    public static int getTouchMode(BrowserTab tab) {
        return tab.flingDirection;
    }

    public static TouchRegion getTouchRegion(BrowserTab tab) {
        return tab.touchRegion;
    }

    public static void setPressedFlags(BrowserTab tab, IWebView.WebViewFlags flags) {
        tab.pressedFlags = flags;
    }

    public static boolean isTouchEnabled(BrowserTab tab) {
        return tab.pressedFlags != null;
    }

    /** A page that cannot zoom has no sideways scrolling to take the swipe. */
    public static boolean isTouchValid(BrowserTab tab, IWebView view) {
        return tab.pressedFlags != null && !tab.pressedFlags.allowZoom && view != null;
    }

    public static void setScrollStart(BrowserTab tab, int scrollY) {
        tab.lastScrollY = scrollY;
    }

    public static int getLastScrollY(BrowserTab tab) {
        return tab.lastScrollY;
    }

    public static void setPendingClick(BrowserTab tab, boolean pending) {
        tab.clickHandled = pending;
    }

    public static boolean isAlreadyHandled(BrowserTab tab) {
        return tab.clickHandled;
    }

    public static boolean isBusy(BrowserTab tab) {
        IWebView page = tab.getPage(0);
        return page != null && page.isPageLoading();
    }

    public static void setHasPendingUrl(BrowserTab tab, boolean pending) {
        tab.hasPendingUrl = pending;
    }

    /** The tap that was waiting for a link answer ran out: the touch is over. */
    public static void handleClickTimeout(BrowserTab tab) {
        tab.touchDown = false;
        tab.clickHandled = true;
    }

    public static void handleTextSelect(BrowserTab tab) {
        IWebView page = tab.getPage(0);
        if (page != null) {
            page.beginTextSelection();
        }
    }

    public static void cancelPendingLongPress(BrowserTab tab) {
        if (tab.hitTestHandler != null) {
            tab.hitTestHandler.removeMessages(1);
        }
    }

    public static void onCurrentViewChanged(BrowserTab tab) {
        tab.notifyChanged(-1);
    }

    /** Keeps the page's new zoom (the scale factor; ScaleQueryTask reads it back in percent) for its site. */
    public static void onPinchZoom(BrowserTab tab, IWebView view) {
        ScaleStore.saveScale(tab.context, getUrlOfView(view), view.getScale());
    }

    /**
     * Shows the can't-open page in the tab's container; its retry button and its retry on a new
     * connection reach the tab's listener (65601542, reload).
     */
    private void showErrorPage() {
        if (errorView == null) {
            errorView = new CanNotOpenPageView(context);
            errorView.setActionListener(listener);
        }
        if (errorView.getParent() == null) {
            pageView.addView(errorView);
        }
        pageView.setDisplayedChild(pageView.indexOfChild(errorView));
    }

    private void hideErrorPage() {
        if (errorView != null && errorView.getParent() != null) {
            pageView.removeView(errorView);
        }
    }

    private void notifyChanged(int progress) {
        if (context instanceof BCBrowserActivity) {
            ((BCBrowserActivity) context).onTabChanged(this, progress);
        }
    }

    /** Keeps http(s) links in the tab and reports page start and end. */
    private class TabClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = url != null ? Uri.parse(url).getScheme() : null;
            if (scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)
                    && !"file".equalsIgnoreCase(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    // No app takes it: the web view tries it itself.
                }
            }
            pendingUrl = url;
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pendingUrl = url;
            hideErrorPage();
            // The page's site may have a zoom of its own (ScaleQueryTask applies it).
            WebPageInfo info = pageInfos.get((IWebView) view);
            if (info != null) {
                if (info.initUrl == null) {
                    info.initUrl = url;
                }
                info.latestUrl = url;
            }
            ScaleStore.loadScale(context, url, (IWebView) view);
            notifyChanged(10);
        }

        /** The main page failed (sub-resources don't come here). */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showErrorPage();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (browser.settings.BrowserSettings.getInstance().isNightMode() && view instanceof IWebView) {
                ((IWebView) view).setNightMode(true);
            }
            com.browser.app.history.HistoryRecorder.recordVisit(context, url, view.getTitle(), incognito);
            notifyChanged(100);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            notifyChanged(-1);
        }
    }

    /** Progress and title to the main screen; prompt() calls go to the web view's JS bridge. */
    private class TabChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            notifyChanged(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            notifyChanged(-1);
        }

        /**
         * A page asks for the position: the web view answers it through its own geolocation
         * (the location helper's last and next position).
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (webView instanceof com.lornelio.browser.i.wv.WebView) {
                ((com.lornelio.browser.i.wv.WebView) webView).onLocationRequested();
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            if (view instanceof com.lornelio.browser.i.wv.WebView
                    && ((com.lornelio.browser.i.wv.WebView) view).answerJsPrompt(message, result)) {
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
}
