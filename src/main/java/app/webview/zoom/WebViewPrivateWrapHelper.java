/*
 * Makes text re-wrap to the current zoom after a pinch and scrolls the view to the left edge of
 * the text block under the zoom center, by reaching private WebView members through reflection. A
 * static initializer resolves class, field and method handles once per process, choosing names by
 * API level, and each instance's constructor then fetches the per-WebView objects those handles
 * act on. injectHandlers and injectScaleChangedListener replace the private handler and pinch
 * listener with delegating wrappers. The listener records the pinch start and sets reflowPending
 * on pinch end; the scroll handler consumes that flag on its next scroll message by posting an
 * AlignRunnable. reflowTextWrap can also trigger a reflow directly.
 */
package app.webview.zoom;

import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.ScaleGestureDetector;
import android.webkit.WebSettings;

import com.lornelio.browser.i.wv.WebView;

import app.browser.core.config.AppConfig;
import app.device2.ReflectUtils;
import browser.settings.BrowserSettings;
import app.common.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches into private WebView internals by reflection to reflow text on zoom,
 * align to the left block edge, tint the touch highlight and wrap internal handlers.
 */
public class WebViewPrivateWrapHelper {
    private static final boolean DEBUG = false;
    private static final String TAG = "WebViewPrivateWrapHelper";
    /**
     * Sentinel meaning no left block edge is known; edges returned by the platform are accepted
     * only when greater than it.
     */
    private static final int NO_VALUE = -1;
    private static final int HIGHLIGHT_COLOR = 0x6633B5E5;
    /**
     * Message codes compared against msg.what: SEARCH_BOX_WHAT in ScrollHandler.sendMessageAtTime,
     * SCROLL_WHAT in ScrollHandler.handleMessage and TRANSPORT_WHAT in
     * TransportHandler.handleMessage.
     */
    private static final int SEARCH_BOX_WHAT = 129;
    private static final int SCROLL_WHAT = 105;
    private static final int TRANSPORT_WHAT = 100;

    /**
     * Reflection handles shared by all instances. They are filled by initReflection from the
     * static initializer, or on API 19+ by initAwContentsClasses, and stay null on API levels
     * whose branch does not resolve them.
     */
    private static Method pinScrollToMethod;
    private static Field webViewCore;
    private static Field eventHub;
    private static Field eventHubHandler;
    private static Field privateHandler;
    private static Field touchHighlightPaint;
    private static Field browserFrame;
    private static Method removeJavascriptInterfaceMethod;

    /**
     * Chromium-side classes and members, resolved on API 19+ from the runtime class of the first
     * provider a helper sees.
     */
    private static Class providerClass;
    private static Class contentsClientAdapterClass;
    private static Class awContentsClass;
    private static Class contentViewCoreClass;
    private static Class renderCoordinatesClass;
    private static Field contentsClientAdapter;
    private static Field uiThreadHandler;
    private static Field awContentsField;
    private static Field contentViewCore;
    private static Field renderCoordinates;
    private static Field deferredPopupPending;
    private static Method getContentWidthCss;
    private static Method getContentHeightCss;
    private static Method fromLocalCssToPix;
    private static Field drawDataSize;

    /**
     * Classic WebView classes and members; the class each one is looked up on depends on the API
     * branch taken in initReflection.
     */
    private static Class webViewClass;
    private static Class webViewClassicClass;
    private static Class zoomManagerClass;
    private static Class scaleDetectorClass;
    private static Class drawDataClass;
    private static Field mProvider;
    private static Field zoomManager;
    private static Field textWrapScale;
    private static Method setZoomScale;
    private static Method setNewZoomScale;
    private static Field scaleDetector;
    private static Field scaleListener;
    private static Field pinchToZoomAnimating;
    private static Field previewZoomOnly;
    private static Field allowPanAndScale;
    private static Field minZoomScale;
    private static Field maxZoomScale;
    private static Field zoomCenterX;
    private static Field zoomCenterY;
    private static Method getBlockLeftEdge;
    private static Method nativeGetBlockLeftEdge;
    private static Method getReadingLevelScale;
    private static Method viewToContentX;
    private static Method viewToContentY;

    /**
     * Per-WebView state. The first two fields are set in ScrollHandler.sendMessageAtTime while
     * removing the built-in JavaScript interfaces.
     */
    private Object browserFrameHolder;
    private Object javascriptBridge;
    private Object contentViewCoreObject;
    private Object renderCoordinatesObject;
    private Object deferredPopupObject;
    /**
     * Makes injectScaleChangedListener try only once per instance; scaleListenerInjected records
     * whether that attempt actually replaced the listener.
     */
    private boolean injectionAttempted = false;
    private boolean scaleListenerInjected = false;
    /**
     * Content x of the last block edge found, already reduced by 5 pixels; NO_VALUE until one is
     * found, and reused by alignLeftBlockEdge when a fresh lookup fails.
     */
    private int lastLeftBlockEdge = NO_VALUE;
    /**
     * Scale and content-space focus point captured in onScaleBegin; computeLeftBlockEdge uses them
     * for its fallback lookup.
     */
    private float initScale = 0;
    private int blockX = 0;
    private int blockY = 0;
    private Paint highlightPaint = new Paint();
    /**
     * Set by a non-forced reflowTextWrap or by onScaleEnd, and cleared by ScrollHandler on the
     * next SCROLL_WHAT message.
     */
    private boolean reflowPending = false;
    private boolean searchBoxInjected = false;
    /**
     * Zoom limits read lazily; null means not read yet. Each instance reads them once, so later
     * changes to the limits are not seen.
     */
    private Float cachedMinZoomScale = null;
    private Float cachedMaxZoomScale = null;
    private WebView webView;
    private Object provider;
    private Object contentsClientAdapterObject;
    private Object awContentsObject;
    private Object zoomManagerObject;

