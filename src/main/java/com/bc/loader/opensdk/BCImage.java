package com.bc.loader.opensdk;

/**
 * One image of an ad: its size, type (1 the icon; 0 and -1 the ad's images), URL and MD5.
 */
public class BCImage {

    public final int width;
    public final int height;
    public final int type;
    public final String url;
    public final String md5;

    public BCImage(int width, int height, int type, String url, String md5) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.url = url;
        this.md5 = md5;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
