/*
 * Sends a POST to a list of hosts in turn and keeps the response body of the last attempt. post
 * creates a fresh HttpContext, and sendToHosts walks the hosts calling sendToHost, which builds a
 * signed query URL and calls sendOnce. sendOnce uses performRequest to follow redirects by hand,
 * then reads the body on a 2xx status or turns the status or exception into an HttpResponse code.
 * Connection failures move on to the next host, and connect failures or timeouts are retried once
 * through a proxy. Setters, parameters and signKey should be set before post, and getResponseBody
 * and getLastHost read the context that the latest post left behind.
 */
package com.lanvenor.stroke.common.http;

import android.content.Context;
import android.net.Uri;

import com.lanvenor.stroke.common.util.LogUtil;
import com.lanvenor.stroke.common.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class HTTPHelper {

    /**
     * Holds one finished request chain: the open connection, its streams and the final status
     * line. performRequest fills it, sendOnce reads it, and releaseResources closes its resources
     * and clears its fields.
     */
    private static class HttpExchange {
        public HttpURLConnection connection = null;

        public OutputStream outputStream = null;

        public InputStream inputStream = null;

        public String message = null;

        public int statusCode = -1;

        public static int getStatusCode(HttpExchange exchange) {
            return exchange.statusCode;
        }

        public static HttpURLConnection getConnection(HttpExchange exchange) {
            return exchange.connection;
        }

        public static String getMessage(HttpExchange e) {
            return e.message;
        }

        public static InputStream getInputStream(HttpExchange exchange) {
            return exchange.inputStream;
        }

        public static OutputStream getOutputStream(HttpExchange exchange) {
            return exchange.outputStream;
        }

        public static int setStatusCode(HttpExchange exchange, int statusCode) {
            exchange.statusCode = statusCode;
            return exchange.statusCode;
        }

        public static InputStream setInputStream(HttpExchange exchange, InputStream inputStream) {
            exchange.inputStream = inputStream;
            return exchange.inputStream;
        }

        public static OutputStream setOutputStream(HttpExchange e, OutputStream outputStream) {
            e.outputStream = outputStream;
            return e.outputStream;
        }

        public static String setMessage(HttpExchange e, String message) {
            e.message = message;
            return e.message;
        }

        public static HttpURLConnection setConnection(HttpExchange e, HttpURLConnection connection) {
            e.connection = connection;
            return e.connection;
        }

    }

    /**
     * Per-call state shared by sendToHosts, sendToHost, buildUrl and sendOnce during one post. The
     * serial is taken from the static counter at construction, so each context gets the next
     * number even across HTTPHelper instances.
     */
    private static class HttpContext {
        public String serial = "" + getRequestSerial().getAndIncrement();
        public String url = null; // each try
        public String location = null; // redirect from server
        public byte[] body = null; // response body
        public String host = null; // current target host

        public static String getUrl(HttpContext e) {
            return e.url;
        }

        public static String getLocation(HttpContext c) {
            return c.location;
        }

        public static String getHost(HttpContext c) {
            return c.host;
        }

        public static byte[] getBody(HttpContext c) {
            return c.body;
        }

        public static String getSerial(HttpContext e) {
            return e.serial;
        }

        @Override
        public String toString() {
            return "HttpContext(" + serial + ")";
        }

        public static String setHost(HttpContext e, String host) {
            e.host = host;
            return e.host;
        }

        public static String setUrl(HttpContext e, String url) {
            e.url = url;
            return e.url;
        }

        public static String setLocation(HttpContext e, String location) {
            e.location = location;
            return e.location;
        }

        public static byte[] setBody(HttpContext e, byte[] body) {
            e.body = body;
            return e.body;
        }

    }

    /**
     * Process-wide counter for request serials, starting at 1; its value goes into log tags and
     * into the signed query as the syn parameter.
     */
    public static AtomicLong requestSerial = new AtomicLong(1);

    /**
     * Applied to every hop in performRequest, replacing the 30000 defaults set in openConnection.
     */
    public int timeoutMillis = 30000;

    public boolean debugEnabled = true;

    public String[] hosts = null;

    public String path = null;

    public Map<String, String> params = new LinkedHashMap<>();

    public Map<String, String> headers = new HashMap<>();

    public byte[] postBody = null;

    public DataCallback dataCallback = null;

    public final Context context;

    public String signKey = null;

    /**
     * Replaced at the start of every post; getResponseBody and getLastHost read whichever context
     * is here at the time.
     */
    public HttpContext currentContext = null;

    public interface DataCallback {

        /**
         * Receives each chunk read by doRecvAndCallback; count is how many leading bytes of buf
         * are valid, and returning false stops the read with code 116.
         */
        boolean onData(byte[] buf, long count);

    }

    public HTTPHelper(Context context) {
        this.context = context;
    }

    public static HTTPHelper create(Context context) {
        return new HTTPHelper(context);
    }

    /**
     * An empty agent is ignored, leaving any earlier User-Agent in place; buildHeaders copies
     * these headers over its defaults.
     */
    public synchronized void setUserAgent(String agent) {
        if (!StringUtil.isEmpty(agent)) {
            headers.put("User-Agent", agent);
        }
    }

    public synchronized void setHosts(String[] hosts) {
        this.hosts = hosts;
    }

    public synchronized void setPath(String path) {
        this.path = path;
    }

    /**
     * Pairs with an empty key or value are dropped. The LinkedHashMap keeps insertion order, which
     * becomes the query order ahead of t, syn and sign.
     */
    public synchronized void putParam(String key, String val) {
        if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(val)) {
            this.params.put(key, val);
        }
    }

    public synchronized void setPostBody(byte[] postData) {
        this.postBody = postData;
    }

    public synchronized void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    /**
     * Returns the first result that shouldTryNextHost does not reject, or the last host's result
     * when every host fails that way. Any Throwable escaping the chain, including non-IO
     * exceptions from sendOnce, becomes code 101 with the exception text, and a null result falls
     * back to code 100.
     */
    public HttpResponse post() {
        final HttpContext ctx = this.currentContext = new HttpContext();
        logInfo("[NO:" + HttpContext.getSerial(ctx) + "] http(POST) hosts: " + StringUtil.arrayToString(this.hosts) + ", path=" + path);

        HttpResponse errorResp = null;
        try {
            errorResp = sendToHosts(ctx, "POST", postBody);
        } catch (Throwable e) {
            logError("[NO:" + HttpContext.getSerial(ctx) + "] http(POST) failed", e);
            return new HttpResponse(101, "" + e);
        }
        if (null == errorResp) {
            return new HttpResponse(100);
        }
        return errorResp;
    }

    /**
     * Before any post this returns an empty array. After a post it returns the body stored by the
     * successful sendOnce, or null if no attempt reached a 2xx status.
     */
    public byte[] getResponseBody() {
        final HttpContext ctx = this.currentContext;
        if (null != ctx) {
            return HttpContext.getBody(ctx);
        }
        return new byte[]{};
    }

    /**
     * Returns the host most recently tried, which on success is the one that answered.
     */
    public String getLastHost() {
        final HttpContext ctx = this.currentContext;
        if (null != ctx) {
            return HttpContext.getHost(ctx);
        }
        return "";
    }

    /**
     * Null or empty hosts give code 103 without any network call. Host order is preserved, and
     * ctx.host tracks the host being tried so logs and getLastHost report it.
     */
    private HttpResponse sendToHosts(HttpContext ctx, String method, byte[] body) throws Exception {
        HttpResponse lastResp = null;
        if (!StringUtil.isEmpty(this.hosts)) {
            for (String host : this.hosts) {
                HttpContext.setHost(ctx, host);
                lastResp = sendToHost(ctx, host, method, body);
                if (shouldTryNextHost(lastResp)) {
                    logInfo("[NO:" + HttpContext.getSerial(ctx) + "][" + host + "] http failed: " + lastResp + ", continue ...");
                } else {
                    return lastResp;
                }
            }

        } else {
            lastResp = new HttpResponse(103, "empty hosts");
        }
        return lastResp;
    }

    /**
     * When the direct attempt ends in code 109 or 110 and ProxyConfig returns a proxy, the request
     * is sent once more through it. The URL is rebuilt first, so the retry carries a new t
     * timestamp and a new sign.
     */
    private HttpResponse sendToHost(HttpContext ctx, String host, String method, byte[] body) throws Exception {
        HttpContext.setUrl(ctx, buildUrl(ctx, host));
        HttpResponse resp = sendOnce(ctx, null, method, body);
        if (isConnectFailure(resp)) {
            ProxyConfig.ProxyAddress proxy = ProxyConfig.getProxy(context);
            if (null != proxy) {
                logInfo("[NO:" + HttpContext.getSerial(ctx) + "] http proxy: " + proxy + ", continue: " + resp);
                HttpContext.setUrl(ctx, buildUrl(ctx, host));
                resp = sendOnce(ctx, proxy, method, body);
            }
        }
        return resp;
    }

    /**
     * Swallows every Throwable so cleanup never masks the real result or exception.
     */
    public static void disconnectQuietly(HttpURLConnection con) {
        try {
            if (null != con) {
                con.disconnect();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Each closeable is closed on its own; a failing close does not stop the rest, and null
     * entries or a null array are skipped.
     */
    public static void closeAll(Closeable... closeables) {
        if (null != closeables) {
            for (Closeable closeable : closeables) {
                try {
                    if (null != closeable) {
                        closeable.close();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    // unknown host, connection reset or connect failure: the next host may work
    private boolean shouldTryNextHost(HttpResponse resp) {
        // Codes come from toErrorResponse: 107 unknown host, 108 reset, 109 connect failure.
        return resp.hasCode(107) ||
                resp.hasCode(108) ||
                resp.hasCode(109);
    }

    // connect failure or timeout: retry through a proxy
    private boolean isConnectFailure(HttpResponse resp) {
        // 109 and 110 are set by toErrorResponse for ConnectException and SocketTimeoutException.
        return resp.hasCode(109) ||
                resp.hasCode(110);
    }

    /**
     * Only IOException is turned into a result code here; other exceptions pass up to post. The
     * finally block releases the exchange on every path, so the connection is never left open
     * after this returns.
     */
    private HttpResponse sendOnce(HttpContext ctx, ProxyConfig.ProxyAddress proxy, String method, byte[] body) throws Exception {
        long startMillis = 0;
        HttpExchange exchange = null;
        try {
            startMillis = System.currentTimeMillis();
            Map<String, String> headers = buildHeaders(method, body);
            exchange = performRequest(ctx, proxy, method, headers, body);
            onRequestComplete(ctx, exchange);
            // respMillis covers the whole redirect chain up to the final status line; recvMillis
            // measured later covers only the body read.
            long conTotal = System.currentTimeMillis() - startMillis;

            startMillis = System.currentTimeMillis();
            HttpResponse result;
            // Only a 2xx status stores a body; for example status 404 gives result code 1404 with
            // the text "404" plus the status message.
            if (isSuccessCode(HttpExchange.getStatusCode(exchange))) {
                HttpContext.setBody(ctx, readBody(exchange));
                long recvTotal = System.currentTimeMillis() - startMillis;
                result = new HttpResponse(0, "OK");
                logInfo("[NO:" + HttpContext.getSerial(ctx) + "] http done" +
                        ": target: " + HttpContext.getHost(ctx) +
                        ", respMillis: " + conTotal +
                        ", recvMillis: " + recvTotal +
                        ", length: " + getContentLength(HttpExchange.getConnection(exchange)) +
                        ", " + HttpExchange.getStatusCode(exchange) + " " + HttpExchange.getMessage(exchange));
            } else {
                result = new HttpResponse(1000 + HttpExchange.getStatusCode(exchange), HttpExchange.getStatusCode(exchange) + " " + HttpExchange.getMessage(exchange));
                // The failure log includes request headers, response headers and up to 1024 bytes
                // of the error body.
                logDebug("[NO:" + HttpContext.getSerial(ctx) + "] http failed" +
                        ": target: " + HttpContext.getHost(ctx) +
                        ", respMillis: " + conTotal +
                        "\n" + formatHeaders(headers) + "\n" +
                        HttpExchange.getStatusCode(exchange) + " " + HttpExchange.getMessage(exchange) + "\n" +
                        formatHeaders(getResponseHeaders(exchange)) +
                        "\n\n" + getBodyText(exchange));
            }
            return result;
        } catch (IOException e) {
            // If the exception came before any timing, startMillis is still the value set at the
            // top of the try, so the figure is the time since the call began.
            long conTotal = System.currentTimeMillis() - startMillis;
            final HttpResponse errorResp = toErrorResponse(e);
            logError("[NO:" + HttpContext.getSerial(ctx) + "] http failed" +
                    ": respMillis: " + conTotal +
                    ", exception: ", e);
            return errorResp;
        } finally {
            releaseResources(exchange);
        }
    }

    /**
     * Falls back to an empty map so a failure while formatting the log cannot replace the real
     * result.
     */
    private Map<String, List<String>> getResponseHeaders(HttpExchange e) {
        try {
            return HttpExchange.getConnection(e).getHeaderFields();
        } catch (Throwable th) {
            return new HashMap<>();
        }
    }

    /**
     * Reads the error stream for logging; a null or broken stream yields the exception text
     * instead of throwing.
     */
    private String getBodyText(HttpExchange exchange) {
        try {
            return toPreview(readBody(exchange));
        } catch (Throwable th) {
            return "exception: " + th;
        }
    }

    /**
     * ConnectException, SocketTimeoutException and UnknownHostException all extend IOException, so
     * they must be tested before the general IOException branch or they would be classed as 106 or
     * 108.
     */
    private HttpResponse toErrorResponse(Exception e) {
        if (e instanceof ConnectException) {
            return new HttpResponse(109, e.getMessage());
        }
        if (e instanceof SocketTimeoutException) {
            return new HttpResponse(110, e.getMessage());
        }
        if (e instanceof UnknownHostException) {
            return new HttpResponse(107, e.getMessage());
        }
        if (e instanceof IOException) {
            return new HttpResponse(classifyIOException((IOException) e), e.getMessage());
        }
        return new HttpResponse(101, e.getMessage());
    }

    private void onRequestComplete(HttpContext ctx, HttpExchange exchange) {

    }

    /**
     * Closes output before input and disconnects last, then clears the fields so a second call
     * does nothing.
     */
    private void releaseResources(HttpExchange exchange) {
        if (null != exchange) {
            closeAll(HttpExchange.getOutputStream(exchange));
            closeAll(HttpExchange.getInputStream(exchange));
            disconnectQuietly(HttpExchange.getConnection(exchange));
            HttpExchange.setOutputStream(exchange, null);
            HttpExchange.setInputStream(exchange, null);
            HttpExchange.setConnection(exchange, null);
        }
    }

    /**
     * Redirects are followed by hand, since openConnection turns automatic following off. Each
     * hop therefore keeps the method, headers, body and proxy. There are at most 5 connections. If
     * the fifth still redirects, that 3xx is returned and treated as a failure status.
     */
    private HttpExchange performRequest(HttpContext ctx, ProxyConfig.ProxyAddress proxy, String method, Map<String, String> headers, byte[] body) throws Exception {
        // location starts as the built URL and is replaced by each resolved redirect target.
        HttpContext.setLocation(ctx, HttpContext.getUrl(ctx));
        logInfo("[NO:" + HttpContext.getSerial(ctx) + "] http request: url=" + HttpContext.getLocation(ctx));
        HttpURLConnection con = null;
        OutputStream os = null;
        int statusCode = -1;
        String statusMsg = null;
        // follow at most 5 redirects by hand
        try {
            // Each hop opens a new connection, so method, timeouts, headers and body are set again
            // on every pass.
            for (int i = 0; i < 5; i++) {
                con = openConnectionVia(HttpContext.getLocation(ctx), proxy);
                con.setRequestMethod(method);
                con.setConnectTimeout(timeoutMillis);
                con.setReadTimeout(timeoutMillis);
                con.setDoInput(true);

                applyHeaders(con, headers);
                // For POST, writeBody sends the body before getResponseCode is called, because the
                // response cannot be read until the request has been written.
                if (StringUtil.isEqual(method, "POST")) {
                    con.setDoOutput(true);
                    os = writeBody(con, body);
                }
                // getResponseCode sends the request and blocks for the status line; connect
                // failures and timeouts surface here as IOExceptions.
                statusCode = con.getResponseCode();
                statusMsg = con.getResponseMessage();
                if (isRedirectCode(statusCode)) {
                    final String location = getLocationHeader(con);
                    // A 301 or 302 without a Location header ends the loop, and that status is
                    // returned as a non-2xx failure.
                    if (StringUtil.isEmpty(location)) {
                        logInfo("[NO:" + HttpContext.getSerial(ctx) + "] http redirect" +
                                ": " + statusCode + " " + statusMsg +
                                ", but empty location");
                        break;
                    }
                    // The current hop's stream and connection are released before the next one
                    // replaces them.
                    closeAll(os);
                    disconnectQuietly(con);
                    logInfo("[NO:" + HttpContext.getSerial(ctx) + "] http redirect" +
                            ": " + statusCode + " " + statusMsg +
                            ", location=" + location);
                    HttpContext.setLocation(ctx, new URL(new URL(HttpContext.getLocation(ctx)), location).toString());
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure mid-chain releases the open hop here, because no HttpExchange exists yet
            // to be released by sendOnce.
            closeAll(os);
            disconnectQuietly(con);
            throw e;
        }
        final HttpExchange exchange = new HttpExchange();
        HttpExchange.setConnection(exchange, con);
        HttpExchange.setOutputStream(exchange, os);
        HttpExchange.setStatusCode(exchange, statusCode);
        HttpExchange.setMessage(exchange, statusMsg);
        // HttpURLConnection throws from getInputStream on error statuses, so non-2xx responses
        // read from the error stream, which may be null.
        if (isSuccessCode(statusCode)) {
            HttpExchange.setInputStream(exchange, con.getInputStream());
        } else {
            HttpExchange.setInputStream(exchange, con.getErrorStream());
        }
        return exchange;
    }

    /**
     * With a null or empty body nothing is written and null is returned, though buildHeaders still
     * declares the length as 0.
     */
    private OutputStream writeBody(HttpURLConnection con, byte[] body) throws IOException {
        if (!StringUtil.isEmpty(body)) {
            final OutputStream os = con.getOutputStream();
            os.write(body);
            os.flush();
            return os;
        }
        return null;
    }

    private String getLocationHeader(HttpURLConnection con) {
        final String location = con.getHeaderField("Location");
        // A missing header is mapped to "" so the caller's emptiness test covers both cases.
        return null == location ? "" : location;
    }

    /**
     * Writes one "key: value" line per entry; a List value from response headers prints in its
     * toString form.
     */
    private <T> String formatHeaders(Map<String, T> headers) {
        StringBuffer buffer = new StringBuffer();
        boolean first = true;
        for (Map.Entry<String, T> entry : headers.entrySet()) {
            if (first) {
                first = false;
            } else {
                buffer.append("\n");
            }
            buffer.append(entry.getKey());
            buffer.append(": ");
            buffer.append(entry.getValue());
        }
        return buffer.toString();
    }

    /**
     * A reset is recognised only by the text ECONNRESET in the message; every other IOException
     * becomes 106.
     */
    private int classifyIOException(IOException e) {
        if (StringUtil.contains(e.getMessage(), "ECONNRESET")) {
            return 108;
        }
        return 106;
    }

    /**
     * Only 301 and 302 are followed; any other 3xx, such as 307, is returned as a failure status.
     */
    private boolean isRedirectCode(int statusCode) {
        return 301 == statusCode || 302 == statusCode;
    }

    private boolean isSuccessCode(int statusCode) {
        // Accepts 200 through 299 only.
        return statusCode < 300 && statusCode >= 200;
    }

    /**
     * Bridges ProxyConfig's address type to the InetSocketAddress that openConnection expects.
     */
    public static HttpURLConnection openConnectionVia(String urlText, ProxyConfig.ProxyAddress proxy) throws Exception {
        if (null == proxy) {
            return openConnection(urlText, null);
        }
        InetSocketAddress address = new InetSocketAddress(proxy.getHost(), proxy.getPort());
        return openConnection(urlText, address);
    }

    /**
     * With a proxy the connection goes through an HTTP-type java.net.Proxy; without one the system
     * default routing applies.
     */
    public static HttpURLConnection openConnection(String urlStr, InetSocketAddress proxy) throws Exception {
        // Just like URL.openConnection(), really this is a HttpURLConnection.
        HttpURLConnection con = null;
        if (null != proxy) {
            java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP, proxy);
            final URL url = new URL(urlStr);
            con = (HttpURLConnection) url.openConnection(p);
        } else {
            final URL url = new URL(urlStr);
            con = (HttpURLConnection) url.openConnection();
        }
        con.setConnectTimeout(30000);
        con.setReadTimeout(30000);
        con.setInstanceFollowRedirects(false);
        return con;
    }

    /**
     * Reads until end of stream and returns everything collected; an empty stream gives an empty
     * array, and a null stream throws.
     */
    private byte[] readBody(HttpExchange exchange) throws IOException {
        final ByteArrayOutputStream bytesWriter = new ByteArrayOutputStream();
        final InputStream is = HttpExchange.getInputStream(exchange);
        final byte[] buf = new byte[8092];
        while (true) {
            final int read = is.read(buf);
            if (-1 == read) {
                break;
            } else if (read > 0) {
                bytesWriter.write(buf, 0, read);
            }
        }
        return bytesWriter.toByteArray();
    }

    /**
     * Streams the body in 64 KiB chunks to the callback instead of buffering it. When the total
     * differs from contentLength it returns code 104, so a contentLength of -1 from
     * getContentLength always ends in 104 once data is read.
     */
    private HttpResponse doRecvAndCallback(HttpExchange exchange, long contentLength, DataCallback callback) throws Exception {
        long tempCount = 0;
        long sumCount = 0;
        final byte[] buf = new byte[64 * 1024];
        final InputStream is = HttpExchange.getInputStream(exchange);
        while (true) {
            tempCount = is.read(buf);
            if (-1 == tempCount) {
                break;
            } else if (tempCount > 0) {
                sumCount += tempCount;
                if (!callback.onData(buf, tempCount)) {
                    return new HttpResponse(116, "callback error");
                }
            }
        }
        if (sumCount != contentLength) {
            return new HttpResponse(104);
        }
        return new HttpResponse(0);
    }

    private void applyHeaders(HttpURLConnection con, Map<String, String> headers) {
        for (String key : headers.keySet()) {
            con.setRequestProperty(key, headers.get(key));
        }
    }

    /**
     * POST defaults are set first and the instance headers are copied over them, so an instance
     * header with the same name, such as Content-Type, wins.
     */
    private Map<String, String> buildHeaders(String method, byte[] body) {
        Map<String, String> headers = new HashMap<>();
        if (StringUtil.isEqual(method, "POST")) {
            headers.put("Charset", "UTF-8");
            headers.put("Content-Type", "binary/octet-stream");
            if (body != null) {
                headers.put("Content-Length", String.valueOf(body.length));
            } else {
                headers.put("Content-Length", "0");
            }
        }
        headers.putAll(this.headers);
        return headers;

    }

    /**
     * Copies params so the added t, syn and sign never leak into the instance map. sign is
     * computed over everything before it, including t and syn, and then placed last in the query.
     */
    private String buildUrl(HttpContext ctx, String host) throws Exception {
        final Map<String, String> typemaps = new LinkedHashMap<String, String>(this.params);
        typemaps.put("t", "" + System.currentTimeMillis());
        typemaps.put("syn", HttpContext.getSerial(ctx));
        typemaps.put("sign", computeSign(typemaps, this.signKey));
        return buildQueryUrl(host, this.path, typemaps);
    }

    private String buildQueryUrl(String host, String path, Map<String, String> typemaps) {
        if (!host.startsWith("http")) {
            host = "http://" + host;
        }
        Uri.Builder uriBuilder = Uri.parse(host).buildUpon();
        uriBuilder.path("").appendEncodedPath(path);
        for (Map.Entry<String, String> entry : typemaps.entrySet()) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return uriBuilder.build().toString();
    }

    /**
     * Keys are sorted by the TreeMap and joined as key=value with no separators, then the key is
     * appended. For example {b=2, a=1} with key K hashes the UTF-8 bytes of "a=1b=2K".
     */
    private String computeSign(Map<String, String> params, String signKey) throws Exception {
        StringBuilder builder = new StringBuilder();
        Map<String, String> tmap = new TreeMap<String, String>(params);
        for (Map.Entry<String, String> entry : tmap.entrySet()) {
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
        }
        if (!StringUtil.isEmpty(signKey)) {
            builder.append(signKey);
        }
        return md5Hex(builder.toString().getBytes("UTF-8"));
    }

    private String md5Hex(byte[] data) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] msgDigest = md5.digest(data);
        return toHex(msgDigest, 0, msgDigest.length);
    }

    /**
     * len is clamped to the array end. OR-ing with 0xffffff00 forces eight hex digits so
     * substring(6) keeps exactly two; for example byte 0x0a gives ffffff0a and then 0a.
     */
    private String toHex(byte[] data, int offset, int len) {
        int upperLen = len + offset;
        if (upperLen > data.length) {
            upperLen = data.length;
        }
        String sReturnVal = "";
        for (int i = offset; i < upperLen; i++) {
            int iVal = data[i] & 0xff | 0xffffff00;
            String sVal = Integer.toHexString(iVal).substring(6);
            sReturnVal += sVal;
        }
        return sReturnVal.toLowerCase(Locale.getDefault());
    }

    /**
     * Decodes at most 1024 bytes as UTF-8 and appends the full length when more were cut off.
     */
    private String toPreview(byte[] data) {
        if (null == data) {
            return "";
        }
        try {
            if (data.length > 1024) {
                return new String(data, 0, 1024, "UTF-8") + " ...too much(" + data.length + ")";
            } else {
                return new String(data, 0, data.length, "UTF-8");
            }
        } catch (Throwable e) {
            return "exception: " + e;
        }
    }

    /**
     * Returns -1 when the Content-Length header is missing or not a number.
     */
    private long getContentLength(HttpURLConnection connection) {
        final String key = "Content-Length";
        final String len = connection.getHeaderField(key);
        try {
            if (!StringUtil.isEmpty(len)) {
                return Long.parseLong(len);
            }
        } catch (Throwable ignored) {
        }
        return -1;
    }

    /**
     * All three log helpers write only while debugEnabled is true, under the tag HTTPHelper.
     */
    private void logInfo(String msg) {
        if (debugEnabled) {
            LogUtil.info("HTTPHelper", msg);
        }
    }

    private void logError(String msg, Throwable e) {
        if (debugEnabled) {
            LogUtil.error("HTTPHelper", msg, e);
        }
    }

    private void logDebug(String msg) {
        if (debugEnabled) {
            LogUtil.debug("HTTPHelper", msg);
        }
    }

    /**
     * request serial number for same client
     *
     * @return the serial counter
     */
    public static AtomicLong getRequestSerial() {
        return HTTPHelper.requestSerial;
    }

}
