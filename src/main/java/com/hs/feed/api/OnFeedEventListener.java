package com.hs.feed.api;

import android.app.Activity;

import com.hs.feed.ui.PvEvent;

/**
 * Events of the news feed told to the host app (BCNewsReportHelper calls them; NavigationView
 * implements them): tab changes, opening and leaving an article, clicks and exposure of news
 * and ads, refreshes and page views.
 */
public interface OnFeedEventListener {

    void onTabSelected(String channelCode, String channelName);

    void onTabReselected(String channelCode, String channelName);

    void onEnterInfoDetailPage(Activity activity, boolean isAd, String itemId, String url);

    void onQuitInfoDetailPage(boolean isAd, String itemId, String url);

    void onScrollChanged(boolean isAd, String itemId, String url, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    void onNewsClick(String title, String articleUrl, String itemId, String reqId, String channel, String channelName);

    void onNewsShow(String title, String articleUrl, String itemId, String reqId, String channel, String channelName);

    void onAdShow(String title, String articleUrl, String itemId, String reqId, String channel, String channelName);

    void onAdClick(String title, String articleUrl, String itemId, String reqId, String channel, String channelName);

    void onRefresh(String channelCode, String channelName, String trigger, int totalNum, int adNum);

    void onActivePv(String pvAction, String channel, String channelName, PvEvent pvEvent, String slide);

    void onDetailStayTime(String title, String articleUrl, String itemId, String reqId, String channel, String channelName, long stayTime);
}