    static {
        try {
            initReflection();
        } catch (Exception e) {
            Logger.d(TAG, "exception : init " + e);
        }
    }

    /**
     * Fetches the objects the shared handles operate on. On API 19+ it reads the provider and its
     * AwContents chain, resolving the Chromium classes from the first provider seen. On 16–18 it
     * reads the provider and its ZoomManager, and on 14–15 the ZoomManager directly from the
     * WebView. Below 14 nothing is fetched, because the WebView itself holds the zoom fields. A
     * failure is logged and leaves the fields null.
     */
    public WebViewPrivateWrapHelper(WebView wv) {
        webView = wv;
        try {
            if (isApiLevelAtLeast19()) {
                provider = mProvider.get(this.webView);
                if (providerClass == null) {
                    initAwContentsClasses(provider);
                }
                contentsClientAdapterObject = contentsClientAdapter.get(provider);
                awContentsObject = awContentsField.get(provider);
                bindNewAwContents(awContentsObject);
            } else if (isApiLevelAtLeast16()) {
                provider = mProvider.get(this.webView);
                zoomManagerObject = zoomManager.get(provider);
            } else if (isApi14OrLater()) {
                zoomManagerObject = zoomManager.get(this.webView);
            }
        } catch (Exception e) {
            Logger.d(TAG, "exception : WebViewPrivateWrapHelper");
        }
    }

    private static boolean isApiLevelAtLeast19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    private static boolean isApiLevelAtLeast16() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    private static boolean isApi14OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Scrolls horizontally, keeping the vertical scroll, so the text block under the current zoom
     * center starts at the left of the view. A freshly found edge replaces the stored one. If none
     * is found the stored edge is reused, and if neither exists nothing scrolls. Runs from
     * AlignRunnable after a reflow.
     */
    private void alignLeftBlockEdge() {
        try {
            int leftBlockEdge = computeLeftBlockEdge(zoomCenterX.getFloat(zoomHostObject()),
                    zoomCenterY.getFloat(zoomHostObject()));
            if (leftBlockEdge > NO_VALUE) {
                // Leaves a 5 pixel margin left of the block: an edge of 12 becomes 7, and any edge
                // of 5 or less becomes 0.
                leftBlockEdge = leftBlockEdge > 5 ? leftBlockEdge - 5 : 0;
                if (leftBlockEdge != lastLeftBlockEdge) {
                    lastLeftBlockEdge = leftBlockEdge;
                }
            } else if (lastLeftBlockEdge <= NO_VALUE) {
                Logger.debug(getClass(), "Could not found the left block edge in scale:" + this.webView.getScale());
                return;
            }
            // The stored edge is in content coordinates, so multiplying by the current scale gives
            // a scroll position: edge 40 at scale 1.5 gives newX 60.
            int newX = (int) (lastLeftBlockEdge * this.webView.getScale());
            int scrollY = this.webView.getScrollY();
            Logger.debug(getClass(), "leftBlockEdge" + leftBlockEdge + ", mLastLeftBlockEdge" + lastLeftBlockEdge);
            pinScrollToMethod.invoke(getZoomTargetObject(), newX, scrollY, true, 0);
        } catch (Exception e) {
            Logger.d(TAG, "exception : alignLeftBlockEdge");
        }
    }

    /**
     * Both candidates take a content x, a content y and a scale. API 16+ uses the WebViewClassic
     * method; earlier levels use the native method on WebView.
     */
    private Method selectBlockLeftEdgeMethod() {
        return isApiLevelAtLeast16() ? getBlockLeftEdge : nativeGetBlockLeftEdge;
    }

    private float getCachedMaxZoomScale() throws IllegalArgumentException, IllegalAccessException {
        if (cachedMaxZoomScale == null) {
            cachedMaxZoomScale = maxZoomScale.getFloat(zoomHostObject());
        }
        return cachedMaxZoomScale;
    }

    private float getCachedMinZoomScale() throws IllegalArgumentException, IllegalAccessException {
        if (cachedMinZoomScale == null) {
            cachedMinZoomScale = minZoomScale.getFloat(zoomHostObject());
        }
        return cachedMinZoomScale;
    }

    /**
     * Object owning the drawing and scrolling internals: the provider from API 16, the WebView
     * itself before that. This matches getWebViewClassForApi, the class those handles were
     * resolved on.
     */
    private Object getZoomTargetObject() {
        return isApiLevelAtLeast16() ? provider : webView;
    }

    /**
     * Object owning the zoom fields: the ZoomManager from API 14, the WebView before that. On API
     * 19+ zoomManagerObject is never assigned, so this returns null there.
     */
    private Object zoomHostObject() throws IllegalAccessException {
        if (isApi14OrLater()) {
            return zoomManagerObject;
        }
        return this.webView;
    }

    /**
     * Runs on every draw, setting the paint's color and writing the paint into the private field
     * each time. The field is resolved only on API 14–18, so on other levels this does nothing.
     */
    private void applyTouchHighlight() {
        if (touchHighlightPaint != null && isApi14OrLater()) {
            try {
                highlightPaint.setColor(HIGHLIGHT_COLOR);
                touchHighlightPaint.set(getZoomTargetObject(), highlightPaint);
            } catch (Exception e) {
                Logger.d(TAG, "exception : setTouchHightlightPaint");
            }
        }
    }

