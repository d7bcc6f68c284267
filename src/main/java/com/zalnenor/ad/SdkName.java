/*
 * Holds one string constant, BC_AD, whose value is bc_ad.
 */
package com.zalnenor.ad;

public final class SdkName {
    public static final String BC_AD = "bc_ad";
}
