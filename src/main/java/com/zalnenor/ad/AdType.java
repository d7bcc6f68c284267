/*
 * Integer codes for ad kinds, numbered 0 to 4 with no gaps.
 */
package com.zalnenor.ad;

public class AdType {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_SPLASH = 2;
    public static final int TYPE_PLUG_IN = 3;
    public static final int TYPE_NATIVE = 4;
}
