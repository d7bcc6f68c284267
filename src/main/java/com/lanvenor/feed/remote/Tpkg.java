package com.lanvenor.feed.remote;

import android.content.Context;

import com.bc.datalayer.api.Urls;
import com.google.gson.Gson;
import com.lanvenor.feed.common.basic.Hosts;
import com.lanvenor.feed.common.http.HTTPHelper;
import com.lanvenor.stroke.common.http.HttpResponse;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.log.Logger;

/**
 * Uploads the events TrackerHttp queued as one package: a signed POST (HTTPHelper: t, syn,
 * sign = md5(sorted params + Hosts.HTTP_SIGN_KEY)) of the JSON {app_id, channel, events[]} to
 * PATH on the Hosts.API hosts, then Hosts.API0; the sent events are dropped after a 2xx reply.
 * The path and body shape are not known from the code and were chosen here; the hosts go through
 * Urls.toStubServer.
 */
public class Tpkg {

    public static final String TAG = "Tpkg";
    public static final String PATH = "tracker/tpkg";

    public final Context mContext;

    public Tpkg(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void request() {
        List<Map<String, Object>> events;
        synchronized (TrackerHttp.LOCK) {
            events = TrackerHttp.read(mContext);
        }
        if (events.isEmpty()) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("app_id", Hosts.APP_ID);
        body.put("channel", Hosts.CHANNEL);
        body.put("events", events);
        byte[] bytes = new Gson().toJson(body).getBytes(Charset.forName("UTF-8"));

        HttpResponse result = post(Hosts.API, bytes);
        if (!result.hasCode(0)) {
            result = post(Hosts.API0, bytes);
        }
        Logger.info(TAG, "request events:" + events.size() + " result:" + result);
        if (result.hasCode(0)) {
            synchronized (TrackerHttp.LOCK) {
                List<Map<String, Object>> now = TrackerHttp.read(mContext);
                List<Map<String, Object>> rest = new ArrayList<>(now);
                for (Map<String, Object> sent : events) {
                    rest.remove(sent);
                }
                TrackerHttp.write(mContext, rest);
            }
        }
    }

    private HttpResponse post(String[] hosts, byte[] bytes) {
        HTTPHelper helper = new HTTPHelper(mContext);
        helper.setHosts(toStub(hosts));
        helper.setPath(PATH);
        helper.putQueryParameter("app_id", Hosts.APP_ID);
        helper.putQueryParameter("channel", Hosts.CHANNEL);
        helper.setSignKey(Hosts.HTTP_SIGN_KEY);
        helper.setRequestBody(bytes);
        return helper.post();
    }

    private static String[] toStub(String[] hosts) {
        if (hosts == null) {
            return null;
        }
        String[] result = new String[hosts.length];
        for (int i = 0; i < hosts.length; i++) {
            String host = hosts[i] == null ? "" : hosts[i].trim();
            result[i] = Urls.toStubServer(host.startsWith("http") ? host : "http://" + host);
        }
        return result;
    }
}
