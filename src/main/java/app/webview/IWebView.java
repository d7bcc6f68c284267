/*
 * Defines the abstraction the browser uses over a web view implementation: navigation, history,
 * state saving, scripting, find-in-page, capture and lifecycle calls, plus listener and flag
 * types. The nested WebViewCommon holds static helpers that work only through this interface or a
 * plain View or WebView. They inject page scripts by passing javascript: URLs to loadUrl, derive
 * history length and index by probing canGoBackOrForward, draw a view into a bitmap, and read
 * scroll metrics by reflection. WebViewCommon loads its night mode script when the class
 * initializes, so SingletonHolder.appContext must be set before WebViewCommon is first used.
 */
package app.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;

import app.browser.core.SingletonHolder;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ResourceUtils;
import app.device2.LocationHelper;
import app.device2.StringUtils;
import app.common.log.Logger;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

public interface IWebView {

    /**
     * Notified around drawing; each call passes the view that draws, so one listener can serve
     * several views.
     */
    public static interface StartDrawingListener {

        public void onDrawingStarted(IWebView view);

        public void onDrawingFinished(IWebView view);

    }

    /**
     * Receives a Picture of the content from the view it was registered on through
     * setPictureListener.
     */
    public static interface PictureListener {

        public void onNewPicture(IWebView view, Picture picture);

    }

    /**
     * Step counts for back and forward navigation: 0 names the current entry and 1 the next entry
     * forward, matching the step argument of canGoBackOrForward.
     */
    int STEP_NONE = 0;

    int STEP_FORWARD = 1;

    /**
     * Scheme prefixes for matching or building URLs; GEO_SCHEME_QUERY already holds the 0,0
     * coordinates and the q= key, so a search text is appended directly.
     */
    String TEL_SCHEME = "tel:";
    String GEO_SCHEME_QUERY = "geo:0,0?q=";
    String MAILTO_SCHEME = "mailto:";

    void destroy();

    boolean isPageSecure();

    boolean isDestroyed();

    void beginTextSelection();

    void stopLoading();

    View getView();

    void reload();

    void freeMemory();
    void clearCache(boolean includeDiskFiles);
    WebViewFlags getFlags();

    boolean zoomIn();

    boolean zoomOut();

    void clearView();

    Picture capturePicture();

    Bitmap getFavicon();

    String getTitle();

    boolean isPageLoading();

    boolean hasLoadFinished();

    String getUrl();

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void saveWebArchive(String filename, boolean autoname, ValueCallback<String> callback);

    boolean pageUp(boolean top);

    boolean pageDown(boolean bottom);

    void postUrl(String url, byte[] postData);

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    /**
     * Both state calls take the Bundle and return the resulting HistoryList, while the file
     * variants report success as a boolean.
     */
    HistoryList saveState2(Bundle state);

    HistoryList restoreState2(Bundle state);
    boolean saveStateToFile(Bundle state, File file);
    boolean restoreStateFromFile(Bundle state, File file);

    void clearHistory();

    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    /**
     * Negative steps go back and positive steps go forward. WebViewCommon's history helpers depend
     * on this, probing with 0, 1, 2… and 0, -1, -2… in turn.
     */
    boolean canGoBackOrForward(int steps);

    void goBackOrForward(int steps);

    boolean isAtTop();

    Bitmap captureBitmap(int width, int height, int toPosY, int gravity);

    SettingsHolder getSettingsQ();

    HitTestInfo getHitTestResultQ();

    void requestFocusNodeHref(Message hrefMsg);

    String getOriginalUrl();

    int getProgress();

    float getScale();

    int getType();

    void setInitialScale(int scaleInPercent);

    void setHttpAuthUsernamePassword(String host, String realm, String username, String password);

    String[] getHttpAuthUsernamePassword(String host, String realm);

    void setMapTrackballToArrowKeys(boolean setMap);

    boolean getTransitionMode();

    void setTransitionMode(boolean transitionMode);

    void setStartDrawingListener(StartDrawingListener listener);

    void setPictureListener(PictureListener listener);

