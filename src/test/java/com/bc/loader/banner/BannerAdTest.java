/*
 * Builds a banner through AdViewCreator's builder with pos id "banner", a 640x100 size and a 5000
 * ms timeout, into a FrameLayout set as an activity's content. It then checks that the listener
 * sees exactly one show event and that the container gains one child whose title view holds the
 * served ad's text. setUp initialises CloverApi with an app id and key, and tearDown nulls both so
 * later tests in the process start unconfigured. The listener only records events; a polling loop
 * idles the main looper until the first one arrives.
 */
package com.bc.loader.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bc.loader.CloverApi;
import com.bc.loader.listener.BannerAdListener;
import com.bc.loader.opensdk.BCBannerAd;
import com.bc.loader.view.AdViewCreator;
import com.quqi.browser.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServerRule;

/**
 * A banner built through AdViewCreator.createBannerAdBuilder (no screen of the app builds one
 * yet) asks the own loader for its slot and shows the stand-in server's ad in its container.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        // As the mediation config's "baice" entry does (BcInitTask).
        CloverApi.getInstance().init(RuntimeEnvironment.getApplication(), "stub-bc-app", "stub-bc-key", false);
    }

    @After
    public void tearDown() {
        // Nulls the app id and key that setUp's init stored on the shared CloverApi instance.
        CloverApi.getInstance().appId = null;
        CloverApi.getInstance().appKey = null;
    }

    @Test
    public void bannerShowsTheServedAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Records callbacks in order; a failure records its code and message, so the assert below
        // prints them when the ad is not shown.
        List<String> events = new ArrayList<>();
        BCBannerAd.Builder builder = AdViewCreator.getInstance(activity).createBannerAdBuilder();
        builder.setPosId("banner");
        builder.setActivity(activity);
        builder.setContainer(container);
        builder.setAdSize(640, 100);
        builder.setTimeout(5000L);
        builder.setListener(new BannerAdListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onAdFailed(int code, String msg) { events.add("failed " + code + " " + msg); }
        });
        builder.build().create();

        // Polls at most 400 × 50 ms, about 20 s, idling the main looper each round so posted
        // callbacks run; it stops at the first event of any kind.
        for (int i = 0; i < 400 && events.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // "[show]" needs exactly one event, so a failure, a click or a second show all fail the
        // test.
        assertEquals("[show]", events.toString());
        assertEquals(1, container.getChildCount());
        // The served ad has an app icon: the small banner with its title shows.
        assertEquals("Stand-in native ad", ((TextView) container.findViewById(R.id.title)).getText().toString());
    }
}
