/*
 * Wraps the platform WebView behind the app's IWebView interface. Platform callbacks reach the
 * app's ChromeCallbacks and WebViewClientCallbacks through two adapter classes, and location
 * events from LocationHelper are registered while the view is attached and passed on to
 * WebViewCommon. JavaScript objects are not handed to the platform bridge: a generated script
 * defines a window object per name whose methods call prompt(), and the chrome adapter routes
 * those prompts to answerJsPrompt, which invokes the annotated Java method and returns its result
 * as text. Text selection, selection state and copying go through hidden WebView members found by
 * reflection once in the static block; each stays null if it or an earlier lookup fails, so every
 * use is guarded or wrapped in a catch. Touch events pass through a listener, an optional gesture
 * helper and a vertical offset adjustment, which keeps its state in static fields shared by all
 * instances, before reaching the page.
 */
package com.lornelio.browser.i.wv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebViewClient;

import com.amap.api.location.AMapLocation;
import com.lornelio.browser.view.BrowserView;
import com.quqi.browser.R;

import app.browser.core.SingletonHolder;
import app.browser.core.config.AppConfig;
import app.device2.LocationCallback;
import app.device2.LocationHelper;
import browser.settings.BrowserSettings;
import app.theme.ThemeManager;
import app.browser.ui.GestureHelper;
import app.webview.ChromeCallbacks;
import app.webview.HistoryList;
import app.webview.HitTestInfo;
import app.webview.IWebView;
import app.webview.SettingsHolder;
import app.webview.WebViewClientCallbacks;
import app.browser.core.webview.wrapper.HistoryListWrapper;
import app.browser.core.webview.wrapper.ReadyRunnable;
import app.webview.zoom.WebViewPrivateWrapHelper;
import app.common.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Serves as the app's IWebView and as a LocationCallback. The listener and handler fields below
 * are stored here and read back by the getters, by onScrollChanged and by the drawing methods.
 */
@SuppressLint({"WrongCall", "Override"})
public class WebView extends android.webkit.WebView implements IWebView, LocationCallback {

    // Receives message 103 from sendTobBarMessage each time onScrollChanged sees an offset of zero
    // or less; while null, no message is sent.
    public Handler tobBarHandler = null;
    // Called by markDrawingStarted on its first call only and by notifyDrawingFinished on every
    // call; while null, both do nothing.
    public StartDrawingListener startDrawingListener = null;
    // Only stored and returned: getTransitionMode reads transitionMode, and hasLoadFinished reads
    // paused.
    public boolean transitionMode = false;
    public boolean paused = false;

    public static String TAG = "WebView";
    public static String TAG_NPE = "WebView_NPE";

    // Keys and prefix of the prompt() protocol. appendJsInterface writes them into the generated
    // script and answerJsPrompt reads them back, so changing one side alone breaks every bridged
    // call.
    public static final String ARG_PREFIX = "arg";
    public static final String BRIDGE_PREFIX = "MyApp:";
    public static final String KEY_OBJECT = "obj";
    public static final String KEY_FUNC = "func";
    public static final String KEY_ARGS = "args";

    // Set by onScrollChanged and returned by isAtTop; it is true before any scroll has happened.
    public boolean canScrollDown = true;
    // Static, so a stopLoading on any instance sets it for all of them; isPageSecure returns it.
    public static boolean loadStopped;

    // Set when beginTextSelection emulates a held shift and cleared by invalidateView.
    // isPageLoading reports it on API 8 and lower, and onTouchEvent and onConfigurationChanged
    // check it.
    public boolean shiftHeld = false;
    // Reflective handles to hidden platform members, found once in the static block. Which ones
    // are looked up depends on the API level, and any that was not found, or came after a failed
    // lookup, stays null.
    public static Field selectingTextField;

    public static Method selectionDoneMethod;

    public static Method copySelectionMethod;

    public static Field extendSelectionField;

    public static Method nativeGetSelectionMethod;

    public static Method emulateShiftHeldMethod;

    public static Method selectTextMethod;

    // Set first thing in destroy and read by isDestroyed and isDestroyedOf.
    public boolean destroyed = false;

    // Static and shared by all instances: onScrollChanged sets it, an ACTION_DOWN in onTouchEvent
    // clears it, and isScrolled reads it.
    public static boolean scrolled = false;

    // Guards markDrawingStarted so that its listener call happens only once per view.
    public boolean drawingStarted = false;

    // Cached javascript: URL from buildJsInterfaceScript. Null means the script must be rebuilt
    // before it can be loaded again.
    public String jsInterfaceScript = null;

    // Created lazily by getSettingsQ. getSettingsOf returns the field as it is, so it is null
    // until getSettingsQ has run.
    public SettingsHolder settingsWrapper;

    // Sees every touch in dispatchTouchEvent before the page does; its return value is ignored.
    public View.OnTouchListener touchListener;

    // Created on the first onTouchEvent. It may consume a touch before the page sees it, and
    // invalidateView stops its gesture.
    public GestureHelper gestureHelper;

    // On API 8 and lower, a copy of the last ACTION_UP, which invalidateView replays and recycles.
    public MotionEvent pendingTouchEvent;

    // These names are skipped both when the script is generated and when a prompt is dispatched,
    // so these inherited Object methods can never be called from a page.
    public static final String[] objectMethodNames = new String[] {
            "getClass", "hashCode", "notify", "notifyAll", "equals", "toString", "wait"
    };

    // Maps each interface name to its object. As a HashMap it keeps no order, so the order of
    // objects in the generated script is not fixed; a second add under the same name replaces the
    // first.
    public final HashMap<String, Object> jsInterfaces = new HashMap<>();

    // Created together with the view. onDraw, dispatchTouchEvent, the client adapter and
    // resetPrivateWrapper all drive it.
    public WebViewPrivateWrapHelper privateWrapperHelper =
            new WebViewPrivateWrapHelper(this);

