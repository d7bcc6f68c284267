/*
 * Darkens or lightens an ARGB color by moving each RGB channel a fraction of the way toward black
 * or white, while keeping the alpha byte.
 */
package com.zalnenor.activities.details.utils;

import android.graphics.Color;

public class ColorUtils {
    // 颜色加深处理
    public static int colorBurn(int RGBValues, float alpha) {
        int alpha1 = RGBValues >> 24;
        int red = (RGBValues >> 16) & 0xFF;
        int green = (RGBValues >> 8) & 0xFF;
        int blue = RGBValues & 0xFF;
        // Keep alpha within 0 to 1 so the channels stay in 0 to 255. For example, red 200 with
        // 0.25 gives floor(150) = 150.
        red = (int) Math.floor(red * (1 - alpha));
        green = (int) Math.floor(green * (1 - alpha));
        blue = (int) Math.floor(blue * (1 - alpha));
        return Color.argb(alpha1, red, green, blue);
    }

    // 颜色减淡处理
    public static int colorDodge(int RGBValues, float alpha) {
        int alpha1 = RGBValues >> 24;
        int red = (RGBValues >> 16) & 0xFF;
        int green = (RGBValues >> 8) & 0xFF;
        int blue = RGBValues & 0xFF;
        // For example, red 100 with 0.5 gives floor(177.5) = 177.
        red = (int) Math.floor(red + (255 - red) * alpha);
        green = (int) Math.floor(green + (255 - green) * alpha);
        blue = (int) Math.floor(blue + (255 - blue) * alpha);
        return Color.argb(alpha1, red, green, blue);
    }
}
