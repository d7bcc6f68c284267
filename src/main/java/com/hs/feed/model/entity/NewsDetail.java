/*
 * Data holder for an article's details: content, title, URL, source fields, play count, original
 * and PGC flags, and a nested media user.
 */
package com.hs.feed.model.entity;

public class NewsDetail {


    public int video_play_count;
    public String content;
    public boolean is_pgc_article;
    public String source;
    public String detail_source;

    public MediaUserBean media_user;
    public boolean is_original;
    /**
     * Held as an int here, while BCNews keeps publish_time as a long.
     */
    public int publish_time;
    public String title;
    public String url;

    public static class MediaUserBean {
        public String screen_name;
        public String id;
        public String avatar_url;
        public boolean no_display_pgc_icon;
    }
}
