package com.bc.loader.opensdk;

/**
 * One file an ad will show (image or video), listed in the ad data so that CacheAssetUtils can
 * fetch it ahead of time. The type values 1 = image, 2 = video are a guess; the callers only ask
 * isImage / isVideo.
 */
public class BCAsset {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public final int type;
    public final String url;
    public final String md5;
    public final long size;

    public BCAsset(int type, String url, String md5, long size) {
        this.type = type;
        this.url = url;
        this.md5 = md5;
        this.size = size;
    }

    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }
}
