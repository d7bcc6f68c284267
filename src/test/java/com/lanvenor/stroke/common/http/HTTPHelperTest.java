/*
 * Exercises HTTPHelper, built by HttpRequests, against a local HttpServer bound to a free port on
 * 127.0.0.1. The handler records each request's path, raw query and body as three entries in seen.
 * It answers 200 "pong" only for /api/report and 404 "missing" for any other path. The tests cover
 * a signed POST whose query and body reach the server, failover from a refused host to the working
 * one, and a round trip of encryptToBase64 through ParamDecryptor.decrypt. The server is started
 * before and stopped after each test, so seen starts empty every time.
 */
package com.lanvenor.stroke.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HTTPHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each request adds three entries, so request n's path is at 3n; the handler runs on a server
     * thread, hence the synchronized adds.
     */
    private final List<String> seen = new ArrayList<>(); // path, raw query, body of each request
    private HttpServer server;
    private String host;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (seen) {
                seen.add(exchange.getRequestURI().getPath());
                seen.add(exchange.getRequestURI().getRawQuery());
                seen.add(new String(body, StandardCharsets.UTF_8));
            }
            // Only /api/report counts as found; the failover test asks for another path to get a
            // 404.
            boolean ok = exchange.getRequestURI().getPath().equals("/api/report");
            byte[] reply = (ok ? "pong" : "missing").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 404, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
        // host is host:port without a scheme, the form createWithHosts takes.
        host = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postSendsSignedQueryAndBodyAndKeepsReply() throws Exception {
        HTTPHelper helper = HttpRequests.createWithHosts(context, new String[]{host}, "api/report");
        HttpRequests.addCommonParams(context, helper, "ch7", "upload", "3", null);
        helper.setPostBody("hello".getBytes(StandardCharsets.UTF_8));
        helper.setSignKey("K");

        HttpResponse resp = helper.post();

        // resp.toString() is the failure message, so a failing code is shown with the response.
        assertTrue(resp.toString(), resp.hasCode(0));
        assertEquals("pong", new String(helper.getResponseBody(), StandardCharsets.UTF_8));
        assertEquals("/api/report", seen.get(0));
        assertEquals("hello", seen.get(2));
        Map<String, String> query = parseQuery(seen.get(1));
        // LinkedHashMap keeps the order the pairs were sent in, so this checks the order too, with
        // sign last.
        assertEquals("[m1, n, ch, method, pver, t, syn, sign]", query.keySet().toString());
        assertEquals(HttpRequests.encodeAppKey(context), query.get("m1"));
        assertEquals("ch7", query.get("ch"));
        assertEquals("upload", query.get("method"));
        assertEquals("3", query.get("pver"));
        // sign = md5 hex of the other pairs sorted by key as k=v, then the sign key
        String sign = query.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(query).entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        text.append("K");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
    }

    @Test
    public void refusedHostFailsOverAndErrorStatusGives1000PlusCode() throws Exception {
        int closedPort;
        // Binding a free port and closing it at once gives a port that is very likely to refuse
        // connections.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        String refused = "127.0.0.1:" + closedPort;
        HTTPHelper helper = HttpRequests.createWithHosts(context, new String[]{refused, host}, "api/other");

        HttpResponse resp = helper.post();

        // The 404 from the second host comes back as code 1404, which is 1000 plus the HTTP
        // status.
        assertTrue(resp.toString(), resp.hasCode(1404));
        assertEquals(host, helper.getLastHost());
        // The refused host never reached the server, so the first recorded request is the working
        // host's one.
        assertEquals("/api/other", seen.get(0));
    }

    @Test
    public void encryptedParamRoundTrips() {
        String key = "0123456789abcdef";
        String iv = "fedcba9876543210";
        // Mixing CJK and ASCII text checks that the round trip keeps UTF-8 intact.
        String sealed = HttpRequests.encryptToBase64("城市 weather 42", key, iv);

        // The sealed text must be non-empty and on a single line, so it can be used as one
        // parameter value.
        assertFalse(sealed.isEmpty() || sealed.contains("\n"));
        assertEquals("城市 weather 42", ParamDecryptor.decrypt(sealed, key, iv));
        // Input that is not Base64 decrypts to an empty string instead of throwing.
        assertEquals("", ParamDecryptor.decrypt("not*base64", key, iv));
    }

    /**
     * Splits on '&' and on each pair's first '=', URL-decoding both parts; every pair must contain
     * '=', and a key seen twice keeps its last value.
     */
    private static Map<String, String> parseQuery(String raw) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1; the stream is not closed here.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