    void setWebViewClient(WebViewClientCallbacks client);

    void setWebChromeClient(ChromeCallbacks client);

    void onPause();

    void onResume();

    void resumeTimers();

    void pauseTimers();

    void setDownloadListener(DownloadListener listener);

    void setHorizontalScrollbarOverlay(boolean overlay);
    void setVerticalScrollbarOverlay(boolean overlay);

    String getTabSessionId();

    boolean hasPendingLoad();

    Context getContext();

    Handler getTobBarHandler();

    void setTobBarHandler(Handler handler);

    void setEmbeddedTitleBarQ(View titleBar);

    String getSelectionQ();

    void savePassword(String host, String username, String password);

    void addJavascriptInterface(Object object, String name);

    void setOnWebViewTouchListener(View.OnTouchListener listener);

    void evaluateJavascript(String expression, ValueCallback<String> callback);

    int getScrollX();

    int getScrollY();

    int getContentHeight();

    int getCurrentvertical();

    HistoryList getBackForwardList();

    void setNetworkAvailable(boolean available);

    void setPaused(boolean paused);

    void invalidateView();

    void setCertificate(SslCertificate certificate);

    SslCertificate getCertificate();

    int getHistorySize();

    int getHistoryCurrentIndex();

    void clearFormData();

    int findAll(String text);

    void findNext(boolean forward);

    void clearMatches();

    void clearSslPreferences();

    void setNightMode(boolean on);

    void setMuted(boolean mute);

    /**
     * Per-view switches with defaults: JavaScript and popup blocking start off, while images,
     * cookies, zoom and geolocation start on.
     */
    class WebViewFlags {

        public boolean allowJavaScript = false;
        public boolean allowImages = true;
        public boolean allowCookies = true;
        public boolean blockPopups = false;
        public boolean allowZoom = true;
        public boolean allowGeolocation = true;

    }

    class WebViewCommon {

        public static final String NIGHT_MODE_FILE = "night_mode.js";

        public static final String VIDEO_AD_BLOCK_FILE = "video_ad_block.js";

        /**
         * Shared, mutable script that the static block and setNightModeScript prefix with
         * javascript: when it lacks that prefix, so applyNightMode can pass it straight to
         * loadUrl.
         */
        public static String nightModeScript;

        static {
            // A copy in the app's files directory takes precedence over the bundled asset; an
            // empty or missing file falls back to the asset of the same name.
            String night_mode_path = (SingletonHolder.appContext.getFilesDir() + "/" + NIGHT_MODE_FILE);
            nightModeScript = FileIOUtils.readFile2String(night_mode_path);

            if (TextUtils.isEmpty(nightModeScript)) {
                nightModeScript = ResourceUtils.readAssets2String(NIGHT_MODE_FILE);
            }

            // The prefix is needed because the script is run by loading it as a URL.
            if (!nightModeScript.startsWith("javascript:"))
                nightModeScript = "javascript:" + nightModeScript;
        }

        /**
         * Read from assets again on every call, with no caching.
         */
        public static String getVideoAdBlockScript() {
            return ResourceUtils.readAssets2String(VIDEO_AD_BLOCK_FILE);
        }

        /**
         * Replaces the script in memory only; the file that the static block reads is left as it
         * is.
         */
        public static void setNightModeScript(String script) {
            nightModeScript = script;

            if (!nightModeScript.startsWith("javascript:"))
                nightModeScript = "javascript:" + nightModeScript;
        }

        public static final String TAG = "IWebView.Common";

        /**
         * Removes the night mode style element if there is one, then adds a white background style
         * once, guarded by its element id so repeated calls don't stack styles. It falls back to
         * body when the page has no head.
         */
        public static final String DAY_MODE_SCRIPT = "javascript:(function(){var e=document.getElementById(\"browser_night_mode_style\");e&&document.getElementsByTagName(\"head\")[0].removeChild(e);if(document.getElementById(\"day_mode_style\")){return}var customDayStyle=document.createElement(\"style\");customDayStyle.type=\"text/css\";customDayStyle.id=\"day_mode_style\";var dayCss=\"html body{background-color:#FFFFFF}\";customDayStyle.appendChild(document.createTextNode(dayCss));document.getElementsByTagName(\"head\").length!=0?document.getElementsByTagName(\"head\")[0].appendChild(customDayStyle):document.getElementsByTagName(\"body\")[0].appendChild(customDayStyle)})();";

