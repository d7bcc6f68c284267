/*
 * Drives the browser's download engine end to end under Robolectric against local HTTP servers.
 * StubServer serves files that serve writes into a temporary store, while slowServer streams paced
 * 1 kB chunks so a transfer can be caught midway. Each test starts a download from the UI or
 * DownloadHelper. It then polls the downloads provider with await until the url's top-level row
 * reaches a given status, idling the main looper between polls so queued main-thread work runs.
 * setUp resets engine singletons, fakes Wi-Fi, a DHCP lease and free storage, and points the
 * download folder at a fresh temp folder; tearDown waits for engine threads before stopping the
 * server.
 */
package com.lornelio.browser.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lornelio.browser.BCBrowserActivity;
import com.bc.datalayer.DataLayerEnv;
import com.bc.datalayer.api.FactoryApiHelper;
import com.blankj.utilcode.util.Utils;
import com.lornelio.browser.activity.MainSettingActivity;
import com.lornelio.browser.activity.SelfUpdateActivity;
import com.lornelio.browser.download.ui.DownloadActivity;
import com.lornelio.browser.download.ui.DownloadItem;
import com.lornelio.browser.download.ui.DownloadPathSelectorActivity;
import com.quqi.browser.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

import app.browser.core.SingletonHolder;
import app.browser.ui.BrowserTab;
import app.browser.ui2.ContextMenuController;
import app.browser.util.DownloadHelper;
import app.download.multi.DownloadInfoCache;
import app.download.multi.DownloadTaskManager;
import app.download.multi.DownloadUtils;
import app.network.monitor.NetworkStateMonitor;
import app.ui.dialog.ActionDialog2;
import app.ui.dialog.UpdateDialog;
import browser.settings.BrowserSettings;
import stub.server.StubServer;

