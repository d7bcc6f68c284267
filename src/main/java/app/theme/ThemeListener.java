/*
 * Receives theme changes from ThemeManager: whether the type is dark, the type constant and the
 * color string.
 */
package app.theme;

public interface ThemeListener {
    void onThemeChanged(boolean isDark, int themeType, String colorValue);
}
