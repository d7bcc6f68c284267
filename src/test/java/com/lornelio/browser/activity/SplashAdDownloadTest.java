package com.lornelio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.cache.downloader.AdCacheFileDownloadManager;
import com.bc.activities.details.AppDetailsActivity;
import com.bc.datalayer.api.FactoryApiHelper;
import com.bc.loader.CloverApi;
import com.bc.mediation.core.AdSdkState;
import com.bc.mediation.core.BcInitializer;
import com.bc.mediation.sdk.BcAds;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.lornelio.browser.BCBrowserActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.quqi.browser.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import app.cloud.CloudManager;
import browser.settings.BrowserSettings;
import stub.server.StubServer;

/**
 * Download ad: the splash's ad is a download ad of ads.json; its click opens
 * AppDetailsActivity, which shows the stand-in server's app-details answer, and its button
 * downloads the APK over FileDownloader and starts the installer on it. Try-play, below.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdDownloadTest {

    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // The server's data, with an ads.json of the test's own (serveInSplash).
        File data = store.newFolder("data");
        for (File f : new File("stubs/server-data").listFiles()) {
            if (!f.getName().equals("ads.json")) Files.createSymbolicLink(new File(data, f.getName()).toPath(), f.getAbsoluteFile().toPath());
        }
        System.setProperty("stub.server.data", data.getPath());
        server = StubServer.start(0);
        System.setProperty("stub.server", "http://127.0.0.1:" + server.getAddress().getPort());
        System.setProperty("stub.server.store", store.newFolder("store").getPath());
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
        BcInitializer.getInstance().lastInitTime = 0;
        BcInitializer.getInstance().init(app, BcAds.getAppId(app), BcAds.getAppKey(app), BcAds.getAppChannel(app), null);
        // On Wi-Fi (no mobile-data prompt), room on the storage; FileDownloader's service answers its bind in-process.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000, 1000, 1000);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
    }

    @After
    public void tearDown() {
        server.stop(0);
        AdSdkState.forget();
        System.clearProperty("stub.server");
        System.clearProperty("stub.server.store");
        System.clearProperty("stub.server.data");
        AdCacheFileDownloadManager.instance = null;
    }

    /** Puts ads.json's ad of the slot pos in the splash's slot "677". */
    private static void serveInSplash(String pos) throws Exception {
        String ads = new String(Files.readAllBytes(new File("stubs/server-data/ads.json").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(System.getProperty("stub.server.data"), "ads.json").toPath(),
                ads.replace("\"677\"", "\"677-landing\"").replace("\"" + pos + "\"", "\"677\"").getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the launcher, clicks the served ad and opens the details page it starts. */
    private static AppDetailsActivity clickToDetails() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.a3l);
        waitFor(0, () -> container.getChildCount() > 0);
        container.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent detailsIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
        assertEquals(BCBrowserActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        return Robolectric.buildActivity(AppDetailsActivity.class, detailsIntent).setup().get();
    }

    /** Waits (at most 10 s) with the main looper idled, its clock moved on by step ms each time. */
    private static void waitFor(long step, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step));
        }
    }

    @Test
    public void downloadAdClickOpensDetailsWhoseButtonDownloadsAndInstalls() throws Exception {
        serveInSplash("677-download");
        AppDetailsActivity details = clickToDetails();
        TextView name = details.findViewById(R.id.details_app_name);
        waitFor(0, () -> "Stand-in App".equals(String.valueOf(name.getText())));
        assertEquals("Stand-in App", name.getText().toString());
        assertEquals("Stand-in Corp", ((TextView) details.findViewById(R.id.text_developer_content)).getText().toString());

        details.findViewById(R.id.details_app_download_progress).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // FileDownloader's messages to the main thread are delayed a little.
        waitFor(50, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(String.valueOf(install), Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(CloverApi.getInstance().mContext.getExternalFilesDir("ApkFiles"), install.getData().getLastPathSegment());
        assertEquals(new File("stubs/server-data/download/browser-1.1.0.apk").length(), apk.length());
    }

    /**
     * A download ad with a try-play stream: its details page asks the try-play SDK (stand-in:
     * no play server), reports the request and the load error to the ad server, and hides its
     * try-play button.
     */
    @Test
    public void tryPlayOfADetailsPageReportsTheStandInsFailure() throws Exception {
        serveInSplash("677-play");
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        AppDetailsActivity details = clickToDetails();
        File events = new File(System.getProperty("stub.server.store"), "ad-events.json");
        waitFor(0, () -> events.exists() && new String(Files.readAllBytes(events.toPath()), StandardCharsets.UTF_8).contains("\"event\":30200"));
        String stored = new String(Files.readAllBytes(events.toPath()), StandardCharsets.UTF_8);
        assertTrue(stored, stored.contains("\"event\":30000"));
        assertTrue(stored, stored.contains("no play server"));
        assertEquals(View.GONE, details.findViewById(R.id.start_play).getVisibility());
    }
}
