/*
 * Holds a status string and a list of VideoEntity items, each carrying one url.
 */
package com.hs.feed.model.response;

import java.util.List;

public class VideoPathResponse {

    public String status;
    public List<VideoEntity> video;

    public class VideoEntity{
        public String url;
    }

}
