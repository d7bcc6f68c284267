/*
 * Sends GET requests to tracking URLs and records each outcome in an EventResponse.
 * requestTrackUrls sends each non-empty URL through requestTrackUrl, retries once if the first
 * attempt did not connect, and gathers the results into one response.
 */
package com.zalnenor.utils;

import android.content.Context;
import android.text.TextUtils;

import app.common.log.Logger;
import com.zalnenor.wrapper.EventResponse;

import java.util.List;

public class ReportUtils {
    public static final String TAG = "ReportUtils";

    public ReportUtils() {
    }

    /**
     * connect stays false unless the server answers 200. A non-200 answer stores its code and
     * message, and a null response stores nothing more. An exception stores code "-1", with the
     * exception text as the body.
     */
    public static EventResponse requestTrackUrl(final Context context, String url) {
        EventResponse.Builder builder = new EventResponse.Builder(url);
        builder.connect(false);
        try {
            ResponseInfo reportResponse = HttpUtil.get(context, url);
            if (null != reportResponse) {
                if (reportResponse.isSuccessful()) {
                    Logger.info(TAG, url + " event report requestTrackUrl succeed");
                    builder.connect(true);
                } else {
                    Logger.info(TAG, "Event report requestTrackUrl failed");
                    builder.msg(reportResponse.getMsg()).code(String.valueOf(reportResponse.code()));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "report event failed " + e.toString());
            builder.code("-1").msg("no net").body(e.toString());
            e.printStackTrace();
        }
        return builder.build();
    }

    /**
     * Returns null for a null list; an empty list gives a response with no entries.
     */
    public static EventResponse requestTrackUrls(final Context context, List<String> reportUrls) {
        if (null == reportUrls) {
            return null;
        }
        EventResponse.Builder result = new EventResponse.Builder();
        for (String url : reportUrls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            EventResponse response = ReportUtils.requestTrackUrl(context, url);
            if (!response.isConnect()) {//未连通则再次提交一次
                response = ReportUtils.requestTrackUrl(context, url);
            }
            result.add(response);
        }
        return result.build();
    }
}
