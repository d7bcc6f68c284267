/*
 * Checks, under Robolectric, what the Application's start leaves behind. The same application
 * object must sit in three static holders. A crash handler must be the default uncaught-exception
 * handler, and the settings and theme singletons must answer. The main process must bind the core
 * service exactly once. Both tests only read the state of the application Robolectric created and
 * started for them; nothing is started by hand.
 */
package com.lornelio.browser.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bc.datalayer.DataLayerEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.browser.core.SingletonHolder;
import app.browser.util.CrashHandler;
import app.context.AppContextHolder;
import app.theme.ThemeManager;
import browser.settings.BrowserSettings;

/**
 * The Application starts with no exception and the parts it starts answer.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserApplicationContextTest {

    @Test
    public void applicationStartsItsParts() {
        // The cast throws unless the application Robolectric creates for the tests is a
        // BrowserApplicationContext.
        BrowserApplicationContext app = (BrowserApplicationContext) RuntimeEnvironment.getApplication();

        assertSame(app, BrowserApplicationContext.instance);
        assertSame(app, AppContextHolder.application);
        assertSame(app, DataLayerEnv.getApplication());
        // The start-up tasks' stats hook (StatManager.init, off the main thread) may already wrap it.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Either handler type passes, because the stats hook runs off the main thread and may or
        // may not have wrapped the handler by the time it is read here.
        assertTrue(handler instanceof CrashHandler || handler instanceof app.device.CrashHandler);

        BrowserSettings settings = BrowserSettings.getInstance();
        assertNotNull(settings);
        // Both access points must return one shared settings instance, not two copies.
        assertSame(settings, SingletonHolder.getSettings());

        ThemeManager theme = ThemeManager.getInstance();
        assertNotNull(theme);
        // Any theme type outside the three constants fails the test.
        assertTrue(Arrays.asList(ThemeManager.THEME_DARK, ThemeManager.THEME_LIGHT, ThemeManager.THEME_CUSTOM)
                .contains(theme.getThemeType()));
    }

    @Test
    public void mainProcessAsksForTheCoreService() {
        BrowserApplicationContext app = (BrowserApplicationContext) RuntimeEnvironment.getApplication();

        // Exactly one bound connection is allowed, so a second bind during start would fail here.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // The bind shows up as the next started service; its action and package together make it
        // an explicit intent for this app.
        Intent bind = shadowOf(app).getNextStartedService();
        assertNotNull(bind);
        assertEquals("com.lornelio.browser.permanentnotification.service.PermanentService", bind.getAction());
        assertEquals(app.getPackageName(), bind.getPackage());
    }
}
