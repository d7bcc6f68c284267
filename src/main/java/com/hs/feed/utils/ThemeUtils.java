package com.hs.feed.utils;

import android.graphics.Color;

/**
 * The feed's day/night palette. setTheme(0) picks the day colours, setTheme(1) the night ones;
 * views read the static fields when they (re)apply their theme. The exact colours are a guess.
 */
public class ThemeUtils {

    /** 0 = day, 1 = night. */
    public static int mThemeType = 0;

    public static int colorBg = Color.WHITE;
    public static int colorDivider = 0xFFEEEEEE;
    public static int colorContent = 0xFF999999;
    public static int colorTipBg = 0xFFF7F7F7;

    public static void setTheme(int type) {
        mThemeType = type;
        if (type == 1) {
            colorBg = 0xFF1E1E1E;
            colorDivider = 0xFF333333;
            colorContent = 0xFF808080;
            colorTipBg = 0xFF2A2A2A;
        } else {
            colorBg = Color.WHITE;
            colorDivider = 0xFFEEEEEE;
            colorContent = 0xFF999999;
            colorTipBg = 0xFFF7F7F7;
        }
    }
}
