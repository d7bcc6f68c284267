/*
 * Plain holder for one video: its URL, width and height, format, md5 value, duration, size and an
 * image URL. The fields are public and also exposed through getters, and the no-argument
 * constructor leaves them at Java defaults (null or 0).
 */
package com.bc.loader.opensdk;

public class BCVideo {

    public String videoUrl;
    public int height;
    public int width;
    public String format;
    public String md5;
    public int duration;
    public long videoSize;
    public String imgUrl;

    public BCVideo() {}

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getFormat() {
        return format;
    }

    public String getMd5() {
        return md5;
    }

    public int getDuration() {
        return duration;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * The argument order differs from the field order: width comes before height and videoUrl is
     * fourth, so callers must follow this signature rather than the field list.
     */
    public BCVideo(int width, int height, String format, String videoUrl, String md5,
                   int duration, long videoSize, String imgUrl) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.videoUrl = videoUrl;
        this.md5 = md5;
        this.duration = duration;
        this.videoSize = videoSize;
        this.imgUrl = imgUrl;
    }
}
