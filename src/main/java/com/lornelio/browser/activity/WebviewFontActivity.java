/*
 * Previews web-page text size: a FontSizeSettingView changes the WebSettings of a preview WebView.
 * The WebView starts invisible under a visible mask. WebviewFontClient and WebviewFontChromeClient
 * get the activity and reach webView, maskView and applyPageTheme through the static accessors.
 * applyPageTheme recolors the loaded page with injected JavaScript, based on the nightMode value
 * captured in onCreate. Theme changes recolor the surrounding views.
 */
package com.lornelio.browser.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.datalayer.R;
import com.lornelio.browser.component.ActivityBase;
import com.lornelio.browser.view.FontSizeSettingView;

import app.theme.ThemeManager;
import app.browser.listeners.WebviewFontClient;
import app.browser.listeners.WebviewFontChromeClient;
import app.browser.listeners.WebviewFontSizeListener;

/**
 * 网页排版
 */
public class WebviewFontActivity extends ActivityBase implements View.OnClickListener {
    public WebView webView;
    /**
     * The same settings object is handed to FontSizeSettingView, so its size changes apply to this
     * WebView directly.
     */
    public WebSettings webSettings;
    public FontSizeSettingView fontSizeView;
    public View maskView;
    /**
     * Captured once in onCreate; onThemeChanged has a parameter of the same name that shadows this
     * field and does not update it.
     */
    public boolean nightMode;

    public int fontSizeLevel;

    /**
     * Static forwarders let the WebView client classes reach this activity's members.
     */
    public static void applyPageTheme(WebviewFontActivity activity, WebView view) {
        activity.applyPageTheme(view);
    }

    public static WebView getWebView(WebviewFontActivity activity) {
        return activity.webView;
    }

    public static View getMaskView(WebviewFontActivity activity) {
        return activity.maskView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.quqi.browser.R.layout.ag);

