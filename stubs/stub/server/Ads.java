package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's own ad server (com.bc.loader.CloverApi and the feed's BCHYSDKWrapper).
 * POST /ad/request with JSON {requestId, posId, adType, count, ...}: the ads of ads.json whose
 * pos_id is the request's posId, else those with pos_id "*", at most count, each with a fresh uuid
 * and 127.0.0.1:8642 in its URLs replaced by this server's address; answered
 * {isSucceed, requestId, errCode, errMsg, adInfoList}, a failure with errCode "112" when none fits.
 * POST /ad/event with JSON {appId, event, params}: stored in ad-events.json of the store directory.
 * Images and landing pages of the ads are plain files under /download/.
 * POST /new_cfg: the mediation config of mediation.json, see config.
 * POST /ad/details: the app-details query (AES), answered from the ads' "app_details", see details.
 */
class Ads {

    /** The app's ConfigLoader key prefixes (placeholders in the app, by mode type); the key is prefix + app key. */
    static final String[] CONFIG_KEY_PREFIXES = {"YOUR_CONFIG_KEY_PREFIX_1", "YOUR_CONFIG_KEY_PREFIX_2"};

    static void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().equals("/new_cfg")) {
            byte[] out = config(StubServer.readAll(ex.getRequestBody()));
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(out == null ? 403 : 200, out == null ? -1 : out.length);
            try (OutputStream o = ex.getResponseBody()) {
                if (out != null) o.write(out);
            }
            return;
        }
        if (ex.getRequestURI().getPath().equals("/ad/details")) {
            byte[] out = details(StubServer.readAll(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Host"));
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(out == null ? 400 : 200, out == null ? -1 : out.length);
            try (OutputStream o = ex.getResponseBody()) {
                if (out != null) o.write(out);
            }
            return;
        }
        Object answer;
        int status = 200;
        try {
            String body = new String(StubServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, Object> json = body.trim().startsWith("{") ? (Map<String, Object>) StubServer.parse(body) : new LinkedHashMap<>();
            if (ex.getRequestURI().getPath().equals("/ad/request")) answer = request(json, ex.getRequestHeaders().getFirst("Host"));
            else if (ex.getRequestURI().getPath().equals("/ad/event")) answer = event(json);
            else { status = 404; answer = StubServer.error(404, "no such path"); }
        } catch (Exception e) {
            answer = StubServer.error(1, String.valueOf(e));
        }
        byte[] out = StubServer.json(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    static Object request(Map<String, Object> q, String host) throws IOException {
        String pos = String.valueOf(q.get("posId"));
        int count = q.get("count") instanceof Number && ((Number) q.get("count")).intValue() > 0 ? ((Number) q.get("count")).intValue() : 1;
        List<Object> ads = new ArrayList<>();
        for (String want : new String[]{pos, "*"}) {
            for (Object o : StubServer.data("ads.json")) {
                if (ads.size() < count && want.equals(((Map) o).get("pos_id"))) ads.add(ownAddress((Map) o, host));
            }
            if (!ads.isEmpty()) break;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("isSucceed", !ads.isEmpty());
        answer.put("requestId", q.containsKey("requestId") ? q.get("requestId") : UUID.randomUUID().toString());
        answer.put("errCode", ads.isEmpty() ? "112" : "");
        answer.put("errMsg", ads.isEmpty() ? "no ad for " + pos : "");
        answer.put("adInfoList", ads);
        return answer;
    }

    static synchronized Object event(Map<String, Object> q) throws IOException {
        Map<String, Object> entry = new LinkedHashMap<>(q);
        entry.put("time", System.currentTimeMillis());
        List<Object> all = StubServer.stored("ad-events.json");
        all.add(entry);
        StubServer.store("ad-events.json", all);
        return StubServer.ok(null);
    }

    /**
     * The mediation config (BcInitializer.requestConfig): the request is RC4 with prefix + app key;
     * the first of mediation.json's {app_key, config} whose key (with either prefix) opens it to
     * JSON gets its config, RC4 with the same key. Null (403) when none does.
     */
    static byte[] config(byte[] request) throws IOException {
        for (Object o : StubServer.data("mediation.json")) {
            Map app = (Map) o;
            for (String prefix : CONFIG_KEY_PREFIXES) {
                String key = prefix + (app.get("app_key") == null ? "" : app.get("app_key"));
                byte[] plain = rc4(key, request);
                if (plain == null) continue;
                try {
                    if (StubServer.parse(new String(plain, StandardCharsets.UTF_8)) instanceof Map) {
                        return rc4(key, StubServer.json(app.get("config")).getBytes(StandardCharsets.UTF_8));
                    }
                } catch (RuntimeException notJson) {
                    // another key
                }
            }
        }
        return null;
    }

    /** The app's CryptoManager key (a placeholder in the app, AES/ECB/PKCS5 on its UTF-8 bytes). */
    static final String DETAILS_KEY = "YOUR_CRYPTO_KEY_";

    /**
     * The app-details query (AppDetailQueryHelper): the AES request {packages:[pkg], ...}; for each
     * package, the "app_details" of the ad in ads.json whose down_pkg_name it is, answered AES
     * {errno:"0", errmsg, data:{pkg: details}} (errno "1" when none fits); null when the request doesn't open.
     */
    static byte[] details(byte[] request, String host) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            javax.crypto.spec.SecretKeySpec key = new javax.crypto.spec.SecretKeySpec(DETAILS_KEY.getBytes(StandardCharsets.UTF_8), "AES");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key);
            Map q = (Map) StubServer.parse(new String(cipher.doFinal(request), StandardCharsets.UTF_8));
            Map<String, Object> data = new LinkedHashMap<>();
            for (Object pkg : (List) q.get("packages")) {
                for (Object o : StubServer.data("ads.json")) {
                    if (pkg.equals(((Map) o).get("down_pkg_name")) && ((Map) o).get("app_details") != null) {
                        data.put(String.valueOf(pkg), ownAddress((Map) o, host).get("app_details"));
                    }
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("errno", data.isEmpty() ? "1" : "0");
            answer.put("errmsg", data.isEmpty() ? "no details for " + q.get("packages") : "");
            answer.put("data", data);
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(StubServer.json(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] rc4(String key, byte[] data) {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RC4");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "RC4"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    static Map<String, Object> ownAddress(Map<String, Object> ad, String host) {
        Map<String, Object> copy = (Map<String, Object>) StubServer.parse(StubServer.json(ad)
                .replace("http://127.0.0.1:8642/", "http://" + host + "/"));
        copy.put("uuid", UUID.randomUUID().toString());
        return copy;
    }
}
