/*
 * Stores each feed response for a channel as a numbered page in the newsrecord table through
 * LitePal and reads pages back. save appends the page after the last record, getLastNewsRecord and
 * getPreNewsRecord read pages, and the delete methods trim a channel's history. Lists are filtered
 * before use: getValideBcNewsList drops items flagged by isDeeplinkError and the last-refresh
 * marker item, while getSaveBcNewList keeps only the items before that marker.
 */
package com.hs.feed.utils;

import android.content.Context;
import android.text.TextUtils;

import app.common.log.Logger;
import com.zalnenor.utils.DeepLinkUtils;
import com.github.library.KLog;
import com.hs.feed.lib.R;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.model.entity.NewsRecord;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 刷新记录辅助类
 * 1，每刷新成功存一条
 * 2，启动时查询出最新一条
 */
public class NewsRecordHelper {

    public static final String TAG = "NewsRecordHelper";
    public static Gson mGson = new Gson();
    public static boolean isLoad = false;

    /**
     * Deletes all records of the channel except those of its last page.
     *
     * @param channel
     */
    public static void deleteALLBeyondLastNewsRecord(String channel) {
        long a = System.currentTimeMillis();
        // save numbers pages from 1 upward, so keeping only the last record's page keeps the
        // newest response; nothing is deleted when the channel has no record.
        NewsRecord newsRecord = getLastNewsRecord(channel);
        if (newsRecord != null) {
            LitePal.deleteAll("newsrecord", "channelCode = ? and page != ?", channel,String.valueOf(newsRecord.getPage()));
            KLog.i("newsRecord.deleteALLBeyondLastNewsRecord cost:" + (System.currentTimeMillis() - a) + "," + System.currentTimeMillis() + ",channel:" + channel);
        }
    }

    public static void deleteALL(String channel) {
        long a = System.currentTimeMillis();
        // The last-record lookup only serves as an emptiness check; every page of the channel is
        // deleted.
        NewsRecord newsRecord = getLastNewsRecord(channel);
        if (newsRecord != null) {
            LitePal.deleteAll("newsrecord", "channelCode = ? ", channel);
            KLog.i("newsRecord.deleteALLBeyondLastNewsRecord cost:" + (System.currentTimeMillis() - a) + "," + System.currentTimeMillis() + ",channel:" + channel);
        }
    }


    /**
     * 获取最新一条刷新记录
     *
     * @param channel
     * @return
     */
    public static NewsRecord getLastNewsRecord(String channel) {
        // Returns the most recently inserted matching row, or null when the channel has none.
        return LitePal.where("channelCode=?", channel).findLast(NewsRecord.class);
    }

    /**
     * 获取loadPage前一页的历史刷新
     *
     * @param channel
     * @param loadPage
     * @return
     */
    public static NewsRecord getPreNewsRecord(String channel, int loadPage) {
        // For loadPage 3 this reads page 2; the page goes in as a string because LitePal condition
        // arguments are strings.
        List<NewsRecord> results = selectNewsRecords(channel, loadPage - 1);
        if (ListUtils.isEmpty(results)) {
            return null;
        }
        return results.get(0);
    }

    public static List<NewsRecord> selectNewsRecords(String channel, int pageNum) {
        return LitePal.where("channelCode = ? and page = ?", channel, String.valueOf(pageNum)).find(NewsRecord.class);
    }


    /**
     * @param context
     * @param channel
     * @param list 全量数据
     * @return
     */
    public static List<BCNews> getValideBcNewsList(Context context, String channel, List<BCNews> list) {
        List<BCNews> res = new ArrayList();
        if (list != null) {
            for (BCNews item : list) {
                // Items failing the deep-link check or titled with the last-refresh string are
                // skipped; kept items get their channel set in place, so the caller's objects
                // change.
                if (!isDeeplinkError(context, item)) {
                    if (!context.getString(R.string.last_refresh).equals(item.title)) {
                        item.channel = channel;
                        res.add(item);
                    }
                }
            }
        }
        return res;
    }

    public static List<BCNews> getSaveBcNewList(List<BCNews> list) {
        List<BCNews> res = new ArrayList();
        if (list != null) {
            for (BCNews item : list) {
                //分页新的一个请求，碰到last_refresh，就时有效数据的结束符
                if (UIUtils.getContext().getString(R.string.last_refresh).equals(item.title)) {
                    return res;
                }
                res.add(item);
            }
        }
        return res;
    }

    public static List<BCNews> convertToBCNewsList(String jsonData) {
        // The TypeToken keeps the element type so Gson builds BCNews objects rather than maps; a
        // null or empty string yields null.
        return (List<BCNews>) mGson.fromJson(jsonData, new TypeToken<List<BCNews>>() {
        }.getType());
    }

    public static void save(String channel, String json) {
        long a = System.currentTimeMillis();
        NewsRecord newsRecord = getLastNewsRecord(channel);
        // Example: if the last record is page 4 the new one is page 5, and a channel's first save
        // gets page 1. saveOrUpdate matches channel and page, so an existing row with that page is
        // overwritten rather than duplicated.
        int page = 1;
        if (newsRecord != null) {
            page = newsRecord.getPage() + 1;
        }
        NewsRecord newsRecord1 = new NewsRecord(channel, page, json, System.currentTimeMillis());
        newsRecord1.saveOrUpdate("channelCode = ? and page = ?", channel, String.valueOf(page));
        KLog.i("newsRecord.saveOrUpdate cost:" + (System.currentTimeMillis() - a) + "," + System.currentTimeMillis() + ",channel:" + channel);
    }

    public static boolean isDeeplinkError(Context context, BCNews news) {
        // Only items with ad_type 8 are checked; they fail when the deep link is empty or
        // DeepLinkUtils.resolveAction returns false. Null and all other items pass.
        if (news != null && news.ad_type == 8) {
            String dpLink = news.dpLink;
            if (TextUtils.isEmpty(dpLink) || !DeepLinkUtils.resolveAction(context, dpLink)) {
                Logger.e(TAG, "deepLinkUrl can not resolve, deepLinkUrl:" + dpLink);
                return true;
            }
        }
        return false;
    }
}