        /**
         * The text color part calls $, so it works only on pages that define a jQuery-style $
         * function.
         */
        public static final String TRANSPARENT_BG_SCRIPT = "javascript:(function (){document.body.style.backgroundColor=\"transparent\";$(\"p\").css(\"color\",\"#ffffff\")})()";

        /**
         * Replaces both geolocation entry points with a function that only stores the page's
         * success and failure callbacks on window, so that LOCATION_SUCCESS_CALL or a failure
         * script can answer them later.
         */
        public static final String LOCATION_HACK_SCRIPT = "javascript:window.navigator.geolocation.getCurrentPosition=window.navigator.geolocation.watchPosition=function getPosition(success,failed,option){window.hackLocationSuccess=success;window.hackLocationFailed=failed;}";

        /**
         * Same override, but it also answers the first request at once; the three %f slots take
         * latitude, longitude and accuracy in that order.
         */
        public static final String LOCATION_HACK_SUCCESS_SCRIPT = (("javascript:window.navigator.geolocation.getCurrentPosition=window.navigator.geolocation.watchPosition=") + ("function getPosition(success,failed,option){window.hackLocationSuccess=success;window.hackLocationFailed=failed;success({coords:{latitude:%f,longitude:%f,accuracy:%f}})}"));

        /**
         * Delivers a position to the callback stored by either override, so one of them must have
         * been loaded into the page first.
         */
        public static final String LOCATION_SUCCESS_CALL = "javascript:hackLocationSuccess({coords:{latitude:%f,longitude:%f,accuracy:%f}})";

        /**
         * The two failure scripts differ only in code: by the object's own fields, 1 is
         * POSITION_UNAVAILABLE and 0 is TIMEOUT.
         */
        public static final String LOCATION_FAILED_CODE_ONE = "javascript:hackLocationFailed({TIMEOUT:0,POSITION_UNAVAILABLE:1,PERMISSION_DENIED:2,UNKNOWN_ERROR:3,code:1});";

        public static final String LOCATION_FAILED_CODE_ZERO = "javascript:hackLocationFailed({TIMEOUT:0,POSITION_UNAVAILABLE:1,PERMISSION_DENIED:2,UNKNOWN_ERROR:3,code:0});";

        /**
         * Gravity bits for captureViewBitmap; MODE_SCROLL_BOTH is 3 and leaves the two scales
         * independent.
         */
        public static final int MODE_SCROLL_START = 1;
        public static final int MODE_SCROLL_END = 2;
        public static final int MODE_SCROLL_BOTH = MODE_SCROLL_START | MODE_SCROLL_END;

        /**
         * Bits for getScrollState. In the mode, a FULL bit asks for that axis to be checked; in
         * the result, a FULL bit means the content fits that axis with no scrolling.
         */
        public static final int SCROLL_H_START_BIT = 0x00000001;
        public static final int SCROLL_H_END_BIT = 0x00000002;
        public static final int SCROLL_V_START_BIT = 0x00000004;
        public static final int SCROLL_V_END_BIT = 0x00000008;
        public static final int SCROLL_H_FULL_BIT = 0x00000010;
        public static final int SCROLL_V_FULL_BIT = 0x00000020;

        /**
         * ARGB_4444 uses two bytes per pixel, half of ARGB_8888, at the cost of color depth.
         */
        public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_4444;

        /**
         * Null or empty HTML, and any failure while encoding, yield about:blank instead of a data
         * URI.
         */
        public static String toDataUri(final String html) {
            if (html == null || html.length() == 0) return "about:blank";
            final byte[] b;
            try {
                b = html.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                return "about:blank";
            }
            // The HTML is UTF-8 encoded and then base64 encoded, so characters such as # or % need
            // no URL escaping.
            return "data:text/html;charset=utf-8;base64," + Base64.encodeToString(b, Base64.DEFAULT);
        }

