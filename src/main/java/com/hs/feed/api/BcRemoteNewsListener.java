package com.hs.feed.api;

import com.hs.feed.model.entity.BCNews;

import java.util.List;

/**
 * Result of a news-stream request from the feed server (BcNewsApi.getRemoteBCNewsList), delivered
 * on the main thread. trigger is the refresh trigger the request was made with.
 */
public interface BcRemoteNewsListener {

    void onGetNewsListNet(List<BCNews> bcNews, int total_number, int rec_cnt, String tips, String trigger);

    void onError(String msg, String trigger);
}
