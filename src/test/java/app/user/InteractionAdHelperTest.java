package app.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import network.okhttp.AdSdkHelper;

/**
 * The joke interstitial (nothing in the app calls showAd or AdSdkHelper.initSdk yet): with the
 * Pangle SDK started, the request ends in the network's no-fill, nothing is shown and the screen
 * carries on.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionAdHelperTest {

    @After
    public void forgetSdk() {
        AdSdkHelper.initialized = false;
    }

    @Test
    public void noFillShowsNothingAndCarriesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdkHelper.initSdk(activity);
        InteractionAdHelper helper = new InteractionAdHelper(activity);
        assertTrue(helper.adNative != null);

        helper.showAd("joke-interstitial");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("InteractionUtils").stream().anyMatch(log -> log.msg.startsWith("onError")));
        assertNull(helper.expressAd);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