/**
 * Downloads from the stand-in server: a page's download in ranged parts with its notification,
 * the downloads screen lists and deletes it and a tap pauses and resumes a running one, a folder chosen in the settings receives the
 * next download, losing Wi-Fi pauses a running download and its return completes it, the
 * settings' version check finds the served newer release, whose update dialog and self-update
 * screen download its package.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Gives each test a fresh root holding both the server's store and the download folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private Context app;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port; base is built from the port actually bound, so
        // every url matches the running server.
        server = StubServer.start(0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // serve reads this same property, so the files it writes land where the server looks for
        // them.
        System.setProperty("stub.server.store", tmp.newFolder("store").getPath());
        app = RuntimeEnvironment.getApplication();
        // The singletons the download engine keeps from the last test's Application start over.
        SingletonHolder.appContext = app;
        DownloadNotification.instance = null;
        NetworkStateMonitor.instance = null;
        DownloadInfoCache.getInstance().infos.clear();
        // Each test starts on connected Wi-Fi with mobile data off.
        network(true);
        // A device on Wi-Fi has its DHCP lease; Robolectric's WifiManager has none unless told.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        folder = tmp.newFolder("Downloads");
        // Every download without another folder lands here, so paths such as folder/report.bin can
        // be asserted.
        BrowserSettings.getInstance().setDownloadDir(folder.getPath());
        // A device has room on its storage; Robolectric's StatFs reports none unless told.
        ShadowStatFs.registerStats(tmp.getRoot(), 1000, 1000, 1000);
    }

    @After
    public void tearDown() throws Exception {
        // A download's last steps (its notification, onComplete) follow its row's final status:
        // they end here, not in the next test's start.
        ThreadPoolExecutor engine = (ThreadPoolExecutor) DownloadTaskManager.executor;
        // Waits at most 100 × 100 ms = 10 s for the engine's pool to go idle; if threads are still
        // active after that, teardown goes on anyway.
        for (int i = 0; i < 100 && engine.getActiveCount() > 0; i++) {
            Thread.sleep(100);
        }
        server.stop(0); // first, so that no late report lands in the shipped data
        System.clearProperty("stub.server.store");
    }

    /** Wi-Fi connected (mobile data off), or no network at all. */
    private void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // State and detailed state both follow the flag. Mobile is reported disconnected in both
        // cases, so Wi-Fi is the only network the app can see.
        NetworkInfo.State state = wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo info = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
        // With no Wi-Fi the active network is null, which is how Android reports having no
        // connection at all.
        shadowOf(cm).setActiveNetworkInfo(wifi ? info : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        // The broadcast tells registered receivers to read the new state; idling delivers it
        // before the method returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Serves bytes as /download/name from the stand-in server's store. */
    private static byte[] serve(String name, int size) throws Exception {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // Each byte is (i*31 + i/251) truncated to 8 bits, so the content varies along the
            // file and a part placed at a wrong offset changes the bytes. For example, i = 251
            // gives 7781 + 1 = 7782, which is 102 as a byte.
            data[i] = (byte) (i * 31 + i / 251);
        }
        File dir = new File(System.getProperty("stub.server.store"), "download");
        // The store folder is new for each test, so the download subfolder must be made first.
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), data);
        return data;
    }

    /** Waits (main looper idled) until the download row of url has status; returns its file. */
    private String await(String url, int status) throws Exception {
        // Gives up after 300 polls about 100 ms apart, roughly 30 s plus idle time, with an
        // AssertionError naming the url and status.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition download_parent_id < 0 keeps only the download's own row and leaves
            // out its part rows, which hold their parent's id.
            Cursor c = app.getContentResolver().query(DownloadUtils.UpdateUtils.QUERY_URI,
                    new String[]{"status", "_data"}, "uri = ? AND download_parent_id < 0", new String[]{url}, null);
            try {
                // The status must match exactly. A row that settles on another final status, such
                // as 404 while 200 is awaited, keeps the loop going until the timeout.
                if (c.moveToFirst() && c.getInt(0) == status) {
                    return c.getString(1);
                }
            } finally {
                // Closed in finally, so the cursor is released both on return and when the loop
                // goes on.
                c.close();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("download of " + url + " did not reach " + status);
    }

    /** The browser, with a download the user asked for on a page (no save dialog) finished. */
    private BCBrowserActivity downloaded(String url) throws Exception {
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        DownloadHelper.getInstance().startDownload(activity, null, url, "UA", null, null, false, -1, false);
        // Waits for status 200, so callers can check the finished file at once.
        await(url, 200);
        return activity;
    }

    @Test
    public void pageDownloadIsFetchedInPartsToTheDownloadFolder() throws Exception {
        // 150000 bytes; the test later requires more than one part row for this download.
        byte[] data = serve("report.bin", 150000);
        String url = base + "/download/report.bin";
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        // A page tab gives a WebView carrying the browser's download listener, which the test then
        // calls directly, as a WebView does for a download link.
        BrowserTab tab = activity.openUrlInNewTab(base + "/page.html", true, false, 0, false);
        shadowOf(tab.webView).getDownloadListener()
                .onDownloadStart(url, "UA", null, "application/octet-stream", data.length);
        // Idling lets the save dialog that the listener posts come up before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The save dialog names the file and the folder; Download starts it.
        assertTrue(DownloadHelper.getDialog(DownloadHelper.getInstance()).isShowing());
        DownloadHelper.getDialog(DownloadHelper.getInstance()).positiveButton.performClick();

        String path = await(url, 200);
        // The file name comes from the url's last segment and the folder from the settings set in
        // setUp.
        assertEquals(new File(folder, "report.bin").getPath(), path);
        // A byte-for-byte match shows that the ranged parts were written back in order.
        assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));
        // Split: the parts are rows of their own under the download's row.
        Cursor parts = app.getContentResolver().query(DownloadUtils.UpdateUtils.QUERY_URI, new String[]{"_id"},
                "download_parent_id >= 0", null, null);
        // Part rows carry a parent id of 0 or more, the rows await leaves out.
        assertTrue(parts.getCount() > 1);
        parts.close();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // At least one notification must have been posted for the download.
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void aFileTheServerDoesNotHaveEndsAsFailed() throws Exception {
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        String url = base + "/download/missing.bin";
        DownloadHelper.getInstance().startDownload(activity, null, url, "UA", null, null, false, -1, false);
        // The server's 404 for the absent file must end up as the row's final status.
        await(url, 404);
    }

    /** The long-press menu's share image on an image not saved yet saves it, then offers its share. */
    @Test
    public void unsavedImageIsSharedOnceDownloaded() throws Exception {
        serve("photo.png", 300);
        String url = base + "/download/photo.png";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        activity.loadUrl("http://example.com/page", 0);
        WebView web = activity.getCurrentTab().webView;
        ((ShadowWebView) Shadow.extract(web)).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        long down = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; advancing the clock one second on the next line lets the
        // long-press timeout fire and open the menu popup.
        web.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 40, 60, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The menu entry is found by the numeric tag the menu gives it, not by its text.
        ContextMenuController.currentPopup.getContentView().findViewWithTag(66846738).performClick();

        String path = await(url, 200);
        // After the image row reaches 200, idling lets the share dialog appear; its message must
        // name the saved path.
        shadowOf(Looper.getMainLooper()).idle();
        ActionDialog2 share = (ActionDialog2) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertTrue(share.messageView.getText().toString().contains(path));
        share.positiveButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share intent, whose EXTRA_STREAM must be the file Uri of the saved
        // image.
        assertEquals(Uri.fromFile(new File(path)),
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void downloadsScreenListsAndDeletesTheDownload() throws Exception {
        serve("notes.txt", 3000); // served as text/plain, so it keeps its name
        BCBrowserActivity browser = downloaded(base + "/download/notes.txt");
        File file = new File(folder, "notes.txt");
        assertTrue(file.exists());

        browser.sendEvent(66125826, new Object[]{false}); // the bottom menu's downloads item
        // Robolectric records the start instead of running it, so the test builds DownloadActivity
        // itself from the recorded intent.
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
        // One item, the single download, and the list is visible rather than the empty view.
        assertEquals(1, screen.adapter.itemCount);
        assertEquals(View.VISIBLE, screen.listView.getVisibility());

        screen.editView.performClick();
        // The row's check box picks the download, as a tap on the row does, and a second tap drops it.
        DownloadItem row = (DownloadItem) screen.adapter.getView(1, null, screen.listView);
        row.checkBox.performClick();
        assertEquals(1, screen.adapter.selectedCount);
        row.checkBox.performClick();
        assertEquals(0, screen.adapter.selectedCount);
        screen.selectAllView.performClick();
        // Select all and delete open a confirmation dialog; its positive button performs the
        // deletion, and idling runs the screen's update.
        screen.deleteView.performClick();
        ((ActionDialog2) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
        assertFalse(file.exists());
        Cursor rows = app.getContentResolver().query(DownloadUtils.UpdateUtils.QUERY_URI, null, null, null, null);
        // With no selection every row is counted, part rows included, so none may be left.
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void chosenFolderReceivesTheNextDownload() throws Exception {
        // Chosen is the only entry in the fresh download folder, which is why the first list item
        // is clicked below.
        File chosen = new File(folder, "Chosen");
        assertTrue(chosen.mkdir());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        settings.findViewById(R.id.ip).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DownloadPathSelectorActivity.class.getName(), next.getComponent().getClassName());
        DownloadPathSelectorActivity selector = Robolectric.buildActivity(DownloadPathSelectorActivity.class, next)
                .setup().get();
        ListView list = selector.findViewById(R.id.download_path_list);
        list.performItemClick(null, 0, 0);
        // Up to 100 checks 100 ms apart, idling the looper each time, until the file browser's
        // current folder is Chosen.
        for (int i = 0; i < 100 && !chosen.getPath().equals(selector.fileBrowser.getCurrentDir()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        selector.findViewById(R.id.download_path_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // Confirming both returns RESULT_OK and stores the new folder in the settings before the
        // screen closes.
        assertEquals(chosen.getPath(), BrowserSettings.getInstance().getDownloadDir());
        // The result is fed to the settings screen by hand, because these two separately built
        // activities are not linked by Robolectric; its summary must then show the new path.
        shadowOf(settings).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(chosen.getPath(), settings.downloadPathPreference.summary);

        serve("next.bin", 2000);
        downloaded(base + "/download/next.bin");
        // The next download, started with no folder given, must land in Chosen.
        assertTrue(new File(chosen, "next.bin").isFile());
    }

    @Test
    public void losingWifiPausesADownloadAndItsReturnCompletesIt() throws Exception {
        // 40000 bytes in 1000-byte chunks at 150 ms each take about 40 × 150 ms = 6 s unranged, so
        // the download is still running when it is paused.
        final byte[] data = new byte[40000];
        HttpServer slow = slowServer(data);
        try {
            String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.bin";
            BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
            DownloadHelper.getInstance().startDownload(activity, null, url, "UA", null, null, false, -1, false);
            // Status 192 is awaited before the network changes.
            await(url, 192);
            // The monitor the download started gets the current state (sticky on a device), then
            // Wi-Fi goes away.
            network(true);
            network(false);
            // Status 193 follows the loss of Wi-Fi; only after it do the file checks begin.
            await(url, 193);
            Thread.sleep(2000); // the transfer notices the pause at its next progress check
            // A file shorter than the data shows that the transfer stopped before its end.
            assertTrue(new File(folder, "slow.bin").length() < data.length);

            // Once Wi-Fi returns, a request carrying a Range header is answered by slowServer with
            // 206 from that offset at 5 ms per chunk, so the rest arrives quickly; the full
            // content must still match.
            network(true);
            String path = await(url, 200);
            assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));
        } finally {
            slow.stop(0);
        }
    }

    /** A slow server: data (filled here) sent in 1 kB steps, from the asked-for offset on a range request. */
    private static HttpServer slowServer(final byte[] data) throws Exception {
        for (int i = 0; i < data.length; i++) {
            // Values 0 to 252 repeat every 253 bytes, and 1000 mod 253 is 241, so a chunk written
            // at an offset shifted by whole chunks changes the bytes.
            data[i] = (byte) (i % 253);
        }
        // Port 0 picks a free port; a backlog of 0 leaves the queue length to the system default.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // The regex keeps the start offset of a "bytes=N-" header, for example "bytes=12000-"
            // gives from = 12000; with no header the whole body is sent.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            if (range != null) {
                // For from = 12000 this sends "bytes 12000-39999/40000".
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            }
            // The body length is what remains from the offset, 28000 bytes in that example, sent
            // with 206 for a range request and 200 otherwise.
            ex.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                // Each chunk is flushed so the client sees steady progress; the 150 ms pause on a
                // full request keeps the first transfer slow enough to interrupt.
                for (int at = from; at < data.length; at += 1000) {
                    out.write(data, at, Math.min(1000, data.length - at));
                    out.flush();
                    Thread.sleep(range == null ? 150 : 5);
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        // Started before returning, so the url is served as soon as the caller uses it.
        slow.start();
        return slow;
    }

    /** Taps the downloads screen's row once the list shows it in state (2 running, 4 paused). */
    private static void tapRow(DownloadActivity screen, int state) throws Exception {
        // Up to 400 passes about 100 ms apart. Each pass idles the looper and rebuilds every row
        // with getView to read its current taskType, then clicks the first row in the wanted
        // state.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int p = 0; p < screen.adapter.getCount(); p++) {
                View row = screen.adapter.getView(p, null, screen.listView);
                // Rows that are not DownloadItem views are skipped.
                if (row instanceof DownloadItem && ((DownloadItem) row).taskType == state) {
                    screen.listView.performItemClick(row, p, 0);
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no row in state " + state);
    }

    @Test
    public void tappingARunningDownloadPausesItAndTappingAgainCompletesIt() throws Exception {
        byte[] data = new byte[40000];
        HttpServer slow = slowServer(data);
        try {
            String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.bin";
            BCBrowserActivity browser = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
            DownloadHelper.getInstance().startDownload(browser, null, url, "UA", null, null, false, -1, false);
            await(url, 192);
            DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
            // Tapping the running row (state 2) pauses it; the row must then reach status 193.
            tapRow(screen, 2);
            await(url, 193);
            Thread.sleep(2000); // the transfer notices the pause at its next progress check
            long paused = new File(folder, "slow.bin").length();
            Thread.sleep(500);
            // Two lengths read 500 ms apart must be equal, which shows that no bytes arrive while
            // the download is paused.
            assertEquals("the transfer stopped", paused, new File(folder, "slow.bin").length());
            assertTrue(paused < data.length);

            // Tapping the paused row (state 4) resumes it, and the finished file must hold every
            // byte.
            tapRow(screen, 4);
            assertArrayEquals(data, Files.readAllBytes(new File(await(url, 200)).toPath()));
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void newerServedVersionOpensTheUpdateDialogAndItsPackageDownloads() throws Exception {
        // The app's data layer reaches StubServer through this property, which is cleared again in
        // finally.
        System.setProperty("stub.server", base);
        Utils.init((Application) app);
        DataLayerEnv.init((Application) app, false, false);
        // Reset here and in finally, so no helper instance carries over from or into another test.
        FactoryApiHelper.INSTANCE = null;
        try {
            Robolectric.buildActivity(BCBrowserActivity.class).setup();
            MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
            settings.findViewById(R.id.fh).performClick(); // check for update
            // Polls up to 400 times 50 ms apart until the latest dialog is an UpdateDialog, then
            // casts it.
            for (int i = 0; i < 400 && !(ShadowDialog.getLatestDialog() instanceof UpdateDialog); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
            // The dialog must offer the newer release the server advertises, 1.1.0.
            assertEquals("1.1.0", dialog.versionView.getText().toString());
            dialog.cancelButton.performClick(); // its update button
            String url = base + "/download/browser-1.1.0.apk";
            // The expected package is read from the server data folder relative to the run's
            // working directory; the downloaded file must equal it byte for byte.
            byte[] apk = Files.readAllBytes(new File("stubs/server-data/download/browser-1.1.0.apk").toPath());
            assertArrayEquals(apk, Files.readAllBytes(new File(await(url, 200)).toPath()));

            // A forced update downloads it again on the self-update screen, which closes when done.
            SelfUpdateActivity update = Robolectric.buildActivity(SelfUpdateActivity.class, new Intent(app,
                    SelfUpdateActivity.class).putExtra(SelfUpdateActivity.EXTRA_DOWNLOAD_URL, url)).setup().get();
            // Up to 400 checks 100 ms apart until the self-update screen is finishing, then its
            // status text must read 100%.
            for (int i = 0; i < 400 && !update.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            assertTrue(update.isFinishing());
            assertEquals("100%", update.textStatus.getText().toString());
        } finally {
            System.clearProperty("stub.server");
            FactoryApiHelper.INSTANCE = null;
        }
    }
}
