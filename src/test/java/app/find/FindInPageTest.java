package app.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.lornelio.browser.BCBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import app.webview.IWebView;

/**
 * Find in page on the current tab injects find.js, asks it to highlight the word, and the
 * match count the script reports through its findInPage bridge (a prompt() call) reaches the
 * caller.
 */
@RunWith(RobolectricTestRunner.class)
public class FindInPageTest {

    @Test
    public void findReportsTheScriptsMatchCount() throws Exception {
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        activity.loadUrl("http://example.com/page", 0);
        IWebView page = activity.getCurrentTab().getPage(0);
        WebView webView = activity.getCurrentTab().webView;

        FindInPageHelper.injectFindScript(activity, page);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("function highlighttry(text)"));
        final int[] count = {-1};
        FindInPageHelper.highlight(page, "word", c -> count[0] = c);
        assertEquals("javascript:highlighttry(\"word\");", shadowOf(webView).getLastLoadedUrl());

        // What the page's script does when it has marked 3 matches: findInPage.onMatchCount(3).
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(receiver, Proxy.newProxyInstance(
                        receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null)));
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "http://example.com/page",
                "MyApp:{\"obj\":\"findInPage\",\"func\":\"onMatchCount\",\"args\":[3]}", "", result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, count[0]);
    }
}