        /**
         * Walks from offset 0 in steps of step until canGoBackOrForward fails, and returns that
         * first unreachable offset. With two entries behind, step -1 returns -3; if even offset 0
         * fails, the result is 0.
         */
        public static int countHistoryStep(final IWebView view, final int step) {
            int i = 0;
            while (view.canGoBackOrForward(i)) {
                i += step;
            }
            return i;
        }

        public static int getHistoryLength(final IWebView view) {
            final int forwardSteps = countHistoryStep(view, 1);
            final int backwardSteps = countHistoryStep(view, -1);
            // With two entries back and one forward, forward probing stops at 2 and backward at
            // -3, so the length is 2 - (-3) - 1 = 4. A forward result of 0 means there is no
            // current entry, so the length is 0.
            return (forwardSteps == 0) ? 0 : forwardSteps - backwardSteps - 1;
        }

        public static int getHistoryIndex(final IWebView webView) {
            // Zero-based index of the current entry: a backward stop at -3 gives -1 - (-3) = 2,
            // and a view that can't reach offset 0 gives -1.
            return -1 - countHistoryStep(webView, -1);
        }

        /**
         * A null view is ignored, and any Exception or Error raised while loading the script is
         * logged instead of thrown, so a toggle never propagates a failure to the caller.
         */
        public static void applyNightMode(final IWebView webView, final boolean enabled) {
            if (webView != null) {
                try {
                    webView.loadUrl(
                            enabled ?
                                    nightModeScript
                                    :
                                    DAY_MODE_SCRIPT
                    );
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                } catch (Error e) {
                    Logger.error(TAG, e.getMessage());
                }
            }
        }

        /**
         * Returns null for a view that has not been laid out to a non-zero size.
         */
        public static Bitmap captureViewBitmap(final View view, final int destWidth, final int destHeight, final int toPosY, final int gravity) {
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                final Bitmap bitmap = Bitmap.createBitmap(destWidth, destHeight, BITMAP_CONFIG);
                final Canvas canvas = new Canvas(bitmap);
                // Translating by -toPosY and then scaling about (0, toPosY) maps view row toPosY
                // to the bitmap's top row, so the rows above it are cut off.
                canvas.translate(0, -toPosY);

                // Example: a 1080x1920 view drawn into 270x480 with toPosY 120 gives scaleX 0.25
                // and scaleY 480/1800 ≈ 0.267. MODE_SCROLL_START uses 0.25 for both axes, keeping
                // the aspect ratio and cropping the bottom. MODE_SCROLL_END uses 0.267 for both,
                // and a gravity of 0 or 3 stretches each axis separately.
                float scaleX = (float) destWidth / view.getWidth();
                float scaleY = (float) destHeight / (view.getHeight() - toPosY);

                final int gravityMask = (gravity & MODE_SCROLL_BOTH);
                if (gravityMask == MODE_SCROLL_START) {
                    scaleY = scaleX;
                } else if (gravityMask == MODE_SCROLL_END) {
                    scaleX = scaleY;
                }

                canvas.scale(scaleX, scaleY, 0f, toPosY);
                view.draw(canvas);
                return bitmap;
            } else {
                return null;
            }
        }

        /**
         * Only URLs that StringUtils.isWebUrl accepts get the override. With a last known location
         * the page is answered at once; without one, its callbacks are stored to be answered
         * later.
         */
        public static void applyLocationHack(final WebView webView, final String originUrl, final boolean fetchRealValue) {
            if (StringUtils.isWebUrl(originUrl)) {
                final AMapLocation lastLocation = LocationHelper.getInstance().getLastLocation();
                if (lastLocation != null) {
                    // Locale.US keeps the decimal separator a dot, since a comma would break the
                    // generated JavaScript.
                    webView.loadUrl(String.format(Locale.US, LOCATION_HACK_SUCCESS_SCRIPT, lastLocation.getLatitude(), lastLocation.getLongitude(), lastLocation.getAccuracy()));
                } else {
                    webView.loadUrl(LOCATION_HACK_SCRIPT);
                }

                // Asks for a fresh fix only when requested; the script already loaded is not
                // changed here.
                if (fetchRealValue) {
                    LocationHelper.getInstance().requestUpdate();
                }
            }
        }

