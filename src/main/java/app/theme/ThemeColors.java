/*
 * Hex color strings in #RRGGBB form that Color.parseColor accepts; ThemeManager uses primaryBlue
 * as its default and fallback custom color.
 */
package app.theme;

public class ThemeColors {
    public static final String primaryBlue = "#4a8ff8";
    public static final String darkGray = "#36424d";
    public static final String successGreen = "#66bb6a";
    public static final String warningOrange = "#FFBA4B";
    public static final String errorRed = "#E4493E";
}
