package browser.settings;

import app.device2.ResourceHelper;

/**
 * Implemented by BrowserSettings and by the settings screen and its rows. The rows (CheckBoxPreference,
 * ListPreference) override onThemeChanged to recolour themselves; the others keep this default,
 * which does nothing. Guess: no caller shows more members.
 */
public interface BrowserSettingsListener {
    default void onThemeChanged(boolean night, int reason, String value, ResourceHelper ctx) {
    }
}
