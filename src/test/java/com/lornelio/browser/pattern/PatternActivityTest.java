package com.lornelio.browser.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.activity.MainSettingActivity;
import com.quqi.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.context2.InteractionTracker;
import browser.settings.BrowserSettings;

/**
 * App lock from the tab overview in incognito mode: a too-short pattern is refused, a pattern
 * drawn twice turns the lock on; when the browser comes back to the front the lock screen shows,
 * a wrong pattern leaves it shut and the right one opens it. From the settings' privacy screen:
 * the lock goes on with a new pattern, the pattern is changed, and the lock goes off only after
 * the right pattern.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternActivityTest {

    /** Draws the cells (0..8, row by row) on the lock view in one stroke. */
    private static void draw(PatternActivity activity, int... cells) {
        View lock = activity.findViewById(R.id.pattern_lock_view);
        float w = lock.getWidth() / 3f;
        float h = lock.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    (cells[i] % 3 + 0.5f) * w, (cells[i] / 3 + 0.5f) * h, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP,
                (cells[cells.length - 1] % 3 + 0.5f) * w, (cells[cells.length - 1] / 3 + 0.5f) * h, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lock and incognito live in process-wide stores: leave them off for other tests. */
    @After
    public void unlock() {
        SPUtils.getInstance("lock").clear();
        BrowserSettings.getInstance().setTracingEnabled(true);
        InteractionTracker.getInstance().setLockShown(false);
    }

    /** The pattern screen that screen started. */
    private static PatternActivity pattern(PrivacySettingActivity screen) {
        return Robolectric.buildActivity(PatternActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void privacyScreenSetsChangesAndClearsThePattern() {
        SPUtils.getInstance("lock").clear();
        BCBrowserActivity browser = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        browser.sendEvent(66125830, new Object[0]);
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup().get();
        settings.privacyPreference.performClick();
        ActivityController<PrivacySettingActivity> controller = Robolectric.buildActivity(PrivacySettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        PrivacySettingActivity screen = controller.get();
        assertEquals(View.GONE, screen.changePatternPreference.getVisibility());

        // Drawn once and left with Back: the lock and its change row stay off. Android resumes
        // the screen below before it destroys the pattern screen.
        screen.lockPreference.contentView.performClick();
        ActivityController<PatternActivity> left = Robolectric.buildActivity(PatternActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        draw(left.get(), 0, 1, 2, 5);
        left.get().onBackPressed();
        controller.pause().resume();
        assertEquals(View.GONE, screen.changePatternPreference.getVisibility());
        left.pause().stop().destroy();

        // Lock on: no pattern yet, so one is set first.
        screen.lockPreference.contentView.performClick();
        assertFalse(screen.lockPreference.isSelected());
        PatternActivity set = pattern(screen);
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 5);
        assertTrue(set.isFinishing());
        controller.pause().resume();
        assertTrue(screen.lockPreference.isSelected());
        assertEquals(View.VISIBLE, screen.changePatternPreference.getVisibility());

        // Change: the old pattern, yes, then the new one twice.
        screen.changePatternPreference.performClick();
        PatternActivity change = pattern(screen);
        draw(change, 0, 1, 2, 5);
        confirm();
        draw(change, 6, 7, 8, 5);
        draw(change, 6, 7, 8, 5);
        assertTrue(change.isFinishing());

        // Lock off: the old pattern is wrong now, the new one turns the lock off.
        screen.lockPreference.contentView.performClick();
        PatternActivity verify = pattern(screen);
        draw(verify, 0, 1, 2, 5);
        assertFalse(verify.isFinishing());
        SystemClock.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        draw(verify, 6, 7, 8, 5);
        confirm();
        assertTrue(verify.isFinishing());
        controller.pause().resume();
        assertFalse(screen.lockPreference.isSelected());
        assertFalse(SPUtils.getInstance("lock").getBoolean("sp_key_lock_state", false));
    }

    @Test
    public void patternSetThenVerifiedOnReturnUnlocks() {
        // Activities of earlier tests in this process may still count as started.
        InteractionTracker tracker = InteractionTracker.getInstance();
        while (tracker.getActivityCount() > 0) {
            tracker.decrementActivityCount();
        }
        SPUtils.getInstance("lock").clear();
        ActivityController<BCBrowserActivity> controller = Robolectric.buildActivity(BCBrowserActivity.class).setup();
        BCBrowserActivity browser = controller.get();
        BrowserSettings.getInstance().setTracingEnabled(true);
        browser.sendEvent(66125833, new Object[0]); // incognito
        assertFalse(BrowserSettings.getInstance().isTracingEnabled());

        // Tab overview, its options popup, the lock row.
        browser.onAction(66191364);
        browser.tabOverview.menuButton.performClick();
        browser.tabOverview.optionsPopup.getContentView().findViewById(R.id.du).performClick();
        Intent started = shadowOf(browser).getNextStartedActivity();
        ActivityController<PatternActivity> set = Robolectric.buildActivity(PatternActivity.class, started).setup();
        PatternActivity setup = set.get();

        draw(setup, 0, 1, 2);
        assertEquals(View.VISIBLE, setup.findViewById(R.id.pattern_hint).getVisibility());
        assertEquals("", SPUtils.getInstance("lock").getString("sp_key_saved_pattern", ""));
        SystemClock.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        draw(setup, 0, 1, 2, 5, 8);
        assertEquals(PatternActivity.MODE_CONFIRM, PatternActivity.getMode(setup));
        draw(setup, 0, 1, 2, 5, 8);
        assertTrue(setup.isFinishing());
        assertTrue(SPUtils.getInstance("lock").getBoolean("sp_key_lock_state", false));
        set.pause().stop().destroy();

        // A rotation is no trip to the background: no lock screen.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        browser = controller.get();

        // The browser goes to the background and comes back: the lock screen shows.
        controller.pause().stop();
        controller.restart();
        Intent lock = shadowOf(browser).getNextStartedActivity();
        assertEquals(PatternActivity.class.getName(), lock.getComponent().getClassName());
        PatternActivity verify = Robolectric.buildActivity(PatternActivity.class, lock).setup().get();
        draw(verify, 0, 3, 6, 7);
        assertFalse(verify.isFinishing());
        SystemClock.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        draw(verify, 0, 1, 2, 5, 8);
        assertTrue(verify.isFinishing());
    }
}