        nightMode = ThemeManager.getInstance().isDarkTheme();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Before Ice Cream Sandwich the view mh is hidden on every resume.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            findViewById(com.quqi.browser.R.id.mh).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 读取文字缩放设置并换算成进度值
     */
    public int getTextZoomProgress() {
        String s = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("text_size", "100");
        int i = 100;
        // From Ice Cream Sandwich up, named sizes map to 80, 130 and 150, and other values are
        // parsed as a number; a value that fails to parse keeps 100. The result is offset by 80
        // with no clamping: "SMALLER" gives 0, the default "100" gives 20, "LARGER" gives 50, and
        // "60" gives -20.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if ("SMALLER".equals(s)) {
                i = 80;
            } else if ("LARGER".equals(s)) {
                i = 130;
            } else if ("LARGEST".equals(s)) {
                i = 150;
            } else {
                try {
                    i = Integer.valueOf(s);
                } catch (Exception e) {
                }
            }
            return i - 80;
        }
        // On older versions the size falls into three steps: 80 or below gives 0, up to 100 gives
        // 50, anything larger gives 100. For example, "LARGEST" maps to 120 and returns 100, and
        // "90" returns 50.
        if ("SMALLER".equals(s)) {
            i = 80;
        } else if ("LARGER".equals(s)) {
            i = 120;
        } else if ("LARGEST".equals(s)) {
            i = 120;
        } else {
            try {
                i = Integer.valueOf(s);
            } catch (Exception e) {
            }
        }
        if (i <= 80) {
            return 0;
        } else if (i <= 100) {
            return 50;
        } else {
            return 100;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the size control can redo its own layout for the new configuration.
        fontSizeView.onConfigurationChanged(newConfig);
    }

    private void initView() {
        // Unqualified R here is com.bc.datalayer.R, while most other ids are fully qualified from
        // com.quqi.browser.R.
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(butterknife.R.id.title)).setText(getResources().getString(com.quqi.browser.R.string.a3c));

        maskView = findViewById(com.quqi.browser.R.id.ae3);
        // The mask starts visible and the WebView starts invisible; this class does not change
        // either again, and the clients get both through the accessors.
        maskView.setVisibility(View.VISIBLE);
        getHelper().setBackgroundRes(maskView, nightMode ? com.quqi.browser.R.color.dw : R.color.common_bg_light);

        webView = findViewById(com.quqi.browser.R.id.ae1);
        webView.setVisibility(View.INVISIBLE);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webSettings = webView.getSettings();
        // JavaScript is needed for the javascript: URLs that applyPageTheme loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getResources().getString(com.quqi.browser.R.string.a_y));
        webView.setWebViewClient(new WebviewFontClient(this));

        webView.setWebChromeClient(new WebviewFontChromeClient(this));

        // Built with the application context and the preview's settings, then placed in container
        // m0.
        fontSizeView = new FontSizeSettingView(getApplicationContext(), webSettings);
        fontSizeView.setListener(new WebviewFontSizeListener(this));
        RelativeLayout fontSizeContainer = findViewById(com.quqi.browser.R.id.m0);
        fontSizeContainer.addView(fontSizeView);
    }

    private void applyPageTheme(WebView webView) {
        // Every div's text color and the body background are set on the currently loaded document,
        // so this must run after the page has a body.
        if (nightMode) {
            webView.loadUrl("javascript:(function (){"
                    + "var objs = document.getElementsByTagName(\"div\");"
                    + "for (var i = objs.length - 1; i >= 0; i--) {"
                    + "objs[i].style.color=\"#7e7e91\"" + "};"
                    + "document.body.style.backgroundColor=\"#383840\"})();");
        } else {
            webView.loadUrl("javascript:(function (){"
                    + "var objs = document.getElementsByTagName(\"div\");"
                    + "for (var i = objs.length - 1; i >= 0; i--) {"
                    + "objs[i].style.color=\"#585a5c\"" + "};"
                    + "document.body.style.backgroundColor=\"#fcfcfc\"})();");
        }

    }

    @Override
    public void onThemeChanged(boolean nightMode, int skinId, String skinFolder) {
        // The nightMode used below is the parameter, not the field.
        super.onThemeChanged(nightMode, skinId, skinFolder);
        fontSizeView.onThemeChanged(nightMode, skinId, skinFolder);

        View rootView = findViewById(com.quqi.browser.R.id.ae0);
        getHelper().setBackgroundRes(rootView, ThemeManager.getInstance().getBackgroundColorRes());

        View bottomView = findViewById(com.quqi.browser.R.id.adz);
        ThemeManager.getInstance().applyViewTheme(bottomView);

        ((TextView) findViewById(butterknife.R.id.title)).setTextColor(nightMode ? getResources()
                .getColor(R.color.dark_text_color) : getResources().getColor(R.color.white));
        getHelper().setBackgroundRes(findViewById(R.id.back), nightMode ? R.drawable.setting_back_night : R.drawable.setting_back);
        ((TextView) findViewById(com.quqi.browser.R.id.mj)).setTextColor(getResources()
                .getColor(ThemeManager.getInstance().pickDarkOrLight(com.quqi.browser.R.color.ts, com.quqi.browser.R.color.tt)));
        ((TextView) findViewById(com.quqi.browser.R.id.mg)).setTextColor(getResources()
                .getColor(ThemeManager.getInstance().pickDarkOrLight(com.quqi.browser.R.color.tq, com.quqi.browser.R.color.tr)));

        // One color is shared by the three divider views mb, mc and md.
        int lineId = nightMode ? com.quqi.browser.R.color.tn : com.quqi.browser.R.color.tm;
        getHelper().setBackgroundRes(findViewById(com.quqi.browser.R.id.mb), lineId);
        getHelper().setBackgroundRes(findViewById(com.quqi.browser.R.id.mc), lineId);
        getHelper().setBackgroundRes(findViewById(com.quqi.browser.R.id.md), lineId);
    }
}
