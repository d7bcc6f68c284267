package com.bc.activities.details.JsAndroidTrans;

import android.webkit.JavascriptInterface;

/**
 * The landing page's JavaScript bridge, added to the web view as "androidApk": each call from the
 * page is handed to the IjsCallback the page's host set. The calls come on the web view's
 * JavaScript thread, so the hosts post their work to the main thread. Written from its callers
 * (browser and news-feed landing pages).
 */
public class JsCallAndroidInfo {

    private IjsCallback callback;

    public interface IjsCallback {
        void jsCallback(String funcName);

        void jsCallback(String funcName, String params);

        void jsCallInstall();

        void jsCallClick();

        void openApp(String params);

        void launchMiniPro(String originId, String miniProPageUrl, String query, String miniProExtData);

        void showWhich(String which);
    }

    public void setCallback(IjsCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void jsCallback(String funcName) {
        if (callback != null) {
            callback.jsCallback(funcName);
        }
    }

    @JavascriptInterface
    public void jsCallback(String funcName, String params) {
        if (callback != null) {
            callback.jsCallback(funcName, params);
        }
    }

    @JavascriptInterface
    public void jsCallInstall() {
        if (callback != null) {
            callback.jsCallInstall();
        }
    }

    @JavascriptInterface
    public void jsCallClick() {
        if (callback != null) {
            callback.jsCallClick();
        }
    }

    @JavascriptInterface
    public void openApp(String params) {
        if (callback != null) {
            callback.openApp(params);
        }
    }

    @JavascriptInterface
    public void launchMiniPro(String originId, String miniProPageUrl, String query, String miniProExtData) {
        if (callback != null) {
            callback.launchMiniPro(originId, miniProPageUrl, query, miniProExtData);
        }
    }

    @JavascriptInterface
    public void showWhich(String which) {
        if (callback != null) {
            callback.showWhich(which);
        }
    }
}