    /**
     * These static accessors and setters take an explicit instance so the inner handler and
     * listener classes can read and write this helper's state; each setter returns the value it
     * stored.
     */
    public static Object zoomHostOf(WebViewPrivateWrapHelper instance) throws IllegalAccessException {
        return instance.zoomHostObject();
    }

    static boolean isScaleListenerInjected(WebViewPrivateWrapHelper instance) {
        return instance.scaleListenerInjected;
    }

    private static int getLastLeftBlockEdge(WebViewPrivateWrapHelper instance) {
        return instance.lastLeftBlockEdge;
    }

    static Method selectBlockLeftEdgeMethodOf(WebViewPrivateWrapHelper instance) {
        return instance.selectBlockLeftEdgeMethod();
    }

    static Object getZoomManagerObject(WebViewPrivateWrapHelper instance) {
        return instance.zoomManagerObject;
    }

    static boolean isReflowPending(WebViewPrivateWrapHelper instance) {
        return instance.reflowPending;
    }

    static void runAlignLeftBlockEdge(WebViewPrivateWrapHelper instance) {
        instance.alignLeftBlockEdge();
    }

    static boolean isSearchBoxInjected(WebViewPrivateWrapHelper webViewPrivateWrapHelper) {
        return webViewPrivateWrapHelper.searchBoxInjected;
    }

    private static Method getRemoveJavascriptInterfaceMethod() {
        return removeJavascriptInterfaceMethod;
    }

    static float getInitScale(WebViewPrivateWrapHelper instance) {
        return instance.initScale;
    }

    public static WebView getWebView(WebViewPrivateWrapHelper instance) {
        return instance.webView;
    }

    private static int getBlockX(WebViewPrivateWrapHelper helper) {
        return helper.blockX;
    }

    public static Object getZoomTargetOf(WebViewPrivateWrapHelper instance) {
        return instance.getZoomTargetObject();
    }

    private static int getBlockY(WebViewPrivateWrapHelper webViewPrivateWrapHelper) {
        return webViewPrivateWrapHelper.blockY;
    }

    /**
     * Both variants put the draw data's content size field into drawDataSize, which ScrollHandler
     * reads as a Point. API 14–18 use mContentSize; earlier levels use mWidthHeight.
     */
    private static void initDrawDataContentSize() throws ClassNotFoundException, NoSuchFieldException {
        drawDataClass = ReflectUtils.resolveClass(drawDataClass, "android.webkit.WebViewCore$DrawData");
        drawDataSize = ReflectUtils.resolveField(drawDataSize, drawDataClass, "mContentSize");
    }

    private static void initDrawDataWidthHeight() throws ClassNotFoundException, NoSuchFieldException {
        drawDataClass = ReflectUtils.resolveClass(drawDataClass, "android.webkit.WebViewCore$DrawData");
        drawDataSize = ReflectUtils.resolveField(drawDataSize, drawDataClass, "mWidthHeight");
    }

    /**
     * Needs initZoomManager to have run, since setZoomScale is looked up on the zoomManager
     * field's type. On API 16+ it also needs webViewClassicClass set, because
     * getWebViewClassForApi returns it.
     */
    private static void initZoomMethods() throws NoSuchMethodException, NoSuchFieldException {
        setZoomScale = ReflectUtils.resolveMethod(setZoomScale, zoomManager.getType(), "setZoomScale",
                float.class, boolean.class, boolean.class);
        pinchToZoomAnimating = ReflectUtils.resolveField(pinchToZoomAnimating, zoomManagerClass, "mPinchToZoomAnimating");
        getReadingLevelScale = ReflectUtils.resolveMethod(getReadingLevelScale, zoomManagerClass, "getReadingLevelScale");
        touchHighlightPaint = ReflectUtils.resolveField(touchHighlightPaint, getWebViewClassForApi(), "mTouchHightlightPaint");
    }

    private static void initBlockLeftEdgeMethod() throws NoSuchMethodException {
        getBlockLeftEdge = ReflectUtils.resolveMethod(getBlockLeftEdge, webViewClassicClass, "getBlockLeftEdge",
                int.class, int.class, float.class);
    }

    private static void initNewZoomScale() throws NoSuchMethodException, NoSuchFieldException {
        setNewZoomScale = ReflectUtils.resolveMethod(setNewZoomScale, webViewClass,
                "setNewZoomScale", float.class, boolean.class, boolean.class);
        previewZoomOnly = ReflectUtils.resolveField(previewZoomOnly, webViewClass, "mPreviewZoomOnly");
    }

    private static void initNativeBlockLeftEdge() throws NoSuchMethodException {
        nativeGetBlockLeftEdge = ReflectUtils.resolveMethod(nativeGetBlockLeftEdge, webViewClass, "nativeGetBlockLeftEdge",
                int.class, int.class, float.class);
    }

    /**
     * Takes the ZoomManager field from the class getWebViewClassForApi returns, so on API 16+
     * webViewClassicClass must be resolved first. The field's declared type becomes
     * zoomManagerClass.
     */
    private static void initZoomManager() throws NoSuchFieldException {
        zoomManager = ReflectUtils.resolveField(zoomManager, getWebViewClassForApi(), "mZoomManager");
        zoomManagerClass = ReflectUtils.resolveFieldType(zoomManagerClass, zoomManager);
    }

