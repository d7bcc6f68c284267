package app.network.captive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start-up's receiver checks a newly connected Wi-Fi network by loading the check page
 * (pointed at the stand-in server) in a hidden WebView; a page that finishes with another title
 * off the check address is reported as a login portal. Robolectric's WebView loads nothing, so the
 * page's finish is played by its client callbacks (the shadow's title is never the expected one).
 */
@RunWith(RobolectricTestRunner.class)
public class CaptiveDetectorTest {

    @After
    public void clearServer() {
        System.clearProperty("stub.server");
    }

    @Test
    public void wifiConnectLoadsTheCheckPageAndAnotherTitleReportsAPortal() {
        System.setProperty("stub.server", "http://127.0.0.1:8642");
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        List<String> portals = new ArrayList<>();
        CaptiveManager.getInstance().setListener((url, detected) -> portals.add(detected + " " + url));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = CaptiveDetector.instance.webView;
        assertEquals("http://127.0.0.1:8642/", shadowOf(page).getLastLoadedUrl());

        // The page finishes (its title, the shadow's, is its address).
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the result waits 5 s for a redirect
        assertEquals(1, portals.size());
        assertTrue(portals.get(0), portals.get(0).startsWith("true"));
    }
}
