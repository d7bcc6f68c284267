package com.bc.activities.details.JsAndroidTrans;

import android.os.Build;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Answers the landing page's JavaScript: jsCallback calls the page's function named by the
 * request with the value (and the page's own extra parameter back, when it sent one); jsInitParams
 * hands the page an InitConfig as JSON through its initParams function. Must be called on the main
 * thread. Written from its callers; the page-side name "initParams" and the InitConfig fields
 * (the device's platform, OS version, brand, model and language) are guesses.
 */
public class AndroidCallJsUtils {

    public static void jsCallback(WebView webView, String callbackName, String value) {
        evaluate(webView, "javascript:" + callbackName + "(" + JSONObject.quote(value) + ")");
    }

    public static void jsCallback(WebView webView, String callbackName, String value, String extra) {
        evaluate(webView, "javascript:" + callbackName + "(" + JSONObject.quote(value) + ","
                + JSONObject.quote(extra) + ")");
    }

    public static void jsInitParams(WebView webView, InitConfig config) {
        if (config == null) {
            return;
        }
        evaluate(webView, "javascript:initParams(" + config.toJson() + ")");
    }

    private static void evaluate(WebView webView, String script) {
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl(script);
        }
    }

    public class InitConfig {
        public String platform = "android";
        public String osVersion = Build.VERSION.RELEASE;
        public String brand = Build.BRAND;
        public String model = Build.MODEL;
        public String language = Locale.getDefault().getLanguage();

        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("platform", platform);
                json.put("osVersion", osVersion);
                json.put("brand", brand);
                json.put("model", model);
                json.put("language", language);
            } catch (Exception e) {
                // the values are plain strings; put does not fail for them
            }
            return json.toString();
        }
    }
}
