/*
 * Holds process-wide feed state in static fields, some of them backed by preferences through
 * PreUtils. Refresh interval and show rate are cached in memory and loaded from preferences on
 * first read, defaulting to 15 minutes and 20. App id, key and experiment ids prefer the in-memory
 * value and fall back to stored strings, while a custom experiment id in preferences overrides the
 * normal one on both read and write. clear resets in-memory flags and maps but leaves preferences,
 * the interval, rate, app id and key untouched.
 */
package com.hs.feed.utils;

import android.text.TextUtils;

import com.github.library.KLog;
import com.hs.feed.model.entity.BCNews;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//内存数据存储工具集合
public class MemUtils {

    public static boolean isListShow = false;

    public static boolean onlyActivty = false;

    public static String exp_ids = "";

    /**
     * Last news list per channel; putCurNews replaces any earlier list for the same channel.
     */
    public static Map<String, List<BCNews>> curentNews = new HashMap<>();

    /**
     * Loading flag per channel; a channel never marked reads as not loading.
     */
    public static Map<String, Boolean> loadMap = new HashMap<>();

    public static boolean isFullScreen = false;

    public static long refresh_interval = 0;

    public static int show_rate = 0;

    //自刷新动画开关
    public static boolean mRefreshAnimationSwtich = true;
    //是否有无PV策略
    public static boolean activePv = false;

    //app id app key
    public static String appId = "";
    public static String appKey = "";

    //清理内存数据
    public static void clear() {
        try {
            isListShow = false;
            mRefreshAnimationSwtich = true;
            exp_ids = "";
            activePv = false;
            isFullScreen = false;
            loadMap.clear();
            curentNews.clear();
            UIUtils.clearCodeMap();
            onlyActivty = false;
        } catch (Throwable e) {
            KLog.e("clear", e);
        }
    }

    public static long getRefreshInterval() {
        // Any value of zero or below counts as unset, so a missing or non-positive stored interval
        // falls back to 15 minutes (900 000 ms).
        if (refresh_interval <= 0) {
            refresh_interval = PreUtils.getLong("refresh_interval",15*60*1000);
            if (refresh_interval <=0){
                refresh_interval = 15*60*1000;
            }
        }
        return refresh_interval;
    }

    /**
     * Writes through to preferences; a non-positive interval is stored as given but
     * getRefreshInterval treats it as unset.
     */
    public static void putRefreshInterval(long interval) {
        MemUtils.refresh_interval = interval;
        PreUtils.putLong("refresh_interval", interval);
    }


    public static int getShowRate() {
        // Same pattern as the interval: 20 is used when the rate is unset or stored as zero or
        // less.
        if (show_rate <= 0) {
            show_rate = PreUtils.getInt("show_rate",20);
            if (show_rate <=0){
                show_rate = 20;
            }
        }
        return show_rate;
    }

    public static void putShowRate(int rate) {
        MemUtils.show_rate = rate;
        PreUtils.putInt("show_rate", rate);
    }


    public static boolean isIsListShow() {
        return isListShow;
    }

    public static void setIsListShow(boolean isListShow) {
        MemUtils.isListShow = isListShow;
    }

    public static boolean isOnlyActivty() {
        return onlyActivty;
    }

    public static void setIsOnlyActivty(boolean isOnlyActivty) {
        MemUtils.onlyActivty = isOnlyActivty;
    }

    public static String getExp_ids() {
        // Lookup order: custom id from preferences, then the in-memory value, then the stored
        // normal id; an empty result means none is set.
        String exp_ids_custom = PreUtils.getString("custom_exp_ids_key","");
        if (!TextUtils.isEmpty(exp_ids_custom)){
            return exp_ids_custom;
        }else{
            if (TextUtils.isEmpty(exp_ids)){
                return PreUtils.getString("exp_ids_key","");
            }
            return exp_ids;
        }
    }

    public static String getAppId() {
        // The stored id is returned but not cached, so every call while appId is empty reads
        // preferences again; getAppKey works the same way.
        if (TextUtils.isEmpty(appId)) {
            return PreUtils.getString("news_app_id", "");
        }
        return appId;
    }

    public static String getAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            return PreUtils.getString("news_app_key", "");
        }
        return appKey;
    }

    public static void putExp_ids(String ids) {
        String exp_ids_custom = PreUtils.getString("custom_exp_ids_key","");
        // While a custom id is set, the new ids are dropped both in memory and in preferences.
        if (!TextUtils.isEmpty(exp_ids_custom)){
            KLog.e("custom expid has set");
        }else {
            exp_ids = ids;
            PreUtils.putString("exp_ids_key",exp_ids);
        }
    }

    public static void putAppId(String id) {
        appId = id;
        PreUtils.putString("news_app_id", appId);
    }


    public static void putAppKey(String key) {
        appKey = key;
        PreUtils.putString("news_app_key", appKey);
    }


    /**
     * 保存当前列表和当前channel到curentNews
     *
     * @param channel
     * @param list
     */
    public static void putCurNews(String channel, List<BCNews> list) {
        curentNews.put(channel, list);
    }

    public static List<BCNews> getCurNews(String channel) {
        return curentNews.get(channel);
    }

    /**
     * 当下channel是否loading
     *
     * @param channel
     * @return true:loading
     */
    public static boolean isLoad(String channel) {
        // The containsKey check avoids unboxing a missing entry for channels never marked.
        if (loadMap.containsKey(channel)) {
            return loadMap.get(channel);
        } else {
            return false;
        }
    }

    /**
     * 标记当前channel是否loading状态
     *
     * @param channel
     * @param load
     */
    public static void putLoad(String channel, boolean load) {
        loadMap.put(channel, load);
    }



}
