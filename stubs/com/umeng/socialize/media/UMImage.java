package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the outside Umeng share SDK (not served by the registry), written from the app's
 * calls: a share thumbnail, by URL or by drawable resource. The stand-in's share sends text only,
 * so it is just kept.
 */
public class UMImage {

    public final String url;
    public final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }
}