    private static boolean isApiLevelAtMost8() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO;
    }

    /**
     * A page counts as zoomable only when zoom and built-in zoom controls are both on and the zoom
     * limits differ: min 1.0 with max 1.0 gives false. Any reflection failure also gives false.
     */
    public boolean isZoomable() {
        if (webView == null) {
            return false;
        }
        WebSettings settings = webView.getSettings();
        if (settings == null) {
            return false;
        }
        if (settings.supportZoom() && settings.getBuiltInZoomControls()) {
            try {
                float minScale = getCachedMinZoomScale();
                return Float.compare(getCachedMaxZoomScale(), minScale) != 0;
            } catch (Exception e) {
                Logger.d(TAG, "exception : isSupportZoom");
                return false;
            }
        }
        return false;
    }

    /**
     * Resets the text wrap scale to the minimum zoom, then sets the current scale as the initial
     * scale in percent and reloads: scale 1.25 becomes 125. The reload runs even when the
     * reflection step fails.
     */
    public void restoreOriginalScale() {
        try {
            applyTextWrapScale(getCachedMinZoomScale());
        } catch (Exception e) {
            Logger.d(TAG, "exception : restoreOriginalScale");
        }
        webView.setInitialScale((int) (webView.getScale() * 100));
        webView.reload();
    }

    /**
     * Sets the pending-popup flag on the stored AwContents object; only the Chromium WebView gets
     * it.
     */
    public void setDeferredPopupPending() {
        if (AppConfig.isClassicWebView()) {
            return;
        }
        try {
            deferredPopupPending.setAccessible(true);
            deferredPopupPending.set(awContentsObject, true);
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "shouldOverrideUrlLoading " + e.toString());
        } catch (Exception e) {
            Logger.e(TAG, "shouldOverrideUrlLoading " + e.toString());
        }
    }

    /**
     * Replaces the private handler with a wrapper that delegates to it: ScrollHandler on the
     * classic WebView, otherwise TransportHandler on the client adapter. Both wrappers use the
     * no-argument Handler constructor, so they bind to the calling thread's Looper, and this must
     * be called on a thread that has one. Each call wraps whatever handler is stored at the time,
     * so a second call nests one wrapper inside another.
     */
    public void injectHandlers() {
        try {
            if (AppConfig.isClassicWebView()) {
                privateHandler.set(getZoomTargetObject(), new ScrollHandler((Handler) privateHandler.get(getZoomTargetObject())));
            } else {
                uiThreadHandler.set(contentsClientAdapterObject,
                        new TransportHandler((Handler) uiThreadHandler.get(contentsClientAdapterObject)));
            }
        } catch (Exception e) {
            Logger.d(TAG, "exception : injectHandlers");
        }
    }

    /**
     * Swaps the platform pinch listener for a ScaleListener that delegates to it. The instanceof
     * check keeps an existing ScaleListener from being wrapped again. scaleListenerInjected ends
     * true only on a successful swap. Any other outcome, including a missing detector or listener,
     * leaves it false, which makes reflowTextWrap toggle the wide viewport and stops ScrollHandler
     * from posting alignment.
     */
    public void injectScaleChangedListener() {
        if (injectionAttempted) {
            return;
        }
        injectionAttempted = true;
        WebSettings settings = webView.getSettings();
        if (settings.supportZoom() && settings.getBuiltInZoomControls() && isZoomFeatureEnabled()) {
            try {
                Object host = zoomHostObject();
                Object detector = scaleDetector.get(host);
                if (detector != null) {
                    Object listener = scaleListener.get(detector);
                    if (listener != null && listener instanceof ScaleGestureDetector.OnScaleGestureListener
                            && !(listener instanceof ScaleListener)) {
                        scaleListener.set(detector, new ScaleListener((ScaleGestureDetector.OnScaleGestureListener) listener));
                        scaleListenerInjected = true;
                        return;
                    }
                }
            } catch (Exception e) {
                Logger.d(TAG, "exception : injectScaleChangedListener");
            }
            scaleListenerInjected = false;
            return;
        }
        scaleListenerInjected = false;
    }

    public boolean isCurrentPageInfoCenter() {
        return UrlChecker.isInfoCenterUrl(webView.getUrl());
    }

    /**
     * Returns false while the settings singleton does not exist, so the zoom features stay off
     * until it does.
     */
    public boolean isZoomFeatureEnabled() {
        if (BrowserSettings.getInstance() == null) {
            return false;
        }
        return BrowserSettings.getInstance().isAutoFitPages();
    }

    public static boolean isLegacyApiLevel() {
        return isApiLevelAtMost8();
    }

    public static boolean isApiLevelAtLeast14() {
        return isApi14OrLater();
    }

    public static Field getPinchToZoomAnimatingField() {
        return pinchToZoomAnimating;
    }

    public static Field getPreviewZoomOnlyField() {
        return previewZoomOnly;
    }

    public static Field getDrawDataContentSizeField() {
        return drawDataSize;
    }

    public static Field allowPanAndScaleField() {
        return allowPanAndScale;
    }

    public static Field webViewCoreField() {
        return webViewCore;
    }

    public static Field browserFrameField() {
        return browserFrame;
    }

    public static Object getAwContentsObject(WebViewPrivateWrapHelper webViewPrivateWrapHelper) {
        return webViewPrivateWrapHelper.awContentsObject;
    }

    public static Method viewToContentXMethod() {
        return viewToContentX;
    }

    public static Method viewToContentYMethod() {
        return viewToContentY;
    }

    /** Classic WebView class that owns the drawing internals (WebViewClassic from API 16). */
    public static Class<?> getWebViewClassForApi() {
        return isApiLevelAtLeast16() ? webViewClassicClass : webViewClass;
    }

    /** Class that owns the zoom state (ZoomManager from API 14). */
    public static Class<?> getZoomManagerOrWebViewClass() {
        if (isApi14OrLater()) {
            return zoomManagerClass;
        }
        return webViewClass;
    }

    /**
     * Resolves the shared handles for the running API level, and order matters within each branch.
     * On 16–18, WebViewClassic must come before the zoom manager, zoom fields and methods, which
     * are looked up on it. On API 19+ only mProvider is resolved here; the rest comes later from a
     * live provider in initAwContentsClasses. Below 14 the zoom fields are looked up on WebView
     * itself.
     */
    public static void initReflection() throws NoSuchFieldException, ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException, PackageManager.NameNotFoundException {
        webViewClass = ReflectUtils.resolveClass(webViewClass, "android.webkit.WebView");
        if (isApiLevelAtLeast19()) {
            mProvider = ReflectUtils.resolveField(mProvider, webViewClass, "mProvider");
        } else if (isApiLevelAtLeast16()) {
            mProvider = ReflectUtils.resolveField(mProvider, webViewClass, "mProvider");
            webViewClassicClass = ReflectUtils.resolveClass(webViewClassicClass, "android.webkit.WebViewClassic");
            initZoomManager();
            initZoomFields(zoomManagerClass);
            initZoomMethods();
            initBlockLeftEdgeMethod();
            initDrawDataContentSize();
        } else if (isApi14OrLater()) {
            initZoomManager();
            initZoomFields(zoomManagerClass);
            initZoomMethods();
            initNativeBlockLeftEdge();
            initDrawDataContentSize();
        } else {
            initZoomFields(webViewClass);
            initNewZoomScale();
            initNativeBlockLeftEdge();
            initDrawDataWidthHeight();
        }
    }

    public static int setLastLeftBlockEdge(WebViewPrivateWrapHelper instance, int lastLeftBlockEdge) {
        instance.lastLeftBlockEdge = lastLeftBlockEdge;
        return lastLeftBlockEdge;
    }

    public static boolean setSearchBoxInjected(WebViewPrivateWrapHelper webViewPrivateWrapHelper, boolean searchBoxInjected) {
        webViewPrivateWrapHelper.searchBoxInjected = searchBoxInjected;
        return searchBoxInjected;
    }

    public static int setBlockY(WebViewPrivateWrapHelper webViewPrivateWrapHelper, int blockY) {
        webViewPrivateWrapHelper.blockY = blockY;
        return blockY;
    }

    static void applyTextWrapScaleOf(WebViewPrivateWrapHelper instance, float textWrapScale) throws IllegalArgumentException, IllegalAccessException {
        instance.applyTextWrapScale(textWrapScale);
    }

    static float setInitScale(WebViewPrivateWrapHelper instance, float initScale) {
        instance.initScale = initScale;
        return initScale;
    }

    public static boolean setReflowPending(WebViewPrivateWrapHelper webViewPrivateWrapHelper, boolean reflowPending) {
        webViewPrivateWrapHelper.reflowPending = reflowPending;
        return reflowPending;
    }

    public static int setBlockX(WebViewPrivateWrapHelper webViewPrivateWrapHelper, int blockX) {
        webViewPrivateWrapHelper.blockX = blockX;
        return blockX;
    }

    public static void bindNewAwContentsOf(WebViewPrivateWrapHelper webViewPrivateWrapHelper, Object awContents) throws IllegalAccessException {
        webViewPrivateWrapHelper.bindNewAwContents(awContents);
    }

    /**
     * Caches the ContentViewCore, RenderCoordinates and pending-popup value of the given
     * AwContents, then tells the WebView that drawing finished. Each step needs the one before it;
     * a failure is logged and leaves the remaining fields as they were.
     */
    private void bindNewAwContents(Object awContents) throws IllegalAccessException {
        try {
            contentViewCoreObject = contentViewCore.get(awContents);
            renderCoordinatesObject = renderCoordinates.get(contentViewCoreObject);
            deferredPopupObject = deferredPopupPending.get(awContents);
            webView.notifyDrawingFinished();
        } catch (Exception e) {
            Logger.e(TAG, "setNewAwContents " + e.toString());
        }
    }

    /**
     * Walks two chains in which each field's declared type is the class searched for the next
     * name. One runs from the provider to the client adapter to its UI handler. The other runs
     * from the provider to AwContents to ContentViewCore to RenderCoordinates and its CSS size and
     * conversion methods. The provider's runtime class is used, so the result reflects whichever
     * provider arrived first.
     */
    public static void initAwContentsClasses(Object provider) throws ClassNotFoundException, NoSuchFieldException, NoSuchMethodException {
        providerClass = provider.getClass();
        contentsClientAdapter = ReflectUtils.resolveField(contentsClientAdapter, providerClass, "mContentsClientAdapter");
        contentsClientAdapterClass = ReflectUtils.resolveFieldType(contentsClientAdapterClass, contentsClientAdapter);
        uiThreadHandler = ReflectUtils.resolveField(uiThreadHandler, contentsClientAdapterClass, "mUiThreadHandler");

        awContentsField = ReflectUtils.resolveField(awContentsField, providerClass, "mAwContents");
        awContentsClass = ReflectUtils.resolveFieldType(awContentsClass, awContentsField);

        contentViewCore = ReflectUtils.resolveField(contentViewCore, awContentsClass, "mContentViewCore");
        contentViewCoreClass = ReflectUtils.resolveFieldType(contentViewCoreClass, contentViewCore);
        renderCoordinates = ReflectUtils.resolveField(renderCoordinates, contentViewCoreClass, "mRenderCoordinates");
        renderCoordinatesClass = ReflectUtils.resolveFieldType(renderCoordinatesClass, renderCoordinates);
        getContentWidthCss = ReflectUtils.resolveMethod(getContentWidthCss, renderCoordinatesClass, "getContentWidthCss");
        getContentHeightCss = ReflectUtils.resolveMethod(getContentHeightCss, renderCoordinatesClass, "getContentHeightCss");
        fromLocalCssToPix = ReflectUtils.resolveMethod(fromLocalCssToPix, renderCoordinatesClass, "fromLocalCssToPix", float.class);

        deferredPopupPending = ReflectUtils.resolveField(deferredPopupPending, awContentsClass, "mDeferredShouldOverrideUrlLoadingIsPendingForPopup");
    }

    /**
     * cls is the ZoomManager class from API 14, or WebView before that, and holds the wrap scale,
     * zoom limits and scale detector. Handler, scroll and coordinate members are looked up on the
     * class from getWebViewClassForApi instead. The chain from mWebViewCore reaches EventHub and
     * BrowserFrame through their declared field types.
     */
    public static void initZoomFields(Class<?> cls) throws NoSuchFieldException, NoSuchMethodException {
        textWrapScale = ReflectUtils.resolveField(textWrapScale, cls, "mTextWrapScale");
        minZoomScale = ReflectUtils.resolveField(minZoomScale, cls, "mMinZoomScale");
        maxZoomScale = ReflectUtils.resolveField(maxZoomScale, cls, "mMaxZoomScale");
        scaleDetector = ReflectUtils.resolveField(scaleDetector, cls, "mScaleDetector");
        scaleDetectorClass = ReflectUtils.resolveFieldType(scaleDetectorClass, scaleDetector);
        scaleListener = ReflectUtils.resolveField(scaleListener, scaleDetectorClass, "mListener");
        // Not looked up on API 8 and below; onScaleBegin checks isLegacyApiLevel before touching
        // this field.
        if (!isApiLevelAtMost8()) {
            allowPanAndScale = ReflectUtils.resolveField(allowPanAndScale, cls, "mAllowPanAndScale");
        }
        privateHandler = ReflectUtils.resolveField(privateHandler, getWebViewClassForApi(), "mPrivateHandler");
        zoomCenterX = ReflectUtils.resolveField(zoomCenterX, getZoomManagerOrWebViewClass(), "mZoomCenterX");
        zoomCenterY = ReflectUtils.resolveField(zoomCenterY, getZoomManagerOrWebViewClass(), "mZoomCenterY");
        viewToContentX = ReflectUtils.resolveMethod(viewToContentX, getWebViewClassForApi(), "viewToContentX", int.class);
        viewToContentY = ReflectUtils.resolveMethod(viewToContentY, getWebViewClassForApi(), "viewToContentY", int.class);
        pinScrollToMethod = ReflectUtils.resolveMethod(pinScrollToMethod, getWebViewClassForApi(), "pinScrollTo",
                int.class, int.class, boolean.class, int.class);
        webViewCore = ReflectUtils.resolveField(webViewCore, getWebViewClassForApi(), "mWebViewCore");
        eventHub = ReflectUtils.resolveField(eventHub, webViewCore.getType(), "mEventHub");
        eventHubHandler = ReflectUtils.resolveField(eventHubHandler, eventHub.getType(), "mHandler");
        browserFrame = ReflectUtils.resolveField(browserFrame, webViewCore.getType(), "mBrowserFrame");
        // removeJavascriptInterface is only looked up from API 11 on. Below that, the method stays
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterfaceMethod = ReflectUtils.resolveMethod(removeJavascriptInterfaceMethod,
                    browserFrame.getType(), "removeJavascriptInterface", String.class);
        }
    }

    /**
     * Writes the new wrap scale into the zoom host's mTextWrapScale. Failures are thrown rather
     * than logged, so each caller handles them.
     */
    private void applyTextWrapScale(float newTextWrapScale) throws IllegalArgumentException, IllegalAccessException {
        textWrapScale.set(zoomHostObject(), newTextWrapScale);
    }

    /**
     * Adds the scroll offset to the view point, converts it to content coordinates and asks the
     * platform for the block's left edge there at the current scale. If that answer is negative
     * and the pinch started at a smaller scale, it asks again with the point and scale recorded in
     * onScaleBegin. Example: started at 1.0, now at 2.0, first answer -1, so it retries at blockX,
     * blockY and 1.0. Any exception returns NO_VALUE.
     */
    private int computeLeftBlockEdge(float x, float y) {
        try {
            int contentX = (Integer) viewToContentX.invoke(getZoomTargetObject(), (int) x + webView.getScrollX());
            int contentY = (Integer) viewToContentY.invoke(getZoomTargetObject(), (int) y + webView.getScrollY());

            float scale = this.webView.getScale();
            int blockLeft = (Integer) selectBlockLeftEdgeMethod().invoke(getZoomTargetObject(), contentX, contentY, scale);
            Logger.debug(getClass(), "leftBlockEdge with current scale" + blockLeft);
            if (blockLeft < 0 && initScale > 0 && initScale < scale) {
                blockLeft = (Integer) selectBlockLeftEdgeMethod().invoke(getZoomTargetObject(), blockX, blockY, initScale);
                Logger.debug(getClass(), "leftBlockEdge with init scale" + blockLeft);
            }
            return blockLeft;
        } catch (Exception e) {
            Logger.d(TAG, "exception : getBlockLeftEdge");
            return NO_VALUE;
        }
    }

    /**
     * Re-wraps text at the current scale by writing it as the wrap scale and then setting the zoom
     * to that same scale. It runs when forced, or when the page is zoomable and no ScaleListener
     * was injected to do this on pinch end. It never runs with the zoom feature off or on the info
     * page.
     */
    public void reflowTextWrap(boolean force) {
        if (!isZoomFeatureEnabled()) return;
        if (isCurrentPageInfoCenter()) {
            return;
        }
        if (force || (isZoomable() && !scaleListenerInjected)) {
            WebSettings settings = this.webView.getSettings();
            try {
                // Without the injected listener, the wide viewport is off for the duration of the
                // reflow and turned back on in finally, even if the reflection calls throw.
                if (!scaleListenerInjected) {
                    settings.setUseWideViewPort(false);
                }
                applyTextWrapScale(this.webView.getScale());
                // API 14+ sets the scale through the ZoomManager. Earlier levels call
                // WebView.setNewZoomScale, which is resolved only below 14.
                if (isApi14OrLater()) {
                    setZoomScale.invoke(zoomManagerObject, this.webView.getScale(), true, true);
                } else if (setNewZoomScale != null) {
                    setNewZoomScale.invoke(this.webView, this.webView.getScale(), true, true);
                }
            } catch (Exception e) {
                Logger.d(TAG, "exception : invokeReflowTextWrap");
            } finally {
                if (!scaleListenerInjected) {
                    settings.setUseWideViewPort(true);
                }
            }

            // Only non-forced reflows mark an alignment as pending; ScrollHandler consumes the
            // flag on its next SCROLL_WHAT message.
            if (!force) {
                reflowPending = true;
            }
        }
    }

    public void onDraw(Canvas canvas) {
        applyTouchHighlight();
    }

    /**
     * Wraps the client adapter's UI-thread handler on the Chromium WebView. The original handler
     * runs first, and anything it throws is caught and printed so the extra step still runs.
     */
    private class TransportHandler extends Handler {
        public Handler wrapped;

        public TransportHandler(Handler wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                wrapped.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
            // For TRANSPORT_WHAT, msg.obj carries a WebViewTransport. The WebView placed in it has
            // its helper's AwContents-derived fields re-read from that helper's stored AwContents.
            if (msg.what == TRANSPORT_WHAT) {
                try {
                    android.webkit.WebView.WebViewTransport transport = (android.webkit.WebView.WebViewTransport) msg.obj;
                    WebView currentWebView = (WebView) transport.getWebView();
                    if (currentWebView != null) {
                        WebViewPrivateWrapHelper webViewPrivateWrapHelper = currentWebView.getWebViewPrivateWrapHelper();
                        bindNewAwContentsOf(webViewPrivateWrapHelper, getAwContentsObject(webViewPrivateWrapHelper));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wraps the classic WebView's private handler. Every message still reaches the original
     * handler first. Afterwards, SCROLL_WHAT messages drive the drawing-started mark, a cleanup
     * check and the pending alignment.
     */
    class ScrollHandler extends Handler {

        public Handler delegate;

        public ScrollHandler(Handler delegate) {
            this.delegate = delegate;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                delegate.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            if (msg.what == SCROLL_WHAT) {
                if (!getWebView(WebViewPrivateWrapHelper.this).isDrawingStarted()) {
                    getWebView(WebViewPrivateWrapHelper.this).markDrawingStarted();
                }
                Object drawDataObject = msg.obj;
                try {
                    // msg.obj is the draw data, and its scaled content height is compared with the
                    // view height. Height 800, scale 2 and content height 500 give 1000 > 800, so
                    // onCleanup runs.
                    Point point = (Point) getDrawDataContentSizeField().get(drawDataObject);
                    if (getWebView(WebViewPrivateWrapHelper.this).getHeight() < getWebView(WebViewPrivateWrapHelper.this).getScale() * point.y) {
                        getWebView(WebViewPrivateWrapHelper.this).onCleanup();
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Alignment is posted rather than run inline, so it happens after this message
                // finishes. The flag is cleared either way, so each reflow or pinch end leads to
                // at most one alignment.
                if (isReflowPending(WebViewPrivateWrapHelper.this)) {
                    if (isScaleListenerInjected(WebViewPrivateWrapHelper.this)) {
                        this.post(new AlignRunnable(this));
                    }
                    setReflowPending(WebViewPrivateWrapHelper.this, false);
                }
            }
        }

        WebViewPrivateWrapHelper getHelper() {
            return WebViewPrivateWrapHelper.this;
        }

        /**
         * On API 11–16, a SEARCH_BOX_WHAT message sent through this handler triggers removal of
         * three JavaScript interfaces from the BrowserFrame reached through mWebViewCore. The flag
         * is set only after all three removals succeed, so after a failure the next such message
         * tries again. The message itself is always forwarded.
         */
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.HONEYCOMB && sdkInt <= Build.VERSION_CODES.JELLY_BEAN && msg.what == SEARCH_BOX_WHAT
                    && !isSearchBoxInjected(WebViewPrivateWrapHelper.this)) {
                try {
                    browserFrameHolder = webViewCoreField().get(getZoomTargetOf(WebViewPrivateWrapHelper.this));
                    javascriptBridge = browserFrameField().get(browserFrameHolder);
                    // Drop the JavaScript interfaces the legacy WebView registers by itself
                    getRemoveJavascriptInterfaceMethod().invoke(javascriptBridge, "searchBoxJavaBridge_");
                    getRemoveJavascriptInterfaceMethod().invoke(javascriptBridge, "accessibility");
                    getRemoveJavascriptInterfaceMethod().invoke(javascriptBridge, "accessibilityTraversal");
                    setSearchBoxInjected(WebViewPrivateWrapHelper.this, true);
                } catch (Exception e) {
                    Logger.d(TAG, "exception : sendMessageAtTime");
                }
            }
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }

    /**
     * Delegating handler bound to the delegate's own Looper, so the messages it receives are
     * handled on the delegate's thread.
     */
    private class ProxyHandler extends Handler {
        public Handler delegate;

        public ProxyHandler(Handler delegate) {
            super(delegate.getLooper());
            this.delegate = delegate;
        }

        @Override
        public void handleMessage(Message msg) {
            delegate.handleMessage(msg);
        }
    }

    /**
     * Wraps the platform pinch listener. Scaling passes straight through, while begin and end
     * record state for reflow and alignment around the delegate's own calls.
     */
    class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        public ScaleGestureDetector.OnScaleGestureListener delegate;

        public ScaleListener(ScaleGestureDetector.OnScaleGestureListener delegate) throws IllegalArgumentException, IllegalAccessException {
            this.delegate = delegate;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return delegate.onScale(detector);
        }

        /**
         * Records the pinch start scale and the focus point in content coordinates before
         * delegating, and turns off mAllowPanAndScale when it is set. If no block edge is known
         * yet, one is looked up at the start scale and trimmed by 5 pixels: 3 becomes 0, 20
         * becomes 15. The delegate is called even when this fails.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (isZoomable() && isZoomFeatureEnabled()) {
                try {
                    Object instance = zoomHostOf(WebViewPrivateWrapHelper.this);
                    if (!isLegacyApiLevel() && allowPanAndScaleField().getBoolean(instance)) {
                        allowPanAndScaleField().setBoolean(instance, false);
                    }
                    setInitScale(WebViewPrivateWrapHelper.this, getWebView(WebViewPrivateWrapHelper.this).getScale());
                    setBlockX(WebViewPrivateWrapHelper.this, (Integer) viewToContentXMethod().invoke(getZoomTargetOf(WebViewPrivateWrapHelper.this),
                            (int) detector.getFocusX() + getWebView(WebViewPrivateWrapHelper.this).getScrollX()));
                    setBlockY(WebViewPrivateWrapHelper.this, (Integer) viewToContentYMethod().invoke(getZoomTargetOf(WebViewPrivateWrapHelper.this),
                            (int) detector.getFocusY() + getWebView(WebViewPrivateWrapHelper.this).getScrollY()));
                    if (isScaleListenerInjected(WebViewPrivateWrapHelper.this) && getLastLeftBlockEdge(WebViewPrivateWrapHelper.this) <= NO_VALUE) {
                        int blockLeft = (Integer) selectBlockLeftEdgeMethodOf(WebViewPrivateWrapHelper.this).invoke(getZoomTargetOf(WebViewPrivateWrapHelper.this),
                                getBlockX(WebViewPrivateWrapHelper.this), getBlockY(WebViewPrivateWrapHelper.this), getInitScale(WebViewPrivateWrapHelper.this));
                        if (blockLeft > NO_VALUE) {
                            blockLeft = blockLeft < 5 ? 0 : blockLeft - 5;
                            setLastLeftBlockEdge(WebViewPrivateWrapHelper.this, blockLeft);
                        }
                        Logger.debug(getClass(), "leftBlockEdge in onScaleBegin: " + blockLeft);
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "exception : onScaleBegin");
                }
            }
            return delegate.onScaleBegin(detector);
        }

        /**
         * After a pinch, sets the wrap scale to the final scale when the platform reports an
         * animated pinch (API 14+) or a preview-only zoom (below 14). It then marks a reflow
         * pending even if that read failed, and the delegate always receives the end.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (isZoomable() && isZoomFeatureEnabled() && !isCurrentPageInfoCenter()) {
                try {
                    if (isApiLevelAtLeast14()) {
                        if (getPinchToZoomAnimatingField().getBoolean(getZoomManagerObject(WebViewPrivateWrapHelper.this))) {
                            applyTextWrapScaleOf(WebViewPrivateWrapHelper.this, getWebView(WebViewPrivateWrapHelper.this).getScale());
                        }
                    } else if (getPreviewZoomOnlyField().getBoolean(getWebView(WebViewPrivateWrapHelper.this))) {
                        applyTextWrapScaleOf(WebViewPrivateWrapHelper.this, getWebView(WebViewPrivateWrapHelper.this).getScale());
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "exception : onScaleEnd");
                }
                setReflowPending(WebViewPrivateWrapHelper.this, true);
            }
            delegate.onScaleEnd(detector);
        }
    }

    /**
     * Mutable holder for one edge value, starting at NO_VALUE.
     */
    public static class EdgeHolder {
        public int edge = NO_VALUE;
    }
}
