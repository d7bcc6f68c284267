package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;

import com.bc.datalayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import browser.settings.BrowserSettings;

/**
 * Theme and night mode: a registered listener is told of each switch and redraws with the new
 * colours, the way the night-mode view and the app's screens use ThemeManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    /** A screen stand-in: on each change it reads the colours a real listener redraws with. */
    private static class RedrawingListener implements ThemeListener {
        int calls;
        boolean dark;
        int type;
        String color;
        int background;
        int themeColor;

        @Override
        public void onThemeChanged(boolean isDark, int themeType, String colorValue) {
            ThemeManager theme = ThemeManager.getInstance();
            calls++;
            dark = isDark;
            type = themeType;
            color = colorValue;
            background = RuntimeEnvironment.getApplication().getResources().getColor(theme.getBackgroundColorRes());
            themeColor = theme.getThemeColorInt();
        }
    }

    @Test
    public void listenerIsToldOfThemeAndNightModeSwitches() {
        Application app = RuntimeEnvironment.getApplication();
        ThemeManager.init(app);
        ThemeManager theme = ThemeManager.getInstance();
        RedrawingListener listener = new RedrawingListener();
        theme.addListener(listener, false);
        int light = app.getResources().getColor(R.color.common_bg_light);
        int night = app.getResources().getColor(R.color.dark_main_color);

        // A custom theme colour.
        theme.setTheme(ThemeManager.THEME_CUSTOM, ThemeColors.errorRed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.calls);
        assertFalse(listener.dark);
        assertEquals(ThemeManager.THEME_CUSTOM, listener.type);
        assertEquals(ThemeColors.errorRed, listener.color);
        assertEquals(Color.parseColor(ThemeColors.errorRed), listener.themeColor);
        assertEquals(light, listener.background);

        // Night mode on, as NightModeView does it.
        theme.setTheme(ThemeManager.THEME_DARK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, listener.calls);
        assertTrue(listener.dark);
        assertEquals(night, listener.background);
        assertEquals(night, listener.themeColor);
        assertTrue(BrowserSettings.getInstance().isNightMode());

        // Night mode off, as NightModeCheckTask does it: the saved custom colour comes back.
        theme.setTheme(ThemeManager.THEME_RESET, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, listener.calls);
        assertFalse(listener.dark);
        assertEquals(ThemeColors.errorRed, listener.color);
        assertEquals(Color.parseColor(ThemeColors.errorRed), listener.themeColor);
        assertEquals(light, listener.background);
        assertFalse(BrowserSettings.getInstance().isNightMode());

        theme.removeListener(listener);
    }
}
