package app.browser.core.dialog;

import android.content.Context;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quqi.browser.R;

/**
 * Dialog showing one web page (terms, privacy policy) in its own WebView; links open inside it
 * and back closes it.
 */
public class WebDialog extends Dialog {

    public WebView webView;

    public WebDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_dialog);
        webView = (WebView) findViewById(R.id.web_dialog_webview);
        webView.setWebViewClient(new WebViewClient());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
