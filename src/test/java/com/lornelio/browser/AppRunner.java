package com.lornelio.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.lornelio.browser.activity.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cloud.CloudManager;
import browser.settings.BrowserSettings;
import stub.server.StubServer;

/**
 * Starts the app here (see README): the stand-in server, then under Robolectric the launcher
 * activity, following the screens it starts, or with an address the activity that Android gives
 * that address's VIEW intent; then prints the screen it reaches (the visible texts, the web
 * pages' addresses). Arguments: [--returning] [address]; --returning starts as a later start
 * (guide seen, privacy agreed).
 */
public class AppRunner {

    public static void main(String[] args) throws Exception {
        HttpServer server = StubServer.start(0);
        System.setProperty("stub.server", "http://127.0.0.1:" + server.getAddress().getPort());
        for (String arg : args) {
            System.setProperty(arg.equals("--returning") ? "app.returning" : "app.open", arg);
        }
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop(0);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() throws Exception {
            if (System.getProperty("app.returning") != null) {
                Utils.init(RuntimeEnvironment.getApplication());
                SPUtils.getInstance().put(SplashActivity.KEY_FIRST_USE, false);
                BrowserSettings.getInstance().setPrivacyAgreed(true);
                // A later start reads the cloud switches that the earlier one saved; here the
                // earlier start's fetch is this process's own Application start-up.
                for (int i = 0; i < 200 && !CloudManager.getInstance().loaded; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            String address = System.getProperty("app.open");
            Intent intent = address == null
                    ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(
                    RuntimeEnvironment.getApplication().getPackageName())
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(address));
            Activity activity = null;
            while (intent != null) {
                String name = RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(intent, 0).activityInfo.name;
                try {
                    activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
                intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
            }
            // The screen as it stands 2 s on, once the answers of its requests are in.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            System.out.println("Screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
        }

        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof WebView) {
                System.out.println("  [page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
            } else if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i));
                }
            }
        }
    }
}
