package com.lornelio.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.pattern.PatternActivity;
import com.quqi.browser.R;
import com.wirelesspienetwork.overview.views.Overview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.browser.ui.BrowserTab;
import browser.settings.BrowserSettings;

/**
 * The bottom bar's tabs item opens the tab overview; its "new tab" adds a home tab, a card's
 * close button closes that tab, a card opens its tab, and "close all" leaves one new home tab;
 * with the private lock on, incognito asks for the pattern, and the passed pattern enters it;
 * incognito entered and left there is the browser's mode; the tabs are saved when the screen
 * pauses and restored on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class TabOverviewTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void newTabCloseSwitchAndCloseAll() {
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        idle();
        activity.loadUrl("http://example.com/a", 0);
        activity.bottomBar.tabsItem.performClick();
        idle();
        MultiWindowManagerView overview = activity.tabOverview;
        assertNotNull(overview.getContentView().getParent());

        overview.getContentView().findViewById(R.id.dm).performClick();
        idle();
        assertNull(overview.getContentView().getParent());
        assertEquals(2, activity.getTabManager().getTabCount(false));
        assertEquals(1, activity.getTabManager().getCurrentIndex());

        activity.bottomBar.tabsItem.performClick();
        idle();
        Overview stack = overview.normalOverview;
        assertEquals(2, stack.cards.size());
        ((TabImageView) stack.b(1).f_3).getCloseBtn().performClick();
        idle();
        assertEquals(1, activity.getTabManager().getTabCount(false));
        stack.b(0).performClick();
        idle();
        assertNull(overview.getContentView().getParent());
        assertEquals("http://example.com/a", activity.getCurrentTab().getCurrentUrl());

        activity.bottomBar.tabsItem.performClick();
        idle();
        overview.getContentView().findViewById(R.id.ds).performClick();
        overview.optionsPopup.getContentView().findViewById(R.id.dp).performClick();
        idle();
        assertEquals(1, activity.getTabManager().getTabCount(false));
        assertTrue(TextUtils.isEmpty(activity.getCurrentTab().getCurrentUrl()));

        // With the private lock on, going incognito asks for the pattern first.
        SPUtils.getInstance("lock").put("sp_key_lock_state", true);
        activity.bottomBar.tabsItem.performClick();
        overview.getContentView().findViewById(R.id.dt).performClick();
        assertEquals(PatternActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The home bar's tabs item opens the overview; incognito entered there is the browser's mode
     * (a new tab is incognito, the overview shows that stack again) until left there; behind the
     * lock, the passed pattern enters it.
     */
    @Test
    public void incognitoEnteredAndLeftOnTheOverviewAlsoBehindTheLock() {
        SPUtils.getInstance("lock").clear();
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        idle();
        activity.bottomBarFlipper.getHomeMenuBar().historyItem.performClick();
        idle();
        MultiWindowManagerView overview = activity.tabOverview;
        overview.getContentView().findViewById(R.id.dt).performClick();
        idle();
        assertFalse(BrowserSettings.getInstance().isTracingEnabled());
        overview.getContentView().findViewById(R.id.dm).performClick();
        idle();
        assertTrue(activity.getCurrentTab().incognito);

        activity.bottomBarFlipper.getHomeMenuBar().historyItem.performClick();
        idle();
        assertTrue(overview.incognito);
        overview.getContentView().findViewById(R.id.dt).performClick();
        idle();
        assertTrue(BrowserSettings.getInstance().isTracingEnabled());

        SPUtils.getInstance("lock").put("sp_key_lock_state", true);
        overview.getContentView().findViewById(R.id.dt).performClick();
        Intent pattern = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pattern, Activity.RESULT_OK, null);
        idle();
        assertTrue(overview.incognito);
        assertFalse(BrowserSettings.getInstance().isTracingEnabled());
        SPUtils.getInstance("lock").clear();
        BrowserSettings.getInstance().setTracingEnabled(true);
    }

    /**
     * The menu's Incognito makes a new incognito home tab current, which the overview's Back
     * returns to, and the home bar's tabs item shows the incognito icon; picked again, the last
     * normal tab is current.
     */
    @Test
    public void menuIncognitoSwitchesTheTabLikeTheOverview() {
        BCBrowserActivity activity = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        idle();
        activity.loadUrl("http://garden.example.org/roses", 0);
        BrowserTab page = activity.getCurrentTab();
        activity.sendEvent(66125833, new Object[]{false});
        idle();
        assertTrue(activity.getCurrentTab().incognito);
        assertFalse(page.incognito);
        assertEquals(R.drawable.aaj, shadowOf(activity.bottomBarFlipper.getHomeMenuBar().themeIcon.getDrawable()).getCreatedFromResId());

        activity.bottomBar.tabsItem.performClick();
        idle();
        activity.tabOverview.getContentView().findViewById(R.id.dn).performClick();
        idle();
        assertNull(activity.tabOverview.getContentView().getParent());
        assertTrue(activity.getCurrentTab().incognito);

        activity.sendEvent(66125833, new Object[]{false});
        idle();
        assertTrue(BrowserSettings.getInstance().isTracingEnabled());
        assertEquals(page, activity.getCurrentTab());
        assertEquals(R.drawable.aai, shadowOf(activity.bottomBarFlipper.getHomeMenuBar().themeIcon.getDrawable()).getCreatedFromResId());
    }

    /** Tabs of a browser that ended without the exit command open again on the next start. */
    @Test
    public void tabsAreRestoredUnlessExited() {
        ActivityController<BCBrowserActivity> first = Robolectric.buildActivity(BCBrowserActivity.class).setup();
        first.get().loadUrl("http://example.com/a", 0);
        first.pause().stop().destroy();
        ActivityController<BCBrowserActivity> second = Robolectric.buildActivity(BCBrowserActivity.class).setup();
        assertEquals(2, second.get().getTabManager().getTabCount(false));
        assertEquals("http://example.com/a", second.get().getTabManager().getTab(1, false).getCurrentUrl());

        second.get().sendEvent(66125825, null);
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
        BCBrowserActivity third = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        assertEquals(1, third.getTabManager().getTabCount(false));
    }
}
