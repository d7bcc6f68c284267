/*
 * Decides between a one-time three-page guide and a splash flow, then moves the user on to
 * BCBrowserActivity. On creation a first-use flag in SPUtils is checked: on the first launch it is
 * cleared and the guide pager with indicator dots is shown in place of the splash and ad
 * containers. Otherwise the splash flow starts. If privacy has not been agreed, a privacy dialog
 * with two clickable titles is shown. If it has, either a splash ad loads into adContainer (when
 * the cloud flag "splash_ad" is true) or a SplashDismissRunnable is posted. Listener and task
 * classes get the activity's fields and private methods through the static accessors.
 */
package com.lornelio.browser.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import android.support.annotation.RequiresApi;

import com.bc.loader.view.AdViewCreator;
import com.bc.loader.view.SplashView;
import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.adapter.GuidePagerAdapter;
import com.quqi.browser.R;

import com.blankj.utilcode.util.SPUtils;
import browser.settings.BrowserSettings;
import app.browser.listeners.SplashPageListener;
import app.browser.listeners.SplashLayoutListener;
import app.browser.listeners.SplashAdListener;
import app.browser.listeners.NotchLayoutTask;
import app.browser.listeners.SplashDialogCallback;
import app.browser.listeners.SplashPrivacySpan;
import app.browser.listeners.SplashTermsSpan;
import app.browser.listeners.SplashExitDialogCallback;
import app.browser.listeners.SplashDismissRunnable;
import app.browser.core.dialog.WebDialog;
import app.browser.core.dialog.ConfirmDialog;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
    public static final String TAG = "SplashActivity";

    public static final String KEY_FIRST_USE = "is_first_use";
    /**
     * Static, so every instance shares it; the no-argument Handler binds to the Looper of the
     * thread that first initializes this class, and onDestroy clears every task queued on it.
     */
    public static Handler sHandler = new Handler();
    /**
     * Set in onPause and never reset here; onResume checks it together with privacyAgreed.
     */
    public boolean wentToBackground = false; // 用于记录：App是否推到后台运行了

    /**
     * Not read directly in this class; listeners reach it through getSplashDelay.
     */
    public long splashDelay = 1500L; // 开屏页延迟时长
    public long adLoadStartTime; //记录开机广告加载开始时间

    public WebDialog messageDialog;
    public ConfirmDialog privacyDialog;
    public ConfirmDialog exitDialog;

    public BrowserSettings settings;
    public ViewGroup adContainer;//开机广告容器
    /**
     * Read once in onCreate; this class never writes it afterwards, so onResume and the enter
     * button see the value from creation time.
     */
    public boolean privacyAgreed;
    public ViewGroup splashContainer;
    public ImageView splashImage;
    public FrameLayout splashImageLayout;
    /**
     * Written only through setNavBarHeight by code holding this activity.
     */
    public int navBarHeight;
    /**
     * Written only through setCutoutTopInset.
     */
    public int cutoutTopInset;

    /*新手向导部分*/
    public RelativeLayout guideLayout;
    public ViewPager guidePager;
    public RelativeLayout indicatorLayout;
    public LinearLayout dotContainer;
    public ImageView selectedDot;
    public List<View> guideViews;//要填充的视图

    public ImageView dotOne;
    public ImageView dotTwo;
    public ImageView dotThree;
    /**
     * Written only through setDotDistance, read back through getDotDistance.
     */
    public int dotDistance;
    public Button enterButton; //直接进入应用

    /**
     * These static getters and forwarders give the listener classes built with this activity
     * access to its fields and private methods.
     */
    public static int getDotDistance(SplashActivity activity) {
        return activity.dotDistance;
    }

    public static ImageView getSelectedDot(SplashActivity activity) {
        return activity.selectedDot;
    }

    public static int getNavBarHeight(SplashActivity activity) {
        return activity.navBarHeight;
    }

    public static FrameLayout getSplashImageLayout(SplashActivity activity) {
        return activity.splashImageLayout;
    }

    public static void showExitDialog(SplashActivity activity) {
        activity.showExitDialog();
    }

    public static ConfirmDialog getPrivacyDialog(SplashActivity activity) {
        return activity.privacyDialog;
    }

    public static ConfirmDialog getExitDialog(SplashActivity activity) {
        return activity.exitDialog;
    }

    public static Button getEnterButton(SplashActivity activity) {
        return activity.enterButton;
    }

    public static LinearLayout getDotContainer(SplashActivity activity) {
        return activity.dotContainer;
    }

    public static void startBrowser(SplashActivity activity) {
        activity.startBrowser();
    }

    public static long getSplashDelay(SplashActivity activity) {
        return activity.splashDelay;
    }

    public static long getAdLoadStartTime(SplashActivity activity) {
        return activity.adLoadStartTime;
    }

    public static ViewGroup getSplashContainer(SplashActivity activity) {
        return activity.splashContainer;
    }

    public static int getCutoutTopInset(SplashActivity activity) {
        return activity.cutoutTopInset;
    }

    /**
     * Each setter stores the value and returns it unchanged, so a caller can use the call as an
     * expression.
     */
    public static int setDotDistance(SplashActivity activity, int distance) {
        activity.dotDistance = distance;
        return distance;
    }

    public static int setNavBarHeight(SplashActivity activity, int height) {
        activity.navBarHeight = height;
        return height;
    }

    public static int setCutoutTopInset(SplashActivity activity, int inset) {
        activity.cutoutTopInset = inset;
        return inset;
    }

    public static void showMessageDialog(SplashActivity activity, String str) {
        activity.showMessageDialog(str);
    }

    public static Handler getHandler() {
        return sHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flag and translucent format are set before setContentView so the first frame
        // is drawn with them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.jr);

        ImmersionBar.with(this).init();
        // Cached here because both branches below and the enter button depend on it.
        privacyAgreed = BrowserSettings.getInstance().isPrivacyAgreed();

        adContainer = (ViewGroup) findViewById(R.id.a3l);
        splashContainer = (ViewGroup) findViewById(R.id.a3k);

        //新手功能介绍页
        guideLayout = findViewById(R.id.a3m);
        guidePager = findViewById(R.id.n8);

        //底部圆点
        indicatorLayout = findViewById(R.id.a00);
        dotContainer = findViewById(R.id.ph);
        selectedDot = findViewById(R.id.qs);

        //直接进入应用
        enterButton = findViewById(R.id.eg);

        // A missing key reads as true, so a fresh install counts as first use. The flag is written
        // false before the guide shows, so leaving the guide part-way never shows it again.
        if (SPUtils.getInstance().getBoolean(KEY_FIRST_USE, true)) {
            SPUtils.getInstance().put(KEY_FIRST_USE, false);
            //新手向导
            guideLayout.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.GONE);
            splashContainer.setVisibility(View.GONE);
            initGuide();
        } else {
            startSplash();
        }
        // Attached in both branches; hiding guideLayout first leaves the privacy dialog or the
        // browser launch over whatever is beneath.
        enterButton.setOnClickListener((view) -> {
            guideLayout.setVisibility(View.GONE);
            if (!privacyAgreed) {
                showPrivacyDialog();
            } else {
                startBrowser();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses open dialogs before the window goes away. The removal below cancels every
        // pending task on the shared handler, including a posted SplashDismissRunnable.
        dismissDialogs();
        if (sHandler != null) {
            sHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 用于退出的控制
     */
    @Override
    public void onBackPressed() {
        // While the web message dialog is showing, back opens the exit confirmation instead of
        // finishing the activity.
        if (messageDialog != null && messageDialog.isShowing()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        wentToBackground = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on first start, but wentToBackground is still false then, so only a
        // return after onPause with privacy agreed skips straight to the browser.
        if (privacyAgreed && wentToBackground) {
            //从后台返回时直接进入浏览器
            startBrowser();
        }
    }

    private void addIndicatorDots() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 40 px right margin separates the dots; the third dot is added without these params, so
        // it takes the container's default params and has no trailing margin.
        params.setMargins(0, 0, 40, 0);

        dotOne = new ImageView(this);
        dotOne.setImageResource(R.drawable.eu);
        dotContainer.addView(dotOne, params);

        dotTwo = new ImageView(this);
        dotTwo.setImageResource(R.drawable.eu);
        dotContainer.addView(dotTwo, params);

        dotThree = new ImageView(this);
        dotThree.setImageResource(R.drawable.eu);
        dotContainer.addView(dotThree);
    }

    /**
     * 加载新手向导布局
     */
    private void initGuide() {
        // Dots are added before the layout observer is registered, so its callbacks see all three
        // dots; three dots match the three pages below.
        initGuidePages();
        addIndicatorDots();//动态添加指示小圆点
        observeIndicatorLayout();
        guidePager.addOnPageChangeListener(new SplashPageListener(this));
    }

    /**
     * 加载向导页面
     */
    private void initGuidePages() {
        guideViews = new ArrayList<>();
        getLayoutInflater();
        LayoutInflater lf = LayoutInflater.from(this);
        // Inflated without a parent; the adapter takes ownership of the views through guideViews.
        View view1 = lf.inflate(R.layout.kw, null);
        View view2 = lf.inflate(R.layout.kx, null);
        View view3 = lf.inflate(R.layout.ky, null);
        guideViews.add(view1);
        guideViews.add(view2);
        guideViews.add(view3);

        GuidePagerAdapter viewPagerAdapter = new GuidePagerAdapter(guideViews);
        guidePager.setAdapter(viewPagerAdapter);
    }

    private void showPrivacyDialog() {
        if (!privacyAgreed) {
            privacyDialog = new ConfirmDialog(this, new SplashDialogCallback(this));
            privacyDialog.setTitleText(R.string.w3);
            privacyDialog.setConfirmText(R.string.e6);
            // The two titles are wrapped in 《》 so their positions can be found in the formatted
            // text.
            String msg = getString(R.string.y0, "《" + getString(R.string.e7) + "》", "《" + getString(R.string.y5) + "》");
            SpannableString spannableString = new SpannableString(msg);
            // Worked example, if msg were "Read 《A》 and 《B》": privacyS=5 and privacyE=8,
            // agreementS=13 and agreementE=16, so each span covers one title with its brackets.
            // This assumes the text holds exactly two bracket pairs; with only one pair both spans
            // cover the same range.
            int privacyS = msg.indexOf("《");
            int privacyE = msg.indexOf("》") + 1;
            int agreementS = msg.lastIndexOf("《");
            int agreementE = msg.lastIndexOf("》") + 1;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the clickable
            // range.
            spannableString.setSpan(new SplashPrivacySpan(this), privacyS, privacyE, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new SplashTermsSpan(this), agreementS, agreementE, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            privacyDialog.setContent(spannableString);
            privacyDialog.show();
        }
    }

    private void observeIndicatorLayout() {
        selectedDot.getViewTreeObserver().addOnGlobalLayoutListener(
                new SplashLayoutListener(this));
    }

    private void dismissDialogs() {
        // A dialog is dismissed and its reference dropped only if it is showing; a created but
        // hidden dialog keeps its reference.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
            exitDialog = null;
        }

        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }

        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
            messageDialog = null;
        }
    }

    private void showExitDialog() {
        // Built once and reused on later back presses.
        if (exitDialog == null) {
            exitDialog = new ConfirmDialog(this, new SplashExitDialogCallback(this));
            exitDialog.setTitleText(R.string.tz);
            exitDialog.setConfirmText(R.string.su);
            exitDialog.setContent(R.string.xz);
        }
        exitDialog.show();
    }

    private void startBrowser() {
        startActivity(new Intent(this, BCBrowserActivity.class));
        // Finishing removes the splash from the back stack, so back in the browser does not return
        // here.
        finish();
    }

    private void startSplash() {
        if (privacyAgreed) {
            // Defaults to false, so no splash ad loads unless the cloud config sets the flag.
            boolean hasSplashAd = app.cloud.CloudManager.getInstance().getBoolean("splash_ad", false);
            if (hasSplashAd) {
                loadSplashAd();
            } else {
                // A zero delay still defers the runnable until after the current UI-thread work,
                // such as onCreate, returns.
                sHandler.postDelayed(new SplashDismissRunnable(this), 0);
            }
        } else {
            showPrivacyDialog();
        }
    }

    /**
     * 加载开屏广告
     */
    public void loadSplashAd() {
        // Taken just before the ad request; listeners read it through getAdLoadStartTime.
        adLoadStartTime = System.currentTimeMillis(); //用于计算开屏加载时间
        AdViewCreator adViewCreator = AdViewCreator.getInstance(getApplicationContext());
        SplashView.Builder splashViewBuilder = adViewCreator.createSplashViewBuilder();
        splashViewBuilder.setActivity(this);
        splashViewBuilder.setPosId("677");
        splashViewBuilder.setContainer(adContainer);
        // The ad request gives up after 6000 ms, and the countdown is shown on the ad.
        splashViewBuilder.setTimeout(6000L);
        splashViewBuilder.showCountdown(true);
        SplashAdListener listenerImpl = new SplashAdListener(this);
        splashViewBuilder.setListener(listenerImpl);
        SplashView splashView = splashViewBuilder.build();
        splashView.create();
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public void adaptDisplayCutout() {
        View rootView = getWindow().getDecorView();
        rootView.post(new NotchLayoutTask(this, rootView));
    }

    private void showMessageDialog(String str) {
        // Reused after the first call; each call loads the given page.
        if (messageDialog == null) {
            messageDialog = new WebDialog(this, R.style.m3);
        }
        messageDialog.loadUrl(str);
        messageDialog.show();
    }
}
