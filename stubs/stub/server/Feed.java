package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in server's news feed (com.hs.feed ApiService) and its data tracker (com.lanvenor Tpkg).
 * GET /feed/config: the channels of feed-channels.json. GET /feed/stream?chKey&trigger&openudid:
 * the channel's items of feed-news.json (field "channel"), PAGE at a time, its links (article,
 * cover images) on this server as the caller reached it; a "load_more" gives the
 * device the next page after the last one it got, any other trigger starts over at the first.
 * POST /feed/re and /feed/rd: the body is AES.buildCipherBody's text (AES/CBC/PKCS5, key and the
 * query's nonce cut or zero-padded to 16 bytes, Base64), decrypted and stored in feed-events.json
 * and feed-dislikes.json. GET /feed/article/ID: the item's page. POST /tracker/tpkg?app_id&channel&t
 * &syn&sign: sign = md5(sorted k=v of the other params + sign key), body {app_id, channel,
 * events[]}, stored in tracker.json with the sign's check.
 */
public class Feed {

    public static final int PAGE = 3;
    /** The app's placeholder keys: EventReporter's AES key and TrackerStatAgent's sign key. */
    static final String AES_KEY = "YOUR_AES_KEY";
    static final String TRACKER_SIGN_KEY = "YOUR_SIGN_KEY";

    static final Map<String, Integer> cursors = new LinkedHashMap<>();

    static boolean serves(String path) {
        return path.startsWith("/feed/") || path.equals("/tracker/tpkg");
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Object answer;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> q = StubServer.params(ex.getRequestURI().getRawQuery());
            String body = new String(StubServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (path.startsWith("/feed/article/")) {
                answer = article(path.substring(14));
                type = "text/html; charset=utf-8";
            } else if (path.equals("/feed/config")) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("language", "zh");
                data.put("channels", StubServer.data("feed-channels.json"));
                answer = reply(data);
            } else if (path.equals("/feed/stream")) {
                answer = stream(q, ex);
            } else if (path.equals("/feed/re") || path.equals("/feed/rd")) {
                answer = report(path.endsWith("rd") ? "feed-dislikes.json" : "feed-events.json", q, body);
            } else if (path.equals("/tracker/tpkg")) {
                answer = tpkg(q, body);
            } else {
                answer = StubServer.error(404, "no such path");
            }
        } catch (Exception e) {
            answer = reply(null);
            ((Map) answer).put("ret", "1");
            ((Map) answer).put("msg", String.valueOf(e));
        }
        byte[] out = (answer instanceof String ? (String) answer : StubServer.json(answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    static Map<String, Object> reply(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", "0");
        m.put("msg", "ok");
        m.put("data", data);
        return m;
    }

    /** One page of the channel's items; article_url points at this server as the caller reached it. */
    static synchronized Object stream(Map<String, String> q, HttpExchange ex) throws IOException {
        String channel = q.get("chKey");
        List<Object> items = new ArrayList<>();
        for (Object o : StubServer.data("feed-news.json")) {
            if (String.valueOf(((Map) o).get("channel")).equals(channel)) items.add(o);
        }
        String key = q.get("openudid") + "/" + channel;
        int page = "load_more".equals(q.get("trigger")) && cursors.containsKey(key) ? cursors.get(key) + 1 : 0;
        cursors.put(key, page);
        List<Object> data = new ArrayList<>();
        String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        for (Object o : items.subList(Math.min(items.size(), page * PAGE), Math.min(items.size(), (page + 1) * PAGE))) {
            Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) o);
            item.put("article_url", String.valueOf(item.get("article_url")).replace("http://127.0.0.1:8642/", host));
            List<Object> images = new ArrayList<>();
            for (Object image : item.get("cover_image_list") == null ? new ArrayList<>() : (List<Object>) item.get("cover_image_list")) {
                Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) image);
                copy.put("url", String.valueOf(copy.get("url")).replace("http://127.0.0.1:8642/", host));
                images.add(copy);
            }
            item.put("cover_image_list", images);
            data.add(item);
        }
        Map<String, Object> answer = reply(data);
        answer.put("req_id", "r" + System.nanoTime());
        answer.put("exp_ids", "e1");
        return answer;
    }

    static String article(String id) throws IOException {
        for (Object o : StubServer.data("feed-news.json")) {
            Map item = (Map) o;
            if (id.equals(item.get("item_id"))) {
                return "<html><head><title>" + item.get("title") + "</title></head><body><h1>" + item.get("title")
                        + "</h1><p>" + item.get("source") + "</p><p>" + item.get("n_abstract") + "</p></body></html>";
            }
        }
        return "<html><body>no such article</body></html>";
    }

    /** Decrypts the report with the query's nonce and stores its fields. */
    static synchronized Object report(String store, Map<String, String> q, String body) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(to16(AES_KEY), "AES"), new IvParameterSpec(to16(q.get("nonce"))));
        String json = new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
        Map<String, Object> entry = new LinkedHashMap<>((Map<String, Object>) StubServer.parse(json));
        entry.put("time", System.currentTimeMillis());
        List<Object> all = StubServer.stored(store);
        all.add(entry);
        StubServer.store(store, all);
        return reply(null);
    }

    static byte[] to16(String text) {
        return Arrays.copyOf((text == null ? "" : text).getBytes(StandardCharsets.UTF_8), 16);
    }

    /** Stores the package's events with whether the query's sign checks out. */
    static synchronized Object tpkg(Map<String, String> q, String body) throws Exception {
        Map<String, String> signed = new TreeMap<>(q);
        String sign = signed.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue());
        Map<String, Object> entry = new LinkedHashMap<>((Map<String, Object>) StubServer.parse(body));
        entry.put("sign", sign);
        entry.put("sign_ok", StubServer.md5(sb + TRACKER_SIGN_KEY).equalsIgnoreCase(String.valueOf(sign)));
        entry.put("time", System.currentTimeMillis());
        List<Object> all = StubServer.stored("tracker.json");
        all.add(entry);
        StubServer.store("tracker.json", all);
        return reply(null);
    }
}
