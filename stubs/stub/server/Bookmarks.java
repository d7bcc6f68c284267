package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's bookmark sync (the browser's BookmarkSyncManager), bookmarks kept per
 * account in bookmarks.json of the store directory: {bind_id, version, bookmarks: [{title, url,
 * folder}]}. Calls are signed md5(bind_id + time + StubServer.SIGN_SECRET), like the binding.
 * POST /mpage/page/check_bookmark_update (form bind_id, sign, version, time): the account's version
 * and the signed address of its bookmark list. GET /mpage/page/bookmark_list?bind_id&time&sign:
 * that list. POST /mpage/page/bookmark_save?bind_id&sign&time with JSON {bookmarks: [...]}: adds
 * those not kept yet (same url in the same folder) and answers the new version and the address.
 */
class Bookmarks {

    static void handle(HttpExchange ex) throws IOException {
        Object answer;
        try {
            Map<String, String> q = StubServer.params(ex.getRequestURI().getRawQuery());
            String body = new String(StubServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            if (!path.endsWith("/bookmark_save")) q.putAll(StubServer.params(body));
            String id = q.get("bind_id");
            if (id == null || !StubServer.md5(id + q.get("time") + StubServer.SIGN_SECRET).equalsIgnoreCase(String.valueOf(q.get("sign")))) {
                answer = StubServer.error(3, "bad sign");
            } else if (path.endsWith("/check_bookmark_update")) {
                answer = StubServer.ok(state(account(id)));
            } else if (path.endsWith("/bookmark_list")) {
                answer = StubServer.ok(account(id).get("bookmarks"));
            } else if (path.endsWith("/bookmark_save")) {
                answer = save(id, (List<Object>) ((Map) StubServer.parse(body)).get("bookmarks"));
            } else {
                answer = StubServer.error(404, "no such path");
            }
        } catch (Exception e) {
            answer = StubServer.error(1, String.valueOf(e));
        }
        byte[] out = StubServer.json(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /** The account's entry of bookmarks.json, a new empty one (version 0) when it has none. */
    static Map<String, Object> account(String id) throws IOException {
        for (Object o : StubServer.stored("bookmarks.json")) {
            if (id.equals(((Map) o).get("bind_id"))) return (Map<String, Object>) o;
        }
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("bind_id", id);
        account.put("version", 0);
        account.put("bookmarks", new ArrayList<>());
        return account;
    }

    static Map<String, Object> state(Map<String, Object> account) throws Exception {
        String id = (String) account.get("bind_id"), time = String.valueOf(System.currentTimeMillis());
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("version", account.get("version"));
        state.put("url", "/mpage/page/bookmark_list?bind_id=" + id + "&time=" + time
                + "&sign=" + StubServer.md5(id + time + StubServer.SIGN_SECRET));
        return state;
    }

    static synchronized Object save(String id, List<Object> posted) throws Exception {
        if (posted == null) return StubServer.error(2, "no bookmarks");
        Map<String, Object> account = account(id);
        List<Object> kept = (List<Object>) account.get("bookmarks");
        for (Object p : posted) {
            Map b = (Map) p;
            boolean known = false;
            for (Object k : kept) {
                known |= String.valueOf(((Map) k).get("url")).equals(String.valueOf(b.get("url")))
                        && String.valueOf(((Map) k).get("folder")).equals(String.valueOf(b.get("folder")));
            }
            if (!known && b.get("url") != null) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("title", b.get("title"));
                entry.put("url", b.get("url"));
                entry.put("folder", b.get("folder") != null ? b.get("folder") : "");
                kept.add(entry);
            }
        }
        account.put("version", ((Number) account.get("version")).longValue() + 1);
        List<Object> all = StubServer.stored("bookmarks.json");
        all.removeIf(o -> id.equals(((Map) o).get("bind_id")));
        all.add(account);
        StubServer.store("bookmarks.json", all);
        return StubServer.ok(state(account));
    }
}
