package com.lornelio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bc.datalayer.api.FactoryApiHelper;
import com.bc.loader.CloverApi;
import com.bc.mediation.core.AdSdkState;
import com.bc.mediation.core.BcInitializer;
import com.bc.mediation.sdk.BcAds;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.lornelio.browser.BCBrowserActivity;
import com.quqi.browser.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cloud.CloudManager;
import browser.settings.BrowserSettings;
import stub.server.StubServer;

/**
 * With the cloud's splash_ad on, a later start asks the own ad loader for pos "677"; the
 * stand-in server's ad (ads.json) shows with its countdown, skip goes on to the browser, and a click
 * goes on to the browser and opens the ad's landing page, the click reported to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("stub.server", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("stub.server.store", store.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        SPUtils.getInstance().put(SplashActivity.KEY_FIRST_USE, false);
        BrowserSettings.getInstance().setPrivacyAgreed(true);
        // The switches (splash_ad on) as the Application's start loads them, now from the server.
        FactoryApiHelper.INSTANCE = null;
        CloudManager.getInstance().init(app);
        for (int i = 0; i < 400 && !CloudManager.getInstance().loaded; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The mediation start the Application makes, now reaching the stand-in server: its
        // config's "baice" entry initialises the own loader (BcInitTask -> CloverApi.init).
        BcInitializer.getInstance().lastInitTime = 0;
        BcInitializer.getInstance().init(app, BcAds.getAppId(app), BcAds.getAppKey(app), BcAds.getAppChannel(app), null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        AdSdkState.forget();
        System.clearProperty("stub.server");
        System.clearProperty("stub.server.store");
    }

    /** Starts the launcher and waits (main looper idled, clock held) until the served ad is in its container. */
    private SplashActivity showAd() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.a3l);
        for (int i = 0; i < 400 && container.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, container.getChildCount());
        assertNotNull(((ImageView) activity.findViewById(R.id.id_splash_image)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a3k).getVisibility());
        return activity;
    }

    private static void assertBrowserStarted(SplashActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BCBrowserActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void servedAdCountsDownAndSkipGoesToTheBrowser() throws Exception {
        SplashActivity activity = showAd();
        View skip = activity.findViewById(R.id.id_skip_text);
        assertEquals(View.VISIBLE, skip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertBrowserStarted(activity);
    }

    @Test
    public void clickOpensTheLandingPageAndIsReported() throws Exception {
        SplashActivity activity = showAd();
        ((ViewGroup) activity.findViewById(R.id.a3l)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Most recent first: the landing page, then the browser the listener started before it.
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals(System.getProperty("stub.server") + "/download/landing.html", landing.getDataString());
        assertBrowserStarted(activity);

        File events = new File(store.getRoot(), "ad-events.json");
        for (int i = 0; i < 400 && !(events.exists() && new String(Files.readAllBytes(events.toPath()), "UTF-8").contains("splash-1")); i++) {
            Thread.sleep(50);
        }
        assertTrue(new String(Files.readAllBytes(events.toPath()), "UTF-8").contains("\"ad_id\":\"splash-1\""));
    }
}