    /**
     * web 滑动
     */
    public static float lastTouchY = 0;

    /**
     * event 实际y值和实际y值的偏移量
     */
    public static float touchOffsetY = 0;

    // Last vertical scroll offset seen by onScrollChanged, returned by getCurrentvertical.
    public int verticalOffset = 0;

    static {

        // Only NoSuchMethodException and NoSuchFieldException are caught. The first one ends the
        // block, so every member looked up after it stays null.
        try {
            // Above API 8 the selection state is mSelectingText, which selectionDone ends and
            // copySelection copies. On API 8 and lower the shift flag, commitCopy and
            // mExtendSelection are used instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                selectingTextField = android.webkit.WebView.class.getDeclaredField("mSelectingText");
                selectingTextField.setAccessible(true);

                selectionDoneMethod = android.webkit.WebView.class.getDeclaredMethod("selectionDone");
                selectionDoneMethod.setAccessible(true);

                copySelectionMethod = android.webkit.WebView.class.getDeclaredMethod("copySelection");
                copySelectionMethod.setAccessible(true);

            } else {
                selectionDoneMethod = android.webkit.WebView.class.getDeclaredMethod("commitCopy");
                selectionDoneMethod.setAccessible(true);

                selectingTextField = android.webkit.WebView.class.getDeclaredField("mShiftIsPressed");
                selectingTextField.setAccessible(true);

                extendSelectionField = android.webkit.WebView.class.getDeclaredField("mExtendSelection");
                extendSelectionField.setAccessible(true);
            }

            // These two are looked up on every level. selectText is needed only when
            // beginTextSelection will not emulate a held shift.
            nativeGetSelectionMethod = android.webkit.WebView.class.getDeclaredMethod("nativeGetSelection");
            emulateShiftHeldMethod = android.webkit.WebView.class.getDeclaredMethod("emulateShiftHeld");

            nativeGetSelectionMethod.setAccessible(true);
            if (!AppConfig.shouldEmulateShift()) {
                // getMethod finds only public members, unlike the getDeclared lookups above.
                selectTextMethod = android.webkit.WebView.class.getMethod("selectText");
            }

        } catch (NoSuchMethodException e) {
            Logger.error("NoSuchMethod", "Didn't find this method --" + e.getMessage());
        } catch (NoSuchFieldException e) {
            Logger.error("NoSuchField", "Didn't find this field --" + e.getMessage());
        }


    }

    // Delegates to the two-argument constructor with no attributes.
    public WebView(Context context) {
        this(context, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebView(Context context, AttributeSet attrs) {

        // The steps after super patch platform state on specific API levels. Each helper catches
        // its own failures, so construction continues whatever they hit.
        super(context, attrs);

        disableAccessibility();

        fixCacheManager();
        removeUnsafeJsInterfaces();

        getViewTreeObserver().addOnGlobalFocusChangeListener(this);


        // Third-party cookies are allowed per view from API 21. Any failure is ignored so that
        // construction still completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            } catch (Exception ignored) {
            }
        }
    }

    // Linear scan of objectMethodNames; true means the method must be neither exposed nor invoked.
    private boolean isIgnoredMethod(String methodName) {
        for (String i : objectMethodNames) {
            if (i.equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    // From API 11 the public call is used. Below that the method is looked up by name and invoked,
    // and a failure is only logged.
    public void removeJsInterfaceFrom(WebView webView, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface(name);
        } else {
            try {
                Class cls = webView.getClass();
                if (null != cls) {
                    Method method = cls.getMethod("removeJavascriptInterface", String.class);
                    if (null != method) {
                        method.invoke(webView, name);
                    }
                }
            } catch (Exception e) {
                Logger.logError("FloatPrefUtils", "float", e, new Object[0]);
            }
        }
    }

    // Builds a JS object whose methods forward their calls through prompt()
    private void appendJsInterface(String interfaceName, Object object, StringBuilder sb) {
        // Null or empty inputs add nothing, so a null object registered by addJavascriptInterface
        // produces no window property.
        if (TextUtils.isEmpty(interfaceName) || null == object || null == sb) {
            return;
        }

        Class<?> targetClazz = object.getClass();
        // In the page, the whole definition is skipped when window already has a property of that
        // name, so running the script again leaves existing objects as they are.
        sb.append("if(typeof(window.");
        sb.append(interfaceName);
        sb.append(")!='undefined'){");
        sb.append("}else {");
        sb.append("    window.").append(interfaceName).append("={");
        // getMethods lists every public method, inherited ones included, whether or not it is
        // annotated; only the Object names above are left out.
        for (Method method : targetClazz.getMethods()) {
            String methodName = method.getName();
            if (isIgnoredMethod(methodName)) {
                continue;
            } else {
                // Example: for interface Bridge and String get(int, String) this writes
                // get:function(arg0,arg1) { return
                // prompt('MyApp:'+JSON.stringify({obj:'Bridge',func:'get',args:[arg0,arg1]})); },
                // with padding spaces between the parts.
                sb.append("        ").append(methodName).append(":function(");
                Class<?>[] parameters = method.getParameterTypes();
                // The parameter list runs from arg0 to argN-1, and a method without parameters
                // gets an empty list.
                if (null != parameters && parameters.length > 0) {
                    int max = parameters.length - 1;
                    for (int i = 0; i < max; ++i) {
                        sb.append(ARG_PREFIX).append(i).append(",");
                    }
                    sb.append(ARG_PREFIX).append(max);
                }
                sb.append(") {");
                // Only non-void methods return the prompt's value. That value is text in the page,
                // so a Java int 5 arrives as "5".
                if (method.getReturnType() != void.class) {
                    sb.append("            return ")
                            .append("prompt('")
                            .append(BRIDGE_PREFIX)
                            .append("'+");
                } else {
                    sb.append("            ")
                            .append("prompt('")
                            .append(BRIDGE_PREFIX)
                            .append("'+");
                }
                sb.append("JSON.stringify({")
                        .append(KEY_OBJECT)
                        .append(":'")
                        .append(interfaceName)
                        .append("',")
                        .append(KEY_FUNC)
                        .append(":'")
                        .append(methodName)
                        .append("',")
                        .append(KEY_ARGS)
                        .append(":[");
                // The same argument names fill the args array, so answerJsPrompt receives as many
                // values as the Java method declares.
                if (null != parameters && parameters.length > 0) {
                    int max = parameters.length - 1;
                    for (int i = 0; i < max; ++i) {
                        sb.append(ARG_PREFIX).append(i).append(",");
                    }
                    sb.append(ARG_PREFIX).append(max);
                }
                sb.append("]})");
                sb.append(");");
                sb.append("        }, ");
            }
        }
        // A trailing comma after the last member is valid in a JavaScript object literal.
        sb.append("    };");
        sb.append("}");
    }

    private String buildJsInterfaceScript() {
        // With no interfaces left, the cache is cleared and null is returned, so reloadJsScript
        // loads nothing.
        if (jsInterfaces.size() == 0) {
            return jsInterfaceScript = null; // reset script if no interface existed
        }

        Iterator<Map.Entry<String, Object>> iterator = jsInterfaces.entrySet().iterator();
        StringBuilder sb = new StringBuilder();
        // All interfaces go into one self-invoking function inside a javascript: URL, which
        // loadUrl runs in the current page.
        sb.append("javascript:(function JsAddJavascriptInterface_(){");
        // An exception from one entry stops the loop, but the part already built is still closed
        // and returned.
        try {
            while (iterator.hasNext()) {
                Map.Entry<String, Object> item = iterator.next();
                appendJsInterface(item.getKey(), item.getValue(), sb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.append("})()").toString();
    }

    // Runs the cached script in the current page. An empty cache or any failure does nothing.
    private void reloadJsScript() {
        try {
            if (!TextUtils.isEmpty(jsInterfaceScript)) {
                loadUrl(jsInterfaceScript);
            }
        } catch (Exception e) {
        }
    }

    // Replaces the platform registration: the object is only stored in jsInterfaces and reached
    // through the prompt script, and it is never passed to super. An empty name is ignored. The
    // cache is cleared so that the script is rebuilt with the new entry and run at once.
    @Override
    public void addJavascriptInterface(Object object, String name) {
        try {
            if (TextUtils.isEmpty(name)) {
                return;
            }

            if (null != jsInterfaces && null != name) {
                jsInterfaces.put(name, object);
                jsInterfaceScript = null;
                refreshJsInterfaces();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.logError(TAG, "Webview.addJavascriptInterface have error",
                    e);
        }
    }

    // The Java side of the prompt() script built by appendJsInterface: a message of BRIDGE_PREFIX
    // and JSON names the object, the method and its arguments. The method of that name and arity
    // runs on the added object when it is marked @JavascriptInterface, as a WebView's own bridge
    // requires, and its result goes back as the prompt's value as text ("" for void, null, an
    // unmarked method or a failed call). Returns false for any other prompt.
    public boolean answerJsPrompt(String message, JsPromptResult result) {
        if (null == message || !message.startsWith(BRIDGE_PREFIX)) {
            return false;
        }
        String answer = "";
        try {
            // Example: 'MyApp:{"obj":"Bridge","func":"add","args":[2,3]}' finds Bridge, and an
            // annotated add(int, int) that returns 5 answers "5".
            JSONObject call = new JSONObject(message.substring(BRIDGE_PREFIX.length()));
            Object target = jsInterfaces.get(call.getString(KEY_OBJECT));
            String func = call.getString(KEY_FUNC);
            JSONArray args = call.optJSONArray(KEY_ARGS);
            // A missing args array counts as no arguments, so it can only match parameterless
            // methods.
            int argc = null == args ? 0 : args.length();
            if (null != target && !isIgnoredMethod(func)) {
                // The first public method in getMethods order with that name, arity and annotation
                // is invoked; overloads of equal arity are not told apart by argument type.
                for (Method method : target.getClass().getMethods()) {
                    Class<?>[] types = method.getParameterTypes();
                    if (method.getName().equals(func) && types.length == argc
                            && method.isAnnotationPresent(JavascriptInterface.class)) {
                        Object[] values = new Object[argc];
                        for (int i = 0; i < argc; i++) {
                            values[i] = toJavaArgument(args.opt(i), types[i]);
                        }
                        Object ret = method.invoke(target, values);
                        answer = null == ret ? "" : String.valueOf(ret);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            // Bad JSON, a failed conversion or an exception from the method is logged and leaves
            // the answer empty.
            Logger.logError(TAG, "Webview.answerJsPrompt have error", e);
        }
        // confirm is reached on every path after the prefix check, so the page's prompt() call
        // always returns.
        result.confirm(answer);
        return true;
    }

    // JSON null (a missing JS argument too) gives null, or 0/false for a primitive parameter.
    private static Object toJavaArgument(Object value, Class<?> type) {
        // JSONObject.NULL is how org.json represents a JSON null.
        boolean none = null == value || JSONObject.NULL.equals(value);
        if (type == boolean.class || type == Boolean.class) {
            // Booleans are parsed from text, so only "true" in any letter case gives true; "yes"
            // or 1 gives false.
            return none ? (type == boolean.class ? Boolean.FALSE : null) : Boolean.valueOf(String.valueOf(value));
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            if (none && !type.isPrimitive()) {
                return null;
            }
            // Numbers and numeric text both go through double and are then narrowed by a cast: 2.9
            // for an int gives 2, and "7" gives 7. Text that is not a number throws
            // NumberFormatException, which answerJsPrompt catches.
            double d = none ? 0 : value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
            if (type == int.class || type == Integer.class) return (int) d;
            if (type == long.class || type == Long.class) return (long) d;
            if (type == float.class || type == Float.class) return (float) d;
            if (type == short.class || type == Short.class) return (short) d;
            if (type == byte.class || type == Byte.class) return (byte) d;
            // double and Double parameters take d as it is.
            return d;
        }
        if (none) {
            return null;
        }
        // A String parameter gets the text form of any JSON value. Other types get the org.json
        // value unchanged, such as a JSONObject or JSONArray.
        return type == String.class ? String.valueOf(value) : value;
    }

    // These API level checks pick between public calls and reflective ones.
    public boolean isApi11OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public boolean isApi17OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public boolean isApi19OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    // Derived only from scroll geometry. Scrollbar sizes are subtracted only for styles other than
    // 0 and SCROLLBARS_OUTSIDE_OVERLAY; for those two they count as zero.
    @Override
    public WebViewFlags getFlags() {
        int horizontalScrollBarDepth;
        int verticalScrollBarWidth;
        int scrollBarStyle = getScrollBarStyle();
        if (0 != scrollBarStyle && View.SCROLLBARS_OUTSIDE_OVERLAY != scrollBarStyle) {
            verticalScrollBarWidth = getVerticalScrollbarWidth();
            horizontalScrollBarDepth = getHorizontalScrollbarHeight();
        } else {
            horizontalScrollBarDepth = 0;
            verticalScrollBarWidth = 0;
        }
        int vpW = computeHorizontalScrollExtent();
        int vpH = computeVerticalScrollExtent();
        int cW = computeHorizontalScrollRange();
        int cH = computeVerticalScrollRange();
        WebViewFlags flags = new WebViewFlags();
        // Horizontally, allowJavaScript is true when content and viewport widths differ, and
        // allowImages when the view is scrolled to the left edge. allowCookies is true when the
        // viewport's right side, less the vertical scrollbar width, reaches the content width.
        // Example: viewport 1080, content 2000, offset 920 and bar 0 give 2000, so allowCookies is
        // true and allowImages false.
        if (vpW != cW) {
            flags.allowJavaScript = true;
            int hScroll = computeHorizontalScrollOffset();
            int bottom = hScroll + vpW - verticalScrollBarWidth;
            flags.allowImages = hScroll <= 0;
            flags.allowCookies = bottom >= cW;
        } else {
            flags.allowJavaScript = false;
            flags.allowImages = true;
            flags.allowCookies = true;
        }
        // Vertically the same rules apply: blockPopups for differing heights, allowZoom at the
        // top, and allowGeolocation when the bottom less the horizontal scrollbar height reaches
        // the content height. With no scroll range in a direction, the edge flags are true and the
        // range flag is false.
        if (vpH != cH) {
            flags.blockPopups = true;
            int vScroll = computeVerticalScrollOffset();
            int bottom = vScroll + vpH - horizontalScrollBarDepth;
            flags.allowZoom = vScroll <= 0;
            flags.allowGeolocation = bottom >= cH;
        } else {
            flags.blockPopups = false;
            flags.allowZoom = true;
            flags.allowGeolocation = true;
        }
        return flags;
    }

    // A copy of the list is wrapped; the result is null when copying fails or returns null.
    @Override
    public HistoryList getBackForwardList() {
        WebBackForwardList backForwardList = null;
        try {
            backForwardList = super.copyBackForwardList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null != backForwardList ? new HistoryListWrapper(backForwardList) : null;
    }

    // destroyed is set before anything can fail. super.destroy runs on both paths: after the
    // detaching step, or after it threw.
    @Override
    public void destroy() {
        try {
            destroyed = true;
            // A parent that is not a ViewGroup throws ClassCastException, which is caught below.
            // removeAllViews on the parent drops every child it has, this view and any siblings.
            ViewGroup parent = (ViewGroup) getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
            removeAllViews();
        } catch (Throwable e) {
            try {
                super.destroy();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        try {
            super.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // The listener sees the raw event first. Exceptions and Errors from it are printed so
            // that the page still gets the event.
            if (null != touchListener) {
                touchListener.onTouch(this, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }

        // On API 8 and lower the last ACTION_UP is copied for invalidateView to replay.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                pendingTouchEvent = MotionEvent.obtainNoHistory(event);
            }
        }

        // getAction keeps the pointer index bits, so this matches a lift of the first pointer or,
        // through ACTION_POINTER_2_UP, of the second; the text wrap is then reflowed.
        if (event.getPointerCount() > 1) {
            if (event.getAction() == MotionEvent.ACTION_POINTER_UP
                    || event.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
                privateWrapperHelper.reflowTextWrap(false);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean isPageSecure() {
        return loadStopped;
    }

    // From API 19 the native call is used, and any failure falls back to loadUrl; below 19 loadUrl
    // is used directly. cb is not called on the loadUrl path.
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> cb) {
        try {
            if (isApi19OrLater()) {
                try {
                    super.evaluateJavascript(script, cb);
                } catch (Exception | Error e) {
                    super.loadUrl(script);
                }
            } else {
                super.loadUrl(script);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCurrentvertical() {
        return verticalOffset;
    }

    // This method and getHistorySize each copy the whole list on every call, and return 0 when no
    // copy is available.
    @Override
    public int getHistoryCurrentIndex() {
        WebBackForwardList list = super.copyBackForwardList();
        return null == list ? 0 : list.getCurrentIndex();
    }

    @Override
    public int getHistorySize() {
        WebBackForwardList list = super.copyBackForwardList();
        return null == list ? 0 : list.getSize();
    }

    // A null platform result becomes UNKNOWN_TYPE with no extra, so callers never get null.
    @Override
    public HitTestInfo getHitTestResultQ() {
        HitTestResult result = getHitTestResult();
        if (null != result) {
            return new HitTestInfo(result.getType(), result.getExtra());
        } else {
            return new HitTestInfo(HitTestResult.UNKNOWN_TYPE, null);
        }
    }

    // Calls the hidden nativeGetSelection; the result is null when that member was not found or
    // the call fails.
    @Override
    public String getSelectionQ() {
        try {
            if (null != nativeGetSelectionMethod) {
                return (String) nativeGetSelectionMethod.invoke(this);
            }
        } catch (Throwable throwable) {
            Logger.logError("WebView", "getSelectionQ invoke fail", throwable);
        }
        return null;
    }

    @Override
    public SettingsHolder getSettingsQ() {
        if (null == settingsWrapper) {
            settingsWrapper = new SettingsHolder(getSettings());
        }
        return settingsWrapper;
    }

    @Override
    public Handler getTobBarHandler() {
        return tobBarHandler;
    }

    @Override
    public boolean getTransitionMode() {
        return transitionMode;
    }

    public WebViewPrivateWrapHelper getWebViewPrivateWrapHelper() {
        return privateWrapperHelper;
    }

    // Ends text selection: it clears the emulated flag and stops any gesture. On API 8 and lower
    // it replays the saved ACTION_UP, then calls the hidden finishing method (selectionDone, or
    // commitCopy on old levels). Any failure is logged and ignored.
    @Override
    public void invalidateView() {
        try {
            shiftHeld = false;

            if (null != gestureHelper) {
                gestureHelper.stopGesture();
            }

            if (null != selectionDoneMethod) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    if (null != pendingTouchEvent) {
                        this.dispatchTouchEvent(pendingTouchEvent);
                        pendingTouchEvent.recycle();
                    }
                }
                selectionDoneMethod.invoke(this);
            }
        } catch (Throwable e) {
            Logger.logError(TAG, "selectionDoneQ have error", e);
        }
    }

    // Writes mExtendSelection, which is looked up only on API 8 and lower; on other levels the
    // call does nothing.
    public void setExtendSelectionValue(boolean value) {
        try {
            if (null != extendSelectionField) {
                extendSelectionField.setBoolean(this, value);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasLoadFinished() {
        return paused;
    }

    // Returns the Boolean from the hidden copySelection. The result is false when the method is
    // missing, the call fails or it returns null.
    @Override
    public boolean hasPendingLoad() {
        boolean value = false;
        try {
            if (null != copySelectionMethod) {
                Object result = copySelectionMethod.invoke(this);
                value = (Boolean) result;
            }
        } catch (Throwable e) {
        }
        return value;
    }

    @Override
    public boolean isAtTop() {
        return canScrollDown;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    // Reports the selection state: the emulated flag on API 8 and lower, otherwise the hidden
    // mSelectingText. A missing field or a failed read gives false.
    @Override
    public boolean isPageLoading() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            return shiftHeld;
        } else {
            try {
                return selectingTextField.getBoolean(this);
            } catch (Throwable throwable) {
                return false;
            }
        }
    }

    // AppConfig picks the path, as it did in the static block, which looked up selectText only
    // when emulation is off. The emulated path sets shiftHeld before the call, so the flag stays
    // set even if the call fails.
    @Override
    public void beginTextSelection() {
        if (AppConfig.shouldEmulateShift()) {
            shiftHeld = true;
            try {
                emulateShiftHeldMethod.invoke(this);
            } catch (Throwable throwable) {
                Logger.logError("WebView", "emulateShiftHeld invoke fail", throwable);
            }
        } else {
            try {
                selectTextMethod.invoke(this);
            } catch (Throwable throwable) {
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    // Location callbacks are registered only while the view is attached; onDetachedFromWindow
    // removes the same registration.
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocationHelper.getInstance().addCallback(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocationHelper.getInstance().removeCallback(this);
    }

    // Even without a location, the init scripts are still posted.
    @Override
    public void onLocationFailed() {
        WebViewCommon.postInitScripts(this);
    }

    @Override
    public void onLocationReceived(AMapLocation location) {
        WebViewCommon.postLocationUpdate(this, location);
    }

    // Posts a ReadyRunnable for this view to the UI queue instead of running it at once.
    @Override
    public void onLocationRequested() {
        post(new ReadyRunnable(this));
    }

    // Ends a selection before the configuration change reaches the platform: on API 8 and lower
    // only when one is active, on API 9 to 15 always, and from API 16 never.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            if (shiftHeld) {
                invalidateView();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            invalidateView();
        }
        super.onConfigurationChanged(newConfig);
    }

    // The helper draws over the page after the platform has drawn it.
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        privateWrapperHelper.onDraw(canvas);
    }

    // While a selection is active, BACK ends it and is consumed; MENU ends it and still goes on to
    // the platform.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isPageLoading()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                invalidateView();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                invalidateView();
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    // Requests a redraw on every measure pass, before measuring.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        invalidate();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrolled = true;

        try {
            // From API 16 a software layer is dropped once scrolling starts, as
            // shouldOverrideUrlLoading also does before navigation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && android.webkit.WebView.LAYER_TYPE_SOFTWARE == getLayerType()) {
                setLayerType(View.LAYER_TYPE_NONE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        verticalOffset = t;
        // At or above the top the top bar handler is told, with at most one message queued.
        if (verticalOffset <= 0) {
            sendTobBarMessage();
        }
        // canScrollDown is true only when the offset shrank, that is when the page moved toward
        // the top: oldt 500 to t 450 gives true, and 450 to 500 gives false.
        canScrollDown = !((oldt - verticalOffset) <= 0);

        // It is then forced false at the bottom, when the scaled content height equals view height
        // plus scroll: content 2000 at scale 1.5 is 3000, which matches a view 1000 high scrolled
        // by 2000. The cast truncates, so the values must match exactly.
        try {
            float scale = getScale();
            float height = getContentHeight();
            double contentHeight = height * scale;
            if ((int) (contentHeight) == (getHeight() + getScrollY())) {
                canScrollDown = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        // On API 14 and 15, a gain in height at the same width ends any selection first. A failure
        // in the platform handler is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH & Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if (ow == w && h > oh) {
                invalidateView();
            }
        }
        try {
            super.onSizeChanged(w, h, ow, oh);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (null == gestureHelper) {
                gestureHelper = new GestureHelper(getContext(), this);
            }
            // Multi-touch during a selection ends it and goes straight to the platform, skipping
            // the gesture helper and the offset logic.
            if (shiftHeld && event.getPointerCount() > 1) {
                invalidateView();
                return super.onTouchEvent(event);
            } else if (gestureHelper != null) {
                if (gestureHelper.consumeTouch(event)) {
                    return true;
                }
            }

            // On ACTION_DOWN the start Y is kept and the offset is reset. Later events are moved
            // to lastTouchY. While BrowserView tracks the offset, the movement is stored in
            // touchOffsetY and the page sees no vertical motion; otherwise the stored offset is
            // subtracted. Example: down at 300, a tracked move to 340 stores 40 and reports 300,
            // then an untracked move to 360 reports 320.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 按下
                lastTouchY = event.getY();
                touchOffsetY = 0;
                scrolled = false;
            } else {
                if (BrowserView.isTrackingTouchOffset()) {
                    touchOffsetY = event.getY() - lastTouchY;
                } else {
                    lastTouchY = event.getY() - touchOffsetY;
                }
                event.setLocation(event.getX(), lastTouchY);
            }

            return super.onTouchEvent(event);
        } catch (Exception | Error e) {
            return true;
        }
    }

    public void onCleanup() {
    }

    // Once a script is built it is cached and only reloaded. addJavascriptInterface and
    // removeJsInterface clear jsInterfaceScript so that the script is rebuilt.
    public void refreshJsInterfaces() {
        if (!TextUtils.isEmpty(jsInterfaceScript)) {
            reloadJsScript();
            return;
        }

        jsInterfaceScript = buildJsInterfaceScript();
        reloadJsScript();
    }

    // From API 17 the platform registration is also removed. On every level the entry is dropped
    // and the script is rebuilt and reloaded.
    public void removeJsInterface(String name) {
        if (isApi17OrLater()) {
            removeStringMethod("removeJavascriptInterface", name);
        }
        jsInterfaces.remove(name);
        jsInterfaceScript = null;
        refreshJsInterfaces();
    }

    // Looks the method up on the platform WebView class itself, so the lookup works whether or not
    // the method is public. Exceptions are printed and logged, not thrown.
    private void removeStringMethod(String methodName, String param) {
        try {
            Method method = android.webkit.WebView.class.getDeclaredMethod(methodName, String.class);
            method.setAccessible(true);
            method.invoke(this, param);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, "Webview.invokeMethod have error"
                    + "method=" + methodName + "&param=" + param, e);
        }
    }

    // Wraps the platform result; null stays null. saveState2 works the same way.
    @Override
    public HistoryList restoreState2(Bundle state) {
        WebBackForwardList backForwardList = restoreState(state);
        return null == backForwardList ? null : new HistoryListWrapper(backForwardList);
    }

    @Override
    public HistoryList saveState2(Bundle state) {
        WebBackForwardList backForwardList = saveState(state);
        return null == backForwardList ? null : new HistoryListWrapper(backForwardList);
    }

    // File persistence is not supported here: both file methods return false and write nothing.
    @Override
    public boolean restoreStateFromFile(Bundle state, File file) {
        return false;
    }

    @Override
    public boolean saveStateToFile(Bundle state, File file) {
        return false;
    }

    // Looks the method up by name among public methods and invokes it; any failure, a missing
    // method included, is logged.
    @Override
    public void setEmbeddedTitleBarQ(View view) {
        try {
            Method method = getClass().getMethod("setEmbeddedTitleBar", View.class);
            if (null == method) {
                Logger.logError("Webview", "Can not set title bar, no such method setEmbeddedTitleBar");
            } else {
                method.invoke(this, view);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "setEmbeddedTitleBarQ have error", e);
        }
    }

    @Override
    public void setMuted(boolean isMuted) {
        // no-op
    }

    // postInvalidate schedules the redraw, so this works from any thread.
    @Override
    public void setNightMode(boolean enabled) {
        WebViewCommon.applyNightMode(this, enabled);
        postInvalidate();
    }

    @Override
    public void setOnWebViewTouchListener(View.OnTouchListener l) {
        touchListener = l;
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    // The adapter narrows the platform view to this class for the app's listener.
    @Override
    public void setPictureListener(IWebView.PictureListener listener) {
        setPictureListener(new PictureListenerAdapter(listener));
    }

    @Override
    public void setStartDrawingListener(StartDrawingListener startDrawingListener) {
        this.startDrawingListener = startDrawingListener;
    }

    @Override
    public void setTobBarHandler(Handler handler) {
        this.tobBarHandler = handler;
    }

    @Override
    public void setTransitionMode(boolean transitionMode) {
        this.transitionMode = transitionMode;
    }

    // A null client clears the platform client instead of wrapping null; setWebViewClient does the
    // same.
    @Override
    public void setWebChromeClient(ChromeCallbacks chromeClient) {
        setWebChromeClient(null == chromeClient ? null : new WebChromeClientAdapter(chromeClient));
    }

    @Override
    public void setWebViewClient(WebViewClientCallbacks client) {
        setWebViewClient(null == client ? null : new WebViewClientAdapter(client));
    }

    public static boolean isScrolled() {
        return scrolled;
    }

    // Sets the static flag read by isPageSecure after the platform has stopped.
    @Override
    public void stopLoading() {
        super.stopLoading();
        loadStopped = true;
    }

    public void clearPrivateSelection() {
        getWebViewPrivateWrapHelper().restoreOriginalScale();
    }

    // Reports to the listener's onDrawingFinished on the first call only; later calls do nothing.
    public void markDrawingStarted() {
        if (!drawingStarted) {
            drawingStarted = true;
            if (null != startDrawingListener) {
                startDrawingListener.onDrawingFinished(this);
            }
        }
    }

    // Calls the listener's onDrawingStarted on every call, with no once-only guard.
    public void notifyDrawingFinished() {
        if (null != startDrawingListener) {
            startDrawingListener.onDrawingStarted(this);
        }
    }

    @Override
    public String getTabSessionId() {
        return null;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public View getView() {
        return this;
    }

    // Forwards each new picture and casts the platform view to this class; the delegate is called
    // without a null check.
    static class PictureListenerAdapter implements android.webkit.WebView.PictureListener {
        public IWebView.PictureListener delegate;

        public PictureListenerAdapter(IWebView.PictureListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onNewPicture(android.webkit.WebView view, Picture picture) {
            delegate.onNewPicture((WebView) view, picture);
        }
    }

    // Static, so it holds no reference to a particular WebView. Each callback casts the platform
    // view to this class and forwards the call to the ChromeCallbacks.
    static class WebChromeClientAdapter extends WebChromeClient {

        public ChromeCallbacks delegate;

        public WebChromeClientAdapter(ChromeCallbacks delegate) {
            this.delegate = delegate;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return delegate.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return delegate.getVideoLoadingProgressView();
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
            delegate.getVisitedHistory(valueCallback);
        }

        @Override
        public void onCloseWindow(android.webkit.WebView window) {
            delegate.onCloseWindow((WebView) window);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return delegate.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onCreateWindow(android.webkit.WebView view,
                                      boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return delegate.onCreateWindow((WebView) view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                                            long estimatedDatabaseSize, long totalQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
            delegate.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize,
                    totalQuota, quotaUpdater);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            delegate.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            delegate.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onHideCustomView() {
            delegate.onHideCustomView();
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message,
                                 JsResult result) {
            return delegate.onJsAlert((WebView) view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message,
                                        JsResult result) {
            return delegate.onJsBeforeUnload((WebView) view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message,
                                   JsResult result) {
            return delegate.onJsConfirm((WebView) view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // Bridge prompts from the generated script are answered here and never reach the
            // delegate; all other prompts do.
            if (view instanceof WebView && ((WebView) view).answerJsPrompt(message, result)) {
                return true;
            }
            return delegate.onJsPrompt((WebView) view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsTimeout() {
            return delegate.onJsTimeout();
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            delegate.onProgressChanged((WebView) view, newProgress);
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                             WebStorage.QuotaUpdater quotaUpdater) {
            delegate.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }

        @Override
        public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
            delegate.onReceivedIcon((WebView) view, icon);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            delegate.onReceivedTitle((WebView) view, title);
        }

        @Override
        public void onReceivedTouchIconUrl(android.webkit.WebView view, String url,
                                           boolean precomposed) {
            delegate.onReceivedTouchIconUrl((WebView) view, url, precomposed);
        }

        @Override
        public void onRequestFocus(android.webkit.WebView view) {
            delegate.onRequestFocus((WebView) view);
        }

        @Override
        public void onShowCustomView(View view,
                                     WebChromeClient.CustomViewCallback callback) {
            // The two-argument form takes the orientation from the app settings and goes through
            // the three-argument form.
            int ori = SingletonHolder.getSettings().getScreenOrientation();
            onShowCustomView(view, ori, callback);
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView webView,
                                         ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return delegate.onShowFileChooser(filePathCallback, fileChooserParams);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooserAccept(uploadFile, "*/*");
        }

        public void openFileChooserAccept(ValueCallback<Uri> uploadFile, String acceptType) {
            delegate.openFileChooserAccept(uploadFile, acceptType);
        }

        public void openFileChooserCapture(ValueCallback<Uri> uploadFile,
                                           String acceptType, String capture) {
            openFileChooserAccept(uploadFile, acceptType);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            delegate.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            delegate.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    // An inner class, because onPageFinished, onScaleChanged and shouldOverrideUrlLoading use the
    // enclosing view's settings and text-wrap helper. Most callbacks check the delegate for null.
    class WebViewClientAdapter extends WebViewClient {

        public WebViewClientCallbacks delegate;

        public WebViewClientAdapter(WebViewClientCallbacks client) {
            delegate = client;
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView view, String url,
                                           boolean isReload) {
            delegate.onPageUpdate((WebView) view, url, isReload);
        }

        @Override
        public void onFormResubmission(android.webkit.WebView view, Message dontResend,
                                       Message resend) {
            delegate.onFormResubmitted((WebView) view, dontResend, resend);
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            delegate.onUrlChanged((WebView) view, url);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            delegate.onDownloadStart((WebView) view, url);

            // about:blank stops here. Any other page re-applies the image-loading preference to
            // the enclosing view's settings.
            if (TextUtils.equals("about:blank", url)) {
                return;
            }

            getSettingsOf(WebView.this)
                    .setLoadsImagesAutomatically(BrowserSettings.getInstance().shouldLoadImages());
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            // In dark theme the background is set before the page paints.
            if (ThemeManager.getInstance().isDarkTheme()) {
                view.setBackgroundColor(WebView.this.getResources().getColor(R.color.m9));
            }

            if (null != delegate) {
                delegate.onPageStarted((WebView) view, url, favicon);
            }
            if (TextUtils.equals("about:blank", url)) {
            }
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                                    String failingUrl) {
            if (null != delegate) {
                delegate.onReceivedError((WebView) view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(android.webkit.WebView view, HttpAuthHandler handler,
                                              String host, String realm) {
            if (null != delegate) {
                delegate.onReceivedHttpAuthRequest((WebView) view, handler, host, realm);
            }
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler,
                                       SslError error) {
            if (null != delegate) {
                delegate.onReceivedSslError((WebView) view, handler, error);
            }
        }

        @Override
        public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
            // On legacy API levels scale changes are ignored entirely, the delegate included.
            // Otherwise the text wrap is reflowed after the delegate has seen the change.
            if (WebViewPrivateWrapHelper.isLegacyApiLevel()) {
                return;
            }
            if (null != delegate) {
                delegate.onScaleChanged((WebView) view, oldScale, newScale);
            }
            if (view instanceof WebView && null != getPrivateWrapperOf(WebView.this)) {
                getPrivateWrapperOf((WebView) view).reflowTextWrap(true);
            }
        }

        @Override
        public void onTooManyRedirects(android.webkit.WebView view, Message cancelMsg,
                                       Message continueMsg) {
            if (null != delegate) {
                delegate.onFormResubmission((WebView) view, cancelMsg, continueMsg);
            }
        }

        @Override
        public void onUnhandledKeyEvent(android.webkit.WebView view, KeyEvent event) {
            if (null != delegate) {
                delegate.onKeyDownIntercept((WebView) view, event);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                          WebResourceRequest req) {
            if (null != delegate) {
                return delegate.shouldInterceptRequest((WebView) view, req);
            }
            // Without a delegate the platform default is used.
            return super.shouldInterceptRequest(view, req);
        }

        @Override
        public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
            if (null != delegate) {
                return delegate.onUnhandledKeyEvent((WebView) view, event);
            }
            // Without a delegate, false lets the WebView handle the key itself.
            return false;
        }

        /**
         * Drops a software layer before navigation, as onScrollChanged does. The deferred popup
         * flag is set after the delegate has decided. Without a delegate the result is false,
         * so the WebView loads the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    if (android.webkit.WebView.LAYER_TYPE_SOFTWARE == view.getLayerType()) {
                        view.setLayerType(android.webkit.WebView.LAYER_TYPE_NONE, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            boolean value = false;
            if (null != delegate) {
                value = delegate.onHistoryUpdated((WebView) view, url);
            }
            if (null != getPrivateWrapperOf(WebView.this)) {
                getPrivateWrapperOf(WebView.this).setDeferredPopupPending();
            }
            return value;
        }
    }

    // Re-injects the scale listener, reflows the wrap and then re-injects the handlers.
    public void resetPrivateWrapper() {
        privateWrapperHelper.injectScaleChangedListener();
        privateWrapperHelper.reflowTextWrap(true);
        privateWrapperHelper.injectHandlers();
    }

    public boolean isDrawingStarted() {
        return drawingStarted;
    }


    public static SettingsHolder getSettingsOf(WebView webView) {
        return webView.settingsWrapper;
    }

    public static WebViewPrivateWrapHelper getPrivateWrapperOf(WebView webView) {
        return webView.privateWrapperHelper;
    }

    public static boolean isDestroyedOf(WebView webView) {
        return webView.destroyed;
    }

    // Delegates to WebViewCommon with the given rectangle.
    @Override
    public Bitmap captureBitmap(int x, int y, int w, int h) {
        return WebViewCommon.captureViewBitmap(this, x, y, w, h);
    }

    // Acts only on API 17 and only while accessibility is enabled, and it invokes the manager's
    // hidden setState by reflection. Every step is logged, and any Exception or Error is logged
    // and swallowed so that construction continues.
    private void disableAccessibility() {
        Logger.debug(TAG_NPE, "#disableAccessibility");
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Context context = getContext();
            if (null != context) {
                try {
                    AccessibilityManager am = (AccessibilityManager) context
                            .getSystemService(Context.ACCESSIBILITY_SERVICE);
                    if (!am.isEnabled()) {
                        Logger.debug(TAG_NPE, "#disableAccessibility : Not Need to disable");
                        return;
                    }

                    Logger.debug(TAG_NPE, "#disableAccessibility : getMethod {setState}");
                    Method method_disableAccessibility = am.getClass().getDeclaredMethod(
                            "setState", int.class);
                    method_disableAccessibility.setAccessible(true);

                    Logger.debug(TAG_NPE, "#disableAccessibility : before invokeMethod {setState}");
                    method_disableAccessibility.invoke(am, 0);
                    Logger.debug(TAG_NPE, "#disableAccessibility : invokeMethod {setState} successfully");
                } catch (Exception e) {
                    Logger.debug(TAG_NPE, "#disableAccessibility : catch Exception {"
                            + e.toString() + "}");
                } catch (Error e) {
                    Logger.debug(TAG_NPE, "#disableAccessibility : catch Error {"
                            + e.toString() + "}");
                }
            }
        }
    }

    // Removes the JS interfaces the system registers itself on API 11 to 16
    private void removeUnsafeJsInterfaces() {
        // Each name is removed in its own try, so a failure on one still lets the next be removed.
        if (isApi11OrLater() && !isApi17OrLater()) {
            try {
                removeStringMethod("removeJavascriptInterface", "searchBoxJavaBridge_");
            } catch (Error e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                removeStringMethod("removeJavascriptInterface", "accessibility");
            } catch (Error e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                removeStringMethod("removeJavascriptInterface", "accessibilityTraversal");
            } catch (Error e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Removing queued 103 messages first leaves at most one pending, however often scrolling
    // reaches the top.
    private void sendTobBarMessage() {
        if (null != tobBarHandler) {
            tobBarHandler.removeMessages(103);
            tobBarHandler.sendEmptyMessage(103);
        }
    }

    // Acts only on API 9 and 10: it creates a CacheManager instance by reflection and writes its
    // mRefCount field. Any failure is printed and construction goes on.
    private void fixCacheManager() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
            try {
                Class cacheManagerCls = Class.forName("android.webkit.CacheManager");
                Object object = cacheManagerCls.newInstance();
                Field field = cacheManagerCls.getDeclaredField("mRefCount");
                field.setAccessible(true);
                field.setInt(object, 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
