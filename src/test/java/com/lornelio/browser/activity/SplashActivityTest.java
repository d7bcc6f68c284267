package com.lornelio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.lornelio.browser.BCBrowserActivity;
import com.quqi.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browser.core.dialog.ConfirmDialog;
import app.cloud.CloudManager;
import browser.settings.BrowserSettings;

/**
 * The launcher: a first run goes through the three guide pages and the privacy dialog to the
 * browser, refusing the privacy dialog opens the exit dialog, and a later start (privacy agreed,
 * no splash ad switched on) goes straight on to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        // SPUtils keeps its instances in a static map; bind it to this test's application and set
        // the first-use flag explicitly.
        Utils.init(RuntimeEnvironment.getApplication());
        SPUtils.getInstance().put(SplashActivity.KEY_FIRST_USE, true);
        BrowserSettings.getInstance().setPrivacyAgreed(false);
        // No cloud switches: the splash ad (key splash_ad) stays off.
        CloudManager.getInstance().cache.clear();
    }

    /** Starts the launcher, pages through the guide to the last page and taps the enter button. */
    private SplashActivity enterFromGuide() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.a3m).getVisibility());
        ViewPager pager = activity.findViewById(R.id.n8);
        assertEquals(3, pager.getAdapter().getCount());
        View enter = activity.findViewById(R.id.eg);
        assertEquals(View.GONE, enter.getVisibility());

        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertFalse(SPUtils.getInstance().getBoolean(SplashActivity.KEY_FIRST_USE, true));

        enter.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.a3m).getVisibility());
        return activity;
    }

    @Test
    public void firstRunAgreeingOpensTheBrowser() {
        SplashActivity activity = enterFromGuide();
        ConfirmDialog privacy = SplashActivity.getPrivacyDialog(activity);
        assertNotNull(privacy);
        assertTrue(privacy.isShowing());

        privacy.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BCBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(BrowserSettings.getInstance().isPrivacyAgreed());
    }

    @Test
    public void firstRunRefusingShowsTheExitDialog() {
        SplashActivity activity = enterFromGuide();
        ConfirmDialog privacy = SplashActivity.getPrivacyDialog(activity);
        assertTrue(privacy.isShowing());

        // The privacy dialog's Exit button refuses.
        privacy.neutralButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ConfirmDialog exit = SplashActivity.getExitDialog(activity);
        assertNotNull(exit);
        assertTrue(exit.isShowing());
        assertEquals(activity.getString(R.string.tz), exit.titleView.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(BrowserSettings.getInstance().isPrivacyAgreed());
    }

    @Test
    public void laterStartGoesOnToTheBrowser() {
        SPUtils.getInstance().put(SplashActivity.KEY_FIRST_USE, false);
        BrowserSettings.getInstance().setPrivacyAgreed(true);

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.a3m).getVisibility());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BCBrowserActivity.class.getName(), next.getComponent().getClassName());
    }
}
