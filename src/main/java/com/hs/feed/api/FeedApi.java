/*
 * Facade for host code. Each instance creates its own ChannelApi and BcNewsApi and forwards
 * channel loading, news list loading and activity starts to them.
 */
package com.hs.feed.api;

import android.content.Context;

import com.hs.feed.model.entity.BCNews;
import com.hs.feed.utils.ActivityHelper;

public class FeedApi{

    public static final String TAG = "FeedApi";
    /**
     * The fields are public, so callers can also reach the delegates directly. Each FeedApi holds
     * separate instances.
     */
    public ChannelApi channelApi = new ChannelApi();
    public BcNewsApi bcNewsApi = new BcNewsApi();

    /**
     * Delivers stored or default channels through onGetChannelLocal.
     */
    public void getChannels(ChannelListener channelLister) {
        channelApi.getChannels(channelLister);
    }

    public void startDislikeActivity(Context context, int position, BCNews item, String channelId, int style) {
        bcNewsApi.startDislikeActivity(context, position, item, channelId, style);
    }

    public void getRemoteBcNewsList(String key, String tags, int page, BcRemoteNewsListener bcRemoteNewsListener) {
        bcNewsApi.getRemoteBCNewsList(key, tags, page, bcRemoteNewsListener);
    }

    public void startNewsActivity(Context context, BCNews item, String channelKey, int pos, int defaultSelected) {
        bcNewsApi.startDetailNewsActivity(context, item, channelKey, pos, defaultSelected);
    }

    /**
     * Delegates to ActivityHelper.exitApp() rather than to either field.
     */
    public void clearFeedActivitys() {
        ActivityHelper.getInstance().exitApp();
    }

    /**
     * Takes no Context, unlike the other start methods. The integer arguments are passed through
     * unchanged.
     */
    public void startAdActivity(BCNews item, int columns, int Ad_columns, int selectAdStyle, int pos, int datas, int cate) {
        bcNewsApi.startDetailAdActivity(item, columns, Ad_columns, selectAdStyle, pos, datas, cate);
    }

    public void startFeedListActivity(Context context, int columns,  boolean fullScreen) {
        bcNewsApi.startFeedListActivity(context, columns, fullScreen);
    }

    public void getLocalBcNewsList(String key, int cacheFlag, BcLocalNewsListener bcLocalNewsListener) {
        bcNewsApi.getLocalNewsList(key, cacheFlag, bcLocalNewsListener);
    }
}