        /**
         * Calls a no-argument method declared on clazz by reflection, including protected ones
         * such as View's compute methods. Any failure, such as a missing method or a receiver of
         * the wrong type, returns 0.
         */
        public static final int invokeIntMethod(final Class<?> clazz, final Object receiver, final String methodName) {
            try {
                final Method method = clazz.getDeclaredMethod(methodName);
                method.setAccessible(true);
                return ((Integer) method.invoke(receiver));
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * The mode selects the axes: SCROLL_H_FULL_BIT asks for the horizontal checks and
         * SCROLL_V_FULL_BIT for the vertical ones. An axis whose extent equals its range reports
         * only its FULL bit.
         */
        public static int getScrollState(final IWebView webView, final int mode) {
            int result = 0;
            if ((mode & SCROLL_H_FULL_BIT) != 0) {
                final int scrollExtent = invokeIntMethod(View.class, webView, "computeHorizontalScrollExtent");
                final int scrollRange = invokeIntMethod(View.class, webView, "computeHorizontalScrollRange");
                if (scrollExtent != scrollRange) {
                    final int scrollLocation = invokeIntMethod(View.class, webView, "computeHorizontalScrollOffset");

                    if (scrollLocation <= 0) {
                        result |= SCROLL_H_START_BIT;
                    }

                    // The horizontal end check runs when the mode has MODE_SCROLL_END, value 2,
                    // which equals SCROLL_H_END_BIT.
                    if ((mode & MODE_SCROLL_END) != 0) {
                        // at the end once offset, extent and the opposite scrollbar cover the range
                        boolean safeS = (scrollLocation + scrollExtent + webView.getView().getVerticalScrollbarWidth()) >= scrollRange;

                        // Example: offset 700, extent 300 and a scrollbar width of 10 sum to 1010,
                        // which reaches a range of 1000 and sets the end bit.
                        if (safeS) {
                            result |= SCROLL_H_END_BIT;
                        }
                    }
                } else {
                    result |= SCROLL_H_FULL_BIT;
                }
            }

            if ((mode & SCROLL_V_FULL_BIT) != 0) {
                final int scrollExtent = invokeIntMethod(View.class, webView, "computeVerticalScrollExtent");
                final int scrollRange = invokeIntMethod(View.class, webView, "computeVerticalScrollRange");
                if (scrollExtent != scrollRange) {
                    final int scrollLocation = invokeIntMethod(View.class, webView, "computeVerticalScrollOffset");

                    // The horizontal check also accepts negative offsets, but here only an offset
                    // of exactly 0 counts as the vertical start.
                    if (scrollLocation == 0) {
                        result |= SCROLL_V_START_BIT;
                    }

                    if ((mode & SCROLL_V_END_BIT) != 0) {
                        // The horizontal scrollbar height is added, so a bar overlapping the
                        // bottom edge still counts as reaching the end.
                        final boolean safeS = (scrollLocation + scrollExtent + invokeIntMethod(View.class, webView, "getHorizontalScrollbarHeight")) >= scrollRange;
                        if (safeS) {
                            result |= SCROLL_V_END_BIT;
                        }
                    }
                } else {
                    result |= SCROLL_V_FULL_BIT;
                }
            }

            return result;
        }

        /**
         * View.post queues each task on the view's UI thread, after work already queued, so
         * callers on other threads can use these three helpers.
         */
        public static void postLocationUpdate(final WebView webView, final AMapLocation location) {
            webView.post(new LocationUpdateTask(webView, location));
        }

        public static void postWebViewCheck(final WebView webView) {
            webView.post(new WebViewCheckTask(webView));
        }

        public static void postInitScripts(final WebView webView) {
            webView.post(new InitScriptsTask(webView));
        }

    }

}
