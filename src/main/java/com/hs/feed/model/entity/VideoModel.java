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
}
