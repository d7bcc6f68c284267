package com.lornelio.browser.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.lornelio.browser.BCBrowserActivity;
import com.quqi.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.context2.InteractionTracker;
import browser.settings.BrowserSettings;

/**
 * App lock from the tab overview in incognito mode: a too-short pattern is refused, a pattern
 * drawn twice turns the lock on; when the browser comes back to the front the lock screen shows,
 * a wrong pattern leaves it shut and the right one opens it.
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
