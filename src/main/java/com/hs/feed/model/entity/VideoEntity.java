/*
 * Data holder for video metadata: ids, type and play flags, a URL list, watch counts, a large
 * detail image and a progress value.
 */
package com.hs.feed.model.entity;

import java.util.List;

public class VideoEntity {


    /**
     * show_pgc_subscribe : 0
     * video_type : 0
     * video_third_monitor_url :

     */


    public int show_pgc_subscribe;

    public int video_type;
    public String video_third_monitor_url;
    public String video_id;
    public int direct_play;
    public String parse_video_url;
    /**
     * An untyped list; its element type is decided by whatever fills it.
     */
    public List<?> video_url;
    public int video_watch_count;
    public int video_watching_count;

    public ImageEntity detail_video_large_image;

    /**
     * A long, unlike the int counters around it.
     */
    public long progress;
    public int group_flags;
    public int video_preloading_flag;

}
