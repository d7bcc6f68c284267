/*
 * Image descriptor with URL, type, md5, width and height, held in public fields and also exposed
 * through read-only getters with no setters.
 */
package com.hs.feed.model.entity;

public class ImageEntity {
    public String url;
    public int type;
    public String md5;
    public int width;
    public int height;

    public int getHeight() {
        return height;
    }

    public String getMd5() {
        return md5;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }
}
