package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT (Tencent) ad SDK: video playback options; they carry nothing here.
 */
public class VideoOption {

    public static class Builder {

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
