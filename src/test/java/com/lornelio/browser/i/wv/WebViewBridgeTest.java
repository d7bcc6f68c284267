package com.lornelio.browser.i.wv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import app.webview.ChromeCallbacks;

/**
 * An object added through the web view's own addJavascriptInterface is put into the page as a
 * script that calls prompt(); the view's chrome client answers that prompt with the object's
 * result.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

    public static class Greeter {
        public boolean touched;

        @JavascriptInterface
        public String greet(String name, int times) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < times; i++) {
                sb.append("hi ").append(name).append(';');
            }
            return sb.toString();
        }

        public void touch() {
            touched = true;
        }
    }

    @Test
    public void addedObjectAnswersPagePrompt() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // The tab's chrome client; the bridge answers before it is asked.
        webView.setWebChromeClient((ChromeCallbacks) Proxy.newProxyInstance(
                ChromeCallbacks.class.getClassLoader(), new Class<?>[]{ChromeCallbacks.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
        Greeter greeter = new Greeter();
        webView.addJavascriptInterface(greeter, "greeter");

        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:"));
        assertTrue(script.contains("window.greeter={"));
        assertTrue(script.contains("greet:function(arg0,arg1)"));

        // What the page's greeter.greet('Ann', 2) sends through prompt().
        String message = WebView.BRIDGE_PREFIX + "{\"obj\":\"greeter\",\"func\":\"greet\",\"args\":[\"Ann\",2]}";
        String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        assertTrue(chrome.onJsPrompt(webView, "http://example.com/", message, "", result));
        assertEquals("hi Ann;hi Ann;", answer[0]);

        // A public method that is not marked @JavascriptInterface is out of the page's reach.
        chrome.onJsPrompt(webView, "http://example.com/", WebView.BRIDGE_PREFIX
                + "{\"obj\":\"greeter\",\"func\":\"touch\",\"args\":[]}", "", result);
        assertFalse(greeter.touched);
        assertEquals("", answer[0]);
    }
}
