package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob), with only what the app calls: there is no ad
 * network here, so initialize does nothing and every load reports "no fill".
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
