/*
 * Caches HTML text per URL in a bounded in-memory map backed by a private SharedPreferences file.
 * get first checks memory, then loads non-empty stored bodies into memory; set and putHtmlBody
 * only accept URLs containing the fixed host substring.
 */
package com.hs.feed.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存html内容，以后加载同样地址直接使用
 * 
 */
public class WebViewUrlDataUtil
{

    public static final String FILE_NAME = "bc_feed_webview";

    /**
     * Concurrent map, so lookups and writes from several threads do not need outside locking.
     */
    public static Map<String, String> urlDataMap = new ConcurrentHashMap<String, String>();

    public static void clear()
    {
        urlDataMap.clear();
    }

    public static void clearSP()
    {
        UIUtils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static String get(String url)
    {
        // A stored value is only cached when non-empty; a miss returns null from the map.
        if (!urlDataMap.containsKey(url))
        {
            String string = getHtmlBody(url);
            if (!TextUtils.isEmpty(string))
            {
                urlDataMap.put(url, string);
            }
        }
        return urlDataMap.get(url);
    }

    public static String getHtmlBody(String urlString)
    {
        SharedPreferences sh = UIUtils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sh.getString(urlString, null);
    }

    public static void putHtmlBody(String urlString, String htmlBody)
    {
        if (TextUtils.isEmpty(urlString))
        {
            return;
        }
        // commit writes synchronously, while clearSP uses apply and returns before the write
        // finishes.
        if (urlString.contains("t.news.example"))
        {
            SharedPreferences sh = UIUtils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            sh.edit().putString(urlString, htmlBody).commit();
        }
    }

    public static void set(String url, String data)
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        if (url.contains("t.news.example"))
        {
            // Drops the first key the iterator yields, which ConcurrentHashMap does not order by
            // insertion, so it need not be the oldest; the map stays at 11 entries at most.
            if (urlDataMap.size() > 10)
            {
                String key = urlDataMap.keySet().iterator().next();
                urlDataMap.remove(key);
            }
            urlDataMap.put(url, data);
        }
    }

}
