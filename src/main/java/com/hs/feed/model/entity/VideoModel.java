package com.hs.feed.model.entity;

public class VideoModel {

    public String user_id;
    public double video_duration;
    public String video_id;
    public VideoListBean video_list;
    public int status;

    public static class VideoListBean {

        /**
         * Three fixed slots, any of which may be null.
         */
        public Video video_1;
        public Video video_2;
        public Video video_3;

    }

    /**
     * One rendition of the video. Nothing reads it; the fields are a guess at the play-list entry
     * (definition name, play URLs, size).
     */
    public static class Video {
        public String definition;
        public String main_url;
        public String backup_url_1;
        public int vwidth;
        public int vheight;
        public long size;
    }
}
