package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the sign-in passport (app.uac.UacRequestHelper, paths /uc/v1/api/...), served by
 * StubServer. Accounts are kept in accounts.json, SMS codes in active-codes.json (store directory):
 * the code that get_active_code would text to the phone is only stored there. The replies are flat
 * JSON objects as app.uac.model.ApiResponse reads them: code 0 is success, 20 an unknown token
 * (the app takes it as signed out). Guesses, the callers name none: the other codes (1 missing
 * field, 2 wrong account or password, 3 wrong SMS code, 4 phone bound to another account), a new
 * account's nick name ("user" and the phone's last four digits), a code sign-in with an unknown
 * phone registering it. Passwords are compared as the app sends them (hashed). No app id or key is
 * checked. The image code is not served. The avatar upload (multipart: the token field and the
 * file) stores the file under the store's download/, which StubServer serves at /download/NAME,
 * and answers that address (this server's, as the caller reached it) as avatarUrl.
 */
class Passport {

    static final SecureRandom RANDOM = new SecureRandom();

    /** A JSON request body as flat fields; the fields of an inner object (req, dev) are taken up too. */
    static Map<String, String> fields(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        Object json;
        try {
            json = StubServer.parse(body);
        } catch (RuntimeException e) {
            return m;
        }
        for (Object e : ((Map) json).entrySet()) {
            Object v = ((Map.Entry) e).getValue();
            m.put(String.valueOf(((Map.Entry) e).getKey()), v == null ? "" : String.valueOf(v));
            if (v instanceof Map) {
                for (Object inner : ((Map) v).entrySet()) {
                    Object iv = ((Map.Entry) inner).getValue();
                    if (!(iv instanceof Map)) m.put(String.valueOf(((Map.Entry) inner).getKey()), iv == null ? "" : String.valueOf(iv));
                }
            }
        }
        return m;
    }

    /**
     * The oversea account server (com.bc.account ApiService, paths /account/...) on the same
     * accounts: replies {code: "0", msg, data}, sign-in data {uid, token, expirein (30 days on,
     * guess), account}, user info {accountid, nickname, logourl, phone}. An unknown token is code
     * "20" as on the passport. The avatar upload is not served.
     */
    static synchronized Object account(String path, Map<String, String> q) throws Exception {
        List<Object> accounts = StubServer.stored("accounts.json");
        Map r;
        switch (path.substring("/account/".length())) {
            case "login": r = login(accounts, q); break;
            case "thirdparty_login":
                q.put("tappname", q.get("type"));
                q.put("tcode", q.get("openid"));
                r = authByOther(accounts, q);
                break;
            case "userinfo": r = signedIn(accounts, "get_user_info", q); break;
            case "update_userinfo":
                q.put("type", "1");
                q.put("value", q.get("nickname"));
                r = signedIn(accounts, "update_user_info", q);
                break;
            case "logout": r = signedIn(accounts, "logout", q); break;
            default: r = reply(404, "no such path");
        }
        StubServer.store("accounts.json", accounts);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", String.valueOf(r.get("code")));
        answer.put("msg", r.get("msg"));
        if (Integer.valueOf(0).equals(r.get("code")) && r.containsKey("uid")) {
            Map<String, Object> data = new LinkedHashMap<>();
            if (r.containsKey("token")) {
                data.put("uid", String.valueOf(r.get("uid")));
                data.put("token", r.get("token"));
                data.put("expirein", String.valueOf(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
                data.put("account", r.containsKey("account") ? r.get("account") : r.get("phone"));
            } else {
                data.put("accountid", String.valueOf(r.get("uid")));
                data.put("nickname", r.get("nickName"));
                data.put("logourl", r.get("avatarUrl"));
                data.put("phone", r.get("phone"));
            }
            answer.put("data", data);
        }
        return answer;
    }

    static synchronized Object handle(String path, Map<String, String> q) throws Exception {
        List<Object> accounts = StubServer.stored("accounts.json");
        Map answer;
        switch (path.substring("/uc/v1/api/".length())) {
            case "get_active_code": answer = sendCode(q); break;
            case "quick_register": answer = loginByCode(accounts, null, q.get("active_code"), q); break;
            case "login_by_code": answer = loginByCode(accounts, q.get("phone"), q.get("active_code"), q); break;
            case "login": answer = login(accounts, q); break;
            case "auth_by_other": answer = authByOther(accounts, q); break;
            case "find_pwd": answer = findPwd(accounts, q); break;
            default: answer = signedIn(accounts, path.substring("/uc/v1/api/".length()), q);
        }
        StubServer.store("accounts.json", accounts);
        return answer;
    }

    /** The avatar upload: the account is the one whose session has the token field. */
    static synchronized void upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(StubServer.readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        String token = null, file = null;
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9), -1)) {
            int at = part.indexOf("\r\n\r\n");
            if (at < 0 || part.length() < at + 6) continue;
            String content = part.substring(at + 4, part.length() - 2);
            if (part.substring(0, at).contains("filename=")) file = content;
            else if (part.substring(0, at).contains("name=\"token\"")) token = content;
        }
        List<Object> accounts = StubServer.stored("accounts.json");
        Map account = null;
        for (Object a : accounts) {
            if (findIn((List<Object>) ((Map) a).get("sessions"), "token", token) != null) account = (Map) a;
        }
        Map answer;
        if (account == null) answer = reply(20, "token is invalid");
        else if (file == null) answer = reply(1, "no file");
        else {
            String name = "avatar-" + account.get("uid") + "-" + System.currentTimeMillis() + ".jpg";
            File dir = new File(StubServer.storeDir(), "download");
            dir.mkdirs();
            Files.write(new File(dir, name).toPath(), file.getBytes(StandardCharsets.ISO_8859_1));
            answer = reply(0, "ok");
            answer.put("avatarUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/download/" + name);
        }
        byte[] out = StubServer.json(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /** Stores a new six-digit code for the phone and action, in place of the one sent before. */
    static Map sendCode(Map<String, String> q) throws Exception {
        String phone = q.get("phone");
        if (empty(phone)) return reply(1, "phone is empty");
        List<Object> codes = StubServer.stored("active-codes.json");
        codes.removeIf(c -> phone.equals(((Map) c).get("phone")) && String.valueOf(q.get("action")).equals(((Map) c).get("action")));
        Map<String, Object> code = new LinkedHashMap<>();
        code.put("phone", phone);
        code.put("action", String.valueOf(q.get("action")));
        code.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        code.put("time", System.currentTimeMillis());
        codes.add(code);
        StubServer.store("active-codes.json", codes);
        return reply(0, "ok");
    }

    /** Takes the stored code (for the phone when one is given) and gives back its phone, or null. */
    static String useCode(String phone, String activeCode) throws Exception {
        if (empty(activeCode)) return null;
        List<Object> codes = StubServer.stored("active-codes.json");
        for (Object o : codes) {
            Map c = (Map) o;
            if (activeCode.equals(c.get("code")) && (phone == null || phone.equals(c.get("phone")))) {
                codes.remove(o);
                StubServer.store("active-codes.json", codes);
                return (String) c.get("phone");
            }
        }
        return null;
    }

    static Map loginByCode(List<Object> accounts, String phone, String activeCode, Map<String, String> q) throws Exception {
        String codePhone = useCode(phone, activeCode);
        if (codePhone == null) return reply(3, "wrong active code");
        Map account = findIn(accounts, "phone", codePhone);
        if (account == null) {
            account = newAccount(accounts);
            account.put("phone", codePhone);
            account.put("nickName", "user" + codePhone.substring(Math.max(0, codePhone.length() - 4)));
        }
        return session(account, q);
    }

    static Map login(List<Object> accounts, Map<String, String> q) {
        String name = q.get("account");
        Map account = empty(name) ? null : findIn(accounts, "account", name);
        if (account == null && !empty(name)) account = findIn(accounts, "phone", name);
        if (account == null || empty((String) account.get("pwd")) || !account.get("pwd").equals(q.get("pwd"))) {
            return reply(2, "wrong account or password");
        }
        return session(account, q);
    }

    static Map authByOther(List<Object> accounts, Map<String, String> q) {
        if (empty(q.get("tappname")) || empty(q.get("tcode"))) return reply(1, "no third-party code");
        String third = q.get("tappname") + ":" + q.get("tcode");
        Map account = findIn(accounts, "thirdInfo", third);
        if (account == null) {
            account = newAccount(accounts);
            account.put("thirdInfo", third);
            account.put("nickName", q.get("tappname") + account.get("uid"));
        }
        return session(account, q);
    }

    static Map findPwd(List<Object> accounts, Map<String, String> q) throws Exception {
        String phone = useCode(q.get("phone"), q.get("active_code"));
        if (phone == null) return reply(3, "wrong active code");
        Map account = findIn(accounts, "phone", phone);
        if (account == null) return reply(2, "no such account");
        account.put("pwd", q.get("pwd"));
        return reply(0, "ok");
    }

    /** The requests that carry uid and token: refused with 20 when the token is not the user's. */
    static Map signedIn(List<Object> accounts, String name, Map<String, String> q) throws Exception {
        Map account = findIn(accounts, "uid", q.get("uid"));
        Map session = account == null ? null : findIn((List<Object>) account.get("sessions"), "token", q.get("token"));
        if (session == null) return reply(20, "token is invalid");
        switch (name) {
            case "get_user_info": return user(reply(0, "ok"), account);
            case "update_user_info":
                if ("1".equals(q.get("type"))) account.put("nickName", q.get("value"));
                else if ("2".equals(q.get("type"))) account.put("avatarUrl", q.get("value"));
                else return reply(1, "unknown type");
                return user(reply(0, "ok"), account);
            case "bind_phone": {
                String phone = useCode(q.get("phone"), q.get("active_code"));
                if (phone == null) return reply(3, "wrong active code");
                Map other = findIn(accounts, "phone", phone);
                if (other != null && other != account) return reply(4, "phone is bound to another account");
                account.put("phone", phone);
                return user(reply(0, "ok"), account);
            }
            case "set_pwd":
                if (!empty((String) account.get("pwd")) && !account.get("pwd").equals(q.get("old_pwd"))) return reply(2, "wrong password");
                account.put("pwd", q.get("new_pwd"));
                return reply(0, "ok");
            case "check_pwd":
                return account.get("pwd") != null && account.get("pwd").equals(q.get("pwd")) ? reply(0, "ok") : reply(2, "wrong password");
            case "refresh_token": {
                session.put("token", newToken());
                Map r = reply(0, "ok");
                r.put("token", session.get("token"));
                r.put("uid", account.get("uid"));
                return r;
            }
            case "get_online_devices": {
                Map r = reply(0, "ok");
                List<Object> devices = new ArrayList<>();
                for (Object s : (List<Object>) account.get("sessions")) {
                    Map<String, Object> d = new LinkedHashMap<>((Map<String, Object>) s);
                    d.remove("token");
                    devices.add(d);
                }
                r.put("devices", devices);
                return r;
            }
            case "logout":
                ((List<Object>) account.get("sessions")).remove(session);
                return reply(0, "ok");
            default: return reply(404, "no such path");
        }
    }

    /** A new session (token and device) on the account: the sign-in reply with the user's fields. */
    static Map session(Map account, Map<String, String> q) {
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("token", newToken());
        session.put("m1", q.getOrDefault("m1", ""));
        session.put("dev_name", q.getOrDefault("dev_name", ""));
        session.put("dev_os", q.getOrDefault("dev_os", ""));
        session.put("time", System.currentTimeMillis());
        ((List<Object>) account.get("sessions")).add(session);
        Map r = user(reply(0, "ok"), account);
        r.put("token", session.get("token"));
        return r;
    }

    static Map newAccount(List<Object> accounts) {
        long uid = 10001;
        for (Object a : accounts) uid = Math.max(uid, Long.parseLong(String.valueOf(((Map) a).get("uid"))) + 1);
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("uid", uid);
        account.put("sessions", new ArrayList<>());
        accounts.add(account);
        return account;
    }

    /** The user's fields that are set, under ApiResponse's names. */
    static Map user(Map r, Map account) {
        r.put("uid", account.get("uid"));
        for (String k : new String[]{"account", "phone", "nickName", "realName", "avatarUrl", "thirdInfo"}) {
            if (account.get(k) != null) r.put(k, account.get(k));
        }
        r.put("userStatus", 0);
        r.put("userType", 0);
        return r;
    }

    static Map findIn(List<Object> list, String field, String value) {
        if (list == null || value == null) return null;
        for (Object o : list) {
            if (value.equals(String.valueOf(((Map) o).get(field)))) return (Map) o;
        }
        return null;
    }

    static Map reply(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
