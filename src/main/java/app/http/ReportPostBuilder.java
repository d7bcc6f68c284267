package app.http;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * Builds the body of a stats upload (HttpPoster.SendTask) as a form: app (package name), then
 * type (or file, for a cached line file) and events (a JSON array of the lines). An empty
 * string means nothing to send. (Guess: the callers give only the builders' names; the body is
 * sent as plain text, so the encrypt index is not used here.)
 */
public class ReportPostBuilder {

    public static String buildEventPostData(Context context, int index, String content) {
        return build(context, Constants.typeKey, Constants.instantLogKey, Collections.singletonList(content));
    }

    public static String buildCachedEventsPostData(Context context, String fileName, int index) {
        List<String> lines = CacheFileHelper.getInstance(context).readLines(fileName);
        return lines.isEmpty() ? "" : build(context, Constants.fileKey, fileName, lines);
    }

    public static String buildResTimePostData(Context context, int index) {
        List<String> lines = CacheFileHelper.getInstance(context).readLines(Constants.trafficKey);
        return lines.isEmpty() ? "" : build(context, Constants.typeKey, Constants.trafficLogKey, lines);
    }

    public static String buildPayloadPostData(Context context, int index, String content) {
        return build(context, Constants.typeKey, Constants.crashLogKey, Collections.singletonList(content));
    }

    public static String buildPostDataByType(Context context, String type, int index) {
        return build(context, Constants.typeKey, type, null);
    }

    public static String buildFullPostData(Context context, int index) {
        return build(context, Constants.typeKey, Constants.traceCountKey, null);
    }

    private static String build(Context context, String name, String value, List<String> events) {
        try {
            String form = "app=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
                    + "&" + name + "=" + URLEncoder.encode(value, "UTF-8");
            if (events != null) {
                form += "&events=" + URLEncoder.encode(new JSONArray(events).toString(), "UTF-8");
            }
            return form;
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
