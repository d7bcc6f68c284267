package com.hs.feed.api;

import com.hs.feed.model.entity.BCNews;

import java.util.List;

/**
 * Result of reading a channel's cached list (NewsRecord rows) through BcNewsApi.getLocalNewsList,
 * delivered on the main thread.
 */
public interface BcLocalNewsListener {

    void onGetNewsListLocal(List<BCNews> bcNews, int total_number, int rec_cnt, String tips, String trigger);

    void onError(String msg, String trigger);
}
