/*
 * Builds signed HTTP GET and POST requests against a list of hosts, plain GETs against a full URL,
 * and resumable downloads that stream the body to a block listener, all over HttpURLConnection.
 * Callers configure an instance through its setters (hosts, path, query parameters, headers, body,
 * sign key, listener) and then call get, post or download. Each of those calls creates a fresh
 * HttpContext whose numeric ID tags the logs and is sent as a query parameter. Every request goes
 * direct first and, on a connect failure or timeout, is retried once through the proxy from
 * ProxyConfig; host-based requests also move on to the next host on unknown-host, reset or connect
 * failures. Redirects are followed by hand, failures come back as HttpResponse codes rather than
 * exceptions, and the URLs, target host and body of the latest call stay readable through the
 * getters.
 */
package com.lanvenor.feed.common.http;

import android.content.Context;
import android.net.Uri;

import app.common.log.Logger;
import com.lanvenor.feed.common.utils.TextUtils;
import com.lanvenor.stroke.common.http.HttpResponse;
import com.lanvenor.stroke.common.http.ProxyConfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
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

/**
 * Configuration set through the setters persists across calls, so a second request on the same
 * instance reuses the hosts, parameters, headers and body of the first.
 */
public class HTTPHelper {

	public static final String TAG = "HTTPHelper";

	public static final String HEADER_USER_AGENT = "User-Agent";

	/**
	 * Query parameter names that buildRequestUrl(HttpContext, String) adds to every host-based
	 * request: the signature, the current time in milliseconds and the context ID.
	 */
	public static final String P_SIGNATURE = "sign";
	public static final String P_REQUEST_TIME = "t";
	public static final String P_SYNCNO = "syn";

	public static final String METHOD_POST = "POST";
	public static final String METHOD_GET = "GET";

	public static final String HEADER_CONTENT_LENGTH = "Content-Length";

	public static final String HEADER_CONTENT_TYPE = "Content-Type";

	public static final String HEADER_CHARSET = "Charset";

	public static final String CHARSET_UTF8 = "UTF-8";
	/**
	 * Content type sent by buildRequestHeaders with every POST.
	 */
	public static final String CONTENT_TYPE_BINARY = "binary/octet-stream";

	public static final String HEADER_CONTENT_RANGE = "Content-Range";
	public static final String HEADER_RANGE = "Range";

	/**
	 * Shared by all instances so each HttpContext gets a distinct ID within the process;
	 * AtomicLong keeps the increments correct across threads.
	 */
	public static AtomicLong gCounter = new AtomicLong(1);

	/**
	 * Per-call state: mRequestUrl is the URL as built or passed in, mRealRequestUrl is where
	 * redirects ended up, mTargetHost is the host being tried, and mResponseBody is filled only on
	 * a 2xx from get or post.
	 */
	private static class HttpContext {

		public String ID = "" + gCounter.getAndIncrement();
		public String mRequestUrl = null;
		public String mRealRequestUrl = null;
		public byte[]  mResponseBody = null;
		public String  mTargetHost = null;

		@Override
		public String toString() {
			return "HttpContext(" + ID + ")";
		}
	}

	/**
	 * Open streams and connection of one exchange, owned by the caller of sendRequest until
	 * closeResource releases them; mInput is the body stream for a 2xx and the error stream
	 * otherwise.
	 */
	private static class HttpResource {
		public InputStream mInput = null;
		public OutputStream mOutput = null;
		public HttpURLConnection mConnection = null;
		public int mResponseCode = -1;
		public String mResponseMessage = null;
	}

	/**
	 * onStart receives the final URL after redirects and the range parsed from the response before
	 * any body byte; onBlock receives each chunk. Returning false from either stops the download
	 * with code 116.
	 */
	public static interface OnBlockListener {

		public boolean onStart(String url, long offset, long remain, long total);

		public boolean onBlock(byte[] block, long size);
	}

	/**
	 * Start offset, byte count of this response body and total resource size; -1 in length and
	 * total means the server sent no usable Content-Length.
	 */
	private static class BrokenRange {

		public long mOffset = 0;
		public long mBodyLength = 0;
		public long mTotal = 0;

		public BrokenRange(long offset, long bodyLength, long total) {
			mOffset = offset;
			mBodyLength = bodyLength;
			mTotal = total;
		}
	}

	public final Context mContext;
	/**
	 * Applied to both connect and read timeouts of every connection in sendRequest, replacing the
	 * fixed 30 s set in createHttpURLConnection.
	 */
	public int mTimeout = 30 * 1000;
	public boolean mLogEnabled = true;

	public String[] mHosts = null;
	public String mPath = null;
	/**
	 * LinkedHashMap keeps parameters in insertion order in the URL, while getSignature sorts its
	 * own copy.
	 */
	public Map<String, String> mQueryParameters = new LinkedHashMap<String, String>();
	public Map<String, String> mRequestHeaders = new HashMap<String, String>();
	public byte[] mRequestBody = null;
	public String mSignKey = null;
	public OnBlockListener mOnBlockListener = null;
	/**
	 * Replaced by each get, post and download; the getters read whatever this points at.
	 */
	public HttpContext mHttpContext = null;

	/**
	 * The context is used only to look up the proxy through ProxyConfig.
	 */
	public HTTPHelper(Context context) {
		mContext = context;
	}

	/**
	 * All logging goes through these helpers, which do nothing when mLogEnabled is false.
	 */
	private void logDebug(String s) {
		if (!mLogEnabled) {
			return;
		}
		Logger.d(TAG, s);
	}

	private void logInfo(String s) {
		if (!mLogEnabled) {
			return;
		}
		Logger.info(TAG, s);
	}

	private void logError(String s) {
		if (!mLogEnabled) {
			return;
		}
		Logger.e(TAG, s);
	}

	private void logWarn(String s) {
		if (!mLogEnabled) {
			return;
		}
		Logger.warn(TAG, s);
	}

	private void logErrorWithThrowable(String format, Throwable e) {
		if (!mLogEnabled) {
			return;
		}
		Logger.e(TAG, format, e);
	}

	/**
	 * Only 301 and 302 are followed; other 3xx codes fall through as non-2xx failures.
	 */
	private boolean REDIRECT(int code) {
		return 301 == code || 302 == code;
	}

	/**
	 * Includes 206, the status a ranged download gets back.
	 */
	private boolean SUCCESS(int code) {
		return 200 <= code && code < 300;
	}

	private void setRemoteAddress(HttpContext context, HttpResource resource) {
		
	}

	/**
	 * Any failure reading headers yields an empty map, since the result only feeds a log message.
	 */
	private Map<String, List<String>> getResponseHeaders(HttpResource resource) {
		try {
			HttpURLConnection conn = resource.mConnection;
			return conn.getHeaderFields();
		} catch (Throwable e) {
		}
		return new HashMap<String, List<String>>();
	}

	/**
	 * Joins entries as "key: value" lines for logs; response header values print as lists.
	 */
	private <T> String printHeaders(Map<String, T> headers) {
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (Map.Entry<String, T> e : headers.entrySet()) {
			if (first) {
				first = false;
			} else {
				sb.append("\n");
			}
			sb.append(e.getKey()).append(": ").append(e.getValue());
		}
		return sb.toString();
	}

	/**
	 * Decodes at most the first 1024 bytes as UTF-8 and appends the full length, so a 5000-byte
	 * body logs as 1024 bytes followed by " ...too much(5000)".
	 */
	private String printResponseBody(byte[] body) {
		if (null == body) {
			return "";
		}
		try {
			if (body.length > 1024) {
				String s = new String(body, 0, 1024, CHARSET_UTF8);
				return s + " ...too much(" + body.length + ")";
			}
			return new String(body, 0, body.length, CHARSET_UTF8);
		} catch (Throwable e) {
			return "exception: " + e;
		}
	}

	/**
	 * Returns -1 when the header is absent, empty or not a number, which callers treat as unknown
	 * length.
	 */
	private long getContentLength(HttpURLConnection conn)
	{
		String s = conn.getHeaderField(HEADER_CONTENT_LENGTH);
		try {
			if (!TextUtils.empty(s)) {
				return Long.parseLong(s);
			}
		} catch (Throwable e) {
		}
		return -1;
	}

	/**
	 * Without Content-Range the body is taken to start at 0: Content-Length 500 gives (0, 500,
	 * 500), and no Content-Length gives (0, -1, -1).
	 */
	private BrokenRange parseResponseBrokenRange(HttpURLConnection conn) throws Exception {
		String range = conn.getHeaderField(HEADER_CONTENT_RANGE);
		if (TextUtils.empty(range)) {
			long contentLength = getContentLength(conn);
			return new BrokenRange(0, contentLength, contentLength);
		}
		try {
			// expected form: "bytes <offset>-<end>/<total>"
			String s = range.replaceAll(" ", "");	
			int k1 = s.indexOf("bytes");
			int k2 = s.indexOf("-");
			int k3 = s.indexOf("-") + 1;
			int k4 = s.indexOf("/") + 1;
			int k5 = s.indexOf("/");

			// After spaces are stripped, "bytes 100-199/1000" becomes "bytes100-199/1000"; the
			// offset lies between the five letters of "bytes" and the first '-', giving offset
			// 100, end 199, total 1000 and a body length of 199 - 100 + 1 = 100.
			long offset = Long.parseLong(s.substring(k1 + 5, k2));
			long endpos = Long.parseLong(s.substring(k3, k5));
			long total  = Long.parseLong(s.substring(k4));
			return new BrokenRange(offset, endpos - offset + 1, total);
		} catch (Exception e) {
			// Any parse failure, such as a total written as '*', becomes a plain Exception that
			// the IOException handlers of the callers do not catch, so download reports it as 101.
			throw new Exception("parse range(" + range + ") failed: " + e);
		}
	}

	private String getMD5String(byte[] data) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(data);
		return byteToHex(digest, 0, digest.length);
	}

	/**
	 * Each byte is OR-ed with 0xFFFFFF00 so toHexString always yields eight digits and
	 * substring(6) keeps the last two: 0x0A becomes "ffffff0a" and then "0a", keeping the leading
	 * zero. end is clamped to the array length.
	 */
	private String byteToHex(byte[] data, int pos, int size) {
		String s = "";
		int end = pos + size;
		if (end > data.length) {
			end = data.length;
		}
		for (int i = pos; i < end; ++i) {
			int x = (0xFF & data[i]) | 0xFFFFFF00;
			s += (Integer.toHexString(x).substring(6));
		}
		return s.toLowerCase(Locale.getDefault());
	}

	private boolean empty(String hosts[]) {
		return null == hosts || hosts.length <= 0;
	}

	private String buildRequestUrl(String host, String path, Map<String, String> params) {
		String s = host.startsWith("http") ? host : ("http://" + host);

		Uri.Builder b = Uri.parse(s).buildUpon();
		b.path("").appendEncodedPath(path);
		for (Map.Entry<String, String> e : params.entrySet()) {
			b.appendQueryParameter(e.getKey(), e.getValue());
		}
		return b.build().toString();
	}

	/**
	 * Sorts a copy of the parameters by key, concatenates key=value pairs with no separators,
	 * appends the sign key if set and returns the lowercase hex MD5; {t=5, a=1} with key K hashes
	 * "a=1t=5K".
	 */
	private String getSignature(Map<String, String> p, String signKey) throws Exception {
		StringBuilder sb = new StringBuilder();
		Map<String, String> params = new TreeMap<String, String>(p);
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(e.getKey()).append("=").append(e.getValue());
		}
		if (!TextUtils.empty(signKey)) {
			sb.append(signKey);
		}
		return getMD5String(sb.toString().getBytes(CHARSET_UTF8));
	}

	/**
	 * POST gets Charset, Content-Type and Content-Length (0 for a null body); mRequestHeaders is
	 * applied last so a caller-set header replaces any of these defaults. GET gets only the
	 * caller's headers.
	 */
	private Map<String, String> buildRequestHeaders(String method, byte[] requestBody) {
		Map<String, String> headers = new HashMap<String, String>();
		if (TextUtils.equalsIgnoreCase(method, METHOD_POST)) {
			headers.put(HEADER_CHARSET, CHARSET_UTF8);
			headers.put(HEADER_CONTENT_TYPE, CONTENT_TYPE_BINARY);
			if (null != requestBody) {
				headers.put(HEADER_CONTENT_LENGTH, String.valueOf(requestBody.length));
			} else {
				headers.put(HEADER_CONTENT_LENGTH, "0");
			}
		}

		headers.putAll(mRequestHeaders);
		return headers;
	}

	/**
	 * An offset of 0 or below sends no Range header and asks for the whole resource; offset 100
	 * with size -1 gives "bytes=100-", and with size 50 gives "bytes=100-149".
	 */
	private Map<String, String> buildBrokenRequestHeaders(long offset, long size) {

		Map<String, String> headers = buildRequestHeaders(METHOD_GET, null);
	
		if (offset > 0) {
			if (size > 0) {
				String r = "bytes=" + offset + "-" + (size + offset - 1);
				headers.put(HEADER_RANGE, r);
			} else {
				String r = "bytes=" + offset + "-";
				headers.put(HEADER_RANGE, r);
			}
		}
		return headers;
	}

	/**
	 * Time, context ID and signature are added to a copy, leaving mQueryParameters untouched;
	 * because time and ID are put before getSignature runs, the signature covers them, and each
	 * call yields a new time and so a new signature.
	 */
	private String buildRequestUrl(HttpContext context, String host) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>(mQueryParameters);

		params.put(P_REQUEST_TIME, "" + System.currentTimeMillis());
		params.put(P_SYNCNO, context.ID);
		params.put(P_SIGNATURE, getSignature(params, mSignKey));

		return buildRequestUrl(host, mPath, params);
	}

	/**
	 * Disconnect failures are ignored so cleanup always continues.
	 */
	public static void close(HttpURLConnection conn) {

		if (null == conn) {
			return;
		}

		try {
			conn.disconnect();
		} catch (Throwable e) {
		}
	}

	/**
	 * Close failures are ignored so the remaining resources are still closed; a null array and
	 * null entries are skipped.
	 */
	public static void close(Closeable ...s) {
		if (null == s) {
			return;
		}

		for (Closeable o : s) {
			if (null == o) {
				continue;
			}

			Closeable closeable = o;
			try {
				closeable.close();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Closes output, input and connection in that order, then clears the fields so a second call
	 * does nothing.
	 */
	private void closeResource(HttpResource resource) {
		if (null == resource) {
			return;
		}
		close(resource.mOutput);
		close(resource.mInput);
		close(resource.mConnection);
		resource.mOutput = null;
		resource.mInput = null;
		resource.mConnection = null;
	}

	// 选错逻辑相关
	private boolean canRetryForProxy(HttpResponse e) {
		// connect failure or timeout
		return e.hasCode(109) || e.hasCode(110);
	}

	/**
	 * Timeout (110) is not in this set, so a timeout on one host ends the host loop without trying
	 * the next.
	 */
	private boolean canRetryForHosts(HttpResponse e) {
		// unknown host, connection reset or connect failure
		return e.hasCode(107) || e.hasCode(108) || e.hasCode(109);
	}

	/**
	 * The url is sent unsigned; the proxy attempt starts again from the original url rather than a
	 * redirect target, since sendRequest begins from mRequestUrl.
	 */
	private HttpResponse requestForProxy(HttpContext context, String url, String method, byte []requestBody) throws Exception {
		context.mRequestUrl = url;
		HttpResponse ecode = sendRequestAndGetResponse(context, null, method, requestBody);
		if (canRetryForProxy(ecode)) {
			ProxyConfig.ProxyAddress proxy = ProxyConfig.getProxy(mContext);
			if (null != proxy) {
				logInfo("[NO:" + context.ID + "] http proxy: " + proxy + ", continue: " + ecode);
				context.mRequestUrl = url;
				ecode = sendRequestAndGetResponse(context, proxy, method, requestBody);
			}
		}
		return ecode;
	}

	/**
	 * Tries hosts in array order, stopping at the first result canRetryForHosts rejects, success
	 * included, and otherwise returning the last host's result. A null or empty host array returns
	 * 103 without any request.
	 */
	private HttpResponse requestForHosts(HttpContext context, String method, byte[] requestBody) throws Exception {
		if (TextUtils.empty(mHosts)) {
			return new HttpResponse(103, "empty hosts");
		}

		HttpResponse ecode = null;
		for (String host : mHosts) {
			context.mTargetHost = host;
			ecode = signAndRequestForProxy(context, host, method, requestBody);
			if (!canRetryForHosts(ecode)) {
				break;
			}
			logInfo("[NO:" + context.ID + "][" + host + "] http failed: " + ecode + ", continue ..." );
		}
		return ecode;
	}

	/**
	 * Same direct-then-proxy pattern as requestForProxy, with both attempts starting at
	 * brokenOffset; a timeout after onStart means the listener may get onStart again on the proxy
	 * attempt.
	 */
	private HttpResponse downloadForProxy(HttpContext context, String url, long brokenOffset, OnBlockListener callback) throws Exception {

		context.mRequestUrl = url;
		HttpResponse ecode = downloadBreakpoint(context, null, brokenOffset, callback);
		if (canRetryForProxy(ecode)) {
			ProxyConfig.ProxyAddress proxy = ProxyConfig.getProxy(mContext);
			if (null != proxy) {
				logInfo("[NO:" + context.ID + "] download proxy: " + proxy + ", continue: " + ecode);
				context.mRequestUrl = url;
				ecode = downloadBreakpoint(context, proxy, brokenOffset, callback);
			}
		}
		return ecode;
	}

	/**
	 * The three specific classes are checked before IOException because they all extend it;
	 * anything that is not an IOException maps to 101.
	 */
	private HttpResponse exceptionToError(Exception e) {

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
			int ecode = getErrorCode((IOException)e);
			return new HttpResponse(ecode, e.getMessage());
		}
		return new HttpResponse(101, e.getMessage());
	}

	// 网络相关
	private int getErrorCode(IOException e) {
		// A message mentioning ECONNRESET becomes 108, which canRetryForHosts accepts; any other
		// IOException becomes 106, which ends the host loop.
		String s = e.getMessage();
		return (TextUtils.contains(s, "ECONNRESET")) ? 108 : 106;
	}

	/**
	 * Automatic redirects are off so sendRequest can follow them itself and log each target.
	 */
	public static HttpURLConnection createHttpURLConnection(String urlString, InetSocketAddress proxy)
			throws Exception {
		HttpURLConnection conn = null;
		if (null != proxy) {
			Proxy p = new Proxy(Proxy.Type.HTTP, proxy);
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection(p);
		} else {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
		}
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setInstanceFollowRedirects(false);
		return conn;
	}

	/**
	 * Converts the ProxyConfig address into an InetSocketAddress; a null proxy opens the
	 * connection without an explicit Proxy.
	 */
	public static HttpURLConnection getHttpURLConnection(String urlString, ProxyConfig.ProxyAddress proxy)
			throws Exception {
		return (null != proxy) ? createHttpURLConnection(urlString, new InetSocketAddress(proxy.getHost(), proxy.getPort()))
				: createHttpURLConnection(urlString, null);
	}

	/**
	 * An empty string for a missing Location lets sendRequest stop following.
	 */
	private String getLocation(HttpURLConnection conn) {
		String location = conn.getHeaderField("Location");
		return (null != location) ? location : "";
	}

	private void setRequestHeaders(HttpURLConnection conn, Map<String, String> headers) {
		for (String key : headers.keySet()) {
			conn.setRequestProperty(key, headers.get(key));
		}
	}

	/**
	 * Writes only a non-empty body; the stream is returned open so it can be closed together with
	 * the connection later.
	 */
	private OutputStream sendRequestBody(HttpURLConnection conn, byte req[]) throws IOException {
		if (!TextUtils.empty(req)) {
			OutputStream os = conn.getOutputStream();
			os.write(req);
			os.flush();
			return os;
		}
		return null;
	}

	/**
	 * Reads to end of stream into memory; a zero-byte read is skipped rather than ending the loop.
	 */
	private byte []getBodyAsByteArray(HttpResource resource) throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		InputStream is = resource.mInput;
		byte [] body = new byte[8092];
		while (true) {
			int size = is.read(body);
			if (-1 == size) {
				break;
			}
	
			if (size > 0) {
				baos.write(body, 0, size);
			}
		}
		return baos.toByteArray();
	}
	
	/**
	 * Any failure while reading becomes text, so building a failure log cannot throw.
	 */
	private String getBodyAsString(HttpResource resource) {
		try {
			byte []body = getBodyAsByteArray(resource);
			return printResponseBody(body);
		} catch (Throwable e) {
			return "exception: " + e;
		}
	}

	/**
	 * On return the caller owns the connection and streams in the HttpResource and must pass it to
	 * closeResource; on an exception everything opened here is closed before rethrowing.
	 */
	private HttpResource sendRequest(HttpContext context, ProxyConfig.ProxyAddress proxy, String method,
			Map<String, String> headers, byte[] requestBody) throws Exception {

		context.mRealRequestUrl = context.mRequestUrl;
		
		logInfo("[NO:" + context.ID + "] http request: url=" + context.mRealRequestUrl);
		
		HttpURLConnection conn = null;
		OutputStream os = null;
		int code = -1;
		String message = null;

		// follow at most 5 redirects manually
		try {
			// Each redirect opens a new connection to the resolved location and resends the
			// headers and, for POST, the body. If the fifth response is still a 301 or 302 the
			// loop ends and that response is returned as a non-2xx result, which callers report as
			// 1301 or 1302.
			for (int i = 0; i < 5; ++i) {
				conn = getHttpURLConnection(context.mRealRequestUrl, proxy);
				conn.setRequestMethod(method);
				conn.setConnectTimeout(mTimeout);
				conn.setReadTimeout(mTimeout);
				conn.setDoInput(true);
				setRequestHeaders(conn, headers);

				if (TextUtils.equalsIgnoreCase(method, METHOD_POST)) { // POST
					conn.setDoOutput(true);
					os = sendRequestBody(conn, requestBody);
				}
	
				code = conn.getResponseCode();
				message = conn.getResponseMessage();
				if (!REDIRECT(code)) {
					break;
				}
	
				String location = getLocation(conn);
				// A redirect without a Location is returned as it is.
				if (TextUtils.empty(location)) {
					logInfo("[NO:" + context.ID + "] http redirect: " + code + " " + message + ", but empty location");
					break;
				} 

				// The previous connection is released before the next one is opened.
				close(os);
				close(conn);
			
				logInfo("[NO:" + context.ID + "] http redirect: " + code + " " + message + ", location=" + location);
			
				// Resolving against the current URL lets a relative Location such as "/next" work.
				context.mRealRequestUrl = new URL(new URL(context.mRealRequestUrl), location).toString();
			}
		} catch (Exception e) {
			close(os);
			close(conn);
			throw e;
		}

		HttpResource resource = new HttpResource();
		resource.mConnection = conn;
		resource.mOutput = os;
		resource.mResponseCode = code;
		resource.mResponseMessage = message;

		// Non-2xx bodies are read from getErrorStream, where HttpURLConnection puts the body of a
		// failed response.
		if (SUCCESS(code)) {
			resource.mInput = conn.getInputStream();
		} else {
			resource.mInput = conn.getErrorStream();
		}
		return resource;
	}

	// 实际请求逻辑
	private HttpResponse sendRequestAndGetResponse(HttpContext context,
			ProxyConfig.ProxyAddress proxy, String method, byte[] requestBody) throws Exception {
		// Only IOException becomes an HttpResponse here; other exceptions reach get or post, which
		// report 101. The finally block closes the resource on every path.
		HttpResource resource = null;
		long tpos = 0;
		try {
			tpos = System.currentTimeMillis();

			Map<String, String> headers = buildRequestHeaders(method, requestBody);
			
			resource = sendRequest(context, proxy, method, headers, requestBody);
			setRemoteAddress(context, resource);

			// cost1 covers connecting, sending and any redirects up to the response headers; cost2
			// covers reading the body.
			long cost1 = System.currentTimeMillis() - tpos;
			tpos = System.currentTimeMillis();

			HttpResponse error = null;
			if (SUCCESS(resource.mResponseCode)) {
				context.mResponseBody = getBodyAsByteArray(resource);
				long cost2 = System.currentTimeMillis() - tpos;
				error = new HttpResponse(0, "OK");
				logInfo("[NO:" + context.ID + "] http done: target: " + context.mTargetHost + ", respMillis: " + cost1 + ", recvMillis: "
						+ cost2 + ", length: " + getContentLength(resource.mConnection) + ", " + resource.mResponseCode + " " + resource.mResponseMessage);
			} else {
				// The status is offset by 1000, so a 404 becomes 1404; the failure log carries
				// request and response headers and up to 1024 bytes of the body.
				error = new HttpResponse(1000 + resource.mResponseCode, (resource.mResponseCode + " " + resource.mResponseMessage));
				logError("[NO:" + context.ID + "] http failed: target: " + context.mTargetHost + ", respMillis: " + cost1
						+ "\n" + printHeaders(headers)
						+ "\n" + resource.mResponseCode + " " + resource.mResponseMessage
						+ "\n" + printHeaders(getResponseHeaders(resource))
						+ "\n\n" + getBodyAsString(resource));
			}
			return error;
		} catch (IOException e) {
			long cost1 = System.currentTimeMillis() - tpos;
			HttpResponse error = exceptionToError(e);
			logErrorWithThrowable("[NO:" + context.ID + "] http failed: respMillis: " + cost1
					+ ", exception: ", e);
			return error;
		} finally {
			closeResource(resource);
		}
	}

	/**
	 * Unlike requestForProxy, the URL is rebuilt before the proxy attempt, giving it a fresh time
	 * value and signature.
	 */
	private HttpResponse signAndRequestForProxy(HttpContext context, String host, String method, byte[] requestBody)
			throws Exception {
		context.mRequestUrl = buildRequestUrl(context, host);

		HttpResponse ecode = sendRequestAndGetResponse(context, null, method, requestBody);
		if (canRetryForProxy(ecode)) {
			ProxyConfig.ProxyAddress proxy = ProxyConfig.getProxy(mContext);
			if (null != proxy) {
				logInfo("[NO:" + context.ID + "] http proxy: " + proxy + ", continue: " + ecode);
				context.mRequestUrl = buildRequestUrl(context, host);
				ecode = sendRequestAndGetResponse(context, proxy, method, requestBody);
			}
		}
		return ecode;
	}

	// 断点下载相关
	public synchronized HttpResponse download(String url, long brokenOffset) {
		
		// Starts a new HttpContext and streams through mOnBlockListener; any exception, including
		// a Content-Range parse error, is returned as 101, and a null result as 100.
		HttpResponse ecode = null;
		mHttpContext = new HttpContext();
		logInfo("[NO:" + mHttpContext.ID + "] download: url: " + url + ", offset=" + brokenOffset);

		try {
			ecode = downloadForProxy(mHttpContext, url, brokenOffset, mOnBlockListener);
		} catch (Throwable e) {
			logErrorWithThrowable("[NO:" + mHttpContext.ID + "] download failed", e);
			ecode = new HttpResponse(101, "" + e);
		}

		if (null == ecode) {
			ecode = new HttpResponse(100);
		}
		return ecode;
	}

	/**
	 * Reads in 64 KiB chunks and passes each to the callback with its byte count; buf is reused,
	 * so the listener must consume the bytes before returning. At end of stream a known size (size
	 * >= 0) that differs from the bytes received gives 104, while size -1 skips the check.
	 */
	private HttpResponse doRecvAndCallback(HttpResource resource, long size, OnBlockListener callback) throws Exception {

		int bufSize = 64 * 1024;
		byte[] buf = new byte[bufSize];
		InputStream is = resource.mInput;

		long recvSize = 0;
		while (true) {
			int count = is.read(buf);
			if (-1 == count) {
				return (size >= 0 && recvSize != size) ? (new HttpResponse(104)) : (new HttpResponse(0));
			} else if (count > 0) {
				recvSize += count;

				if (!callback.onBlock(buf, count)) {
					// 回调处理失败，停止继续读并返回失败
					return (new HttpResponse(116, "callback error"));
				}
			}
		}
	}

	/**
	 * Sends a ranged GET from brokenOffset; on a 2xx it parses the range, calls onStart with the
	 * final URL after redirects, then streams the body. Only IOException is mapped to a code here.
	 */
	private HttpResponse downloadBreakpoint(HttpContext context, ProxyConfig.ProxyAddress proxy,
			long brokenOffset, OnBlockListener callback) throws Exception {
		HttpResource resource = null;
		long tpos = 0;
		try {

			tpos = System.currentTimeMillis();

			// Size -1 leaves the range open-ended, asking for everything from the offset on.
			Map<String, String> headers = buildBrokenRequestHeaders(brokenOffset, -1);

			resource = sendRequest(context, proxy, METHOD_GET, headers, null);

			long cost1 = System.currentTimeMillis() - tpos;
			tpos = System.currentTimeMillis();

			HttpResponse error = null;
			if (SUCCESS(resource.mResponseCode)) {

				BrokenRange range = parseResponseBrokenRange(resource.mConnection);
				if (!callback.onStart(context.mRealRequestUrl, range.mOffset, range.mBodyLength, range.mTotal)) {
					logError("[NO:" + context.ID + "] download: target: " + context.mTargetHost + ", callback failed");
					error = new HttpResponse(116, "callback error");
				} else {
					error = doRecvAndCallback(resource, range.mBodyLength, callback);
					long cost2 = System.currentTimeMillis() - tpos;
					if (error.hasCode(0)) {
						logInfo("[NO:" + context.ID + "] download done: target: " + context.mTargetHost
								+ ", respMillis: " + cost1 + ", recvMillis: " + cost2 + ", ("
								+ resource.mResponseCode + " " + resource.mResponseMessage + ")");
					} else {
						logError("[NO:" + context.ID + "] download failed: target: " + context.mTargetHost + ", " + error);
					}
				}
			} else {
				logError("[NO:" + context.ID + "] download failed: target: " + context.mTargetHost + ", respMillis: " + cost1
						+ "\n" + printHeaders(headers)
						+ "\n" + resource.mResponseCode + " " + resource.mResponseMessage
						+ "\n" + printHeaders(getResponseHeaders(resource)));

				error = new HttpResponse(1000 + resource.mResponseCode, (resource.mResponseCode + " " + resource.mResponseMessage));
			}
			return error;
		} catch (IOException e) {
			long cost1 = System.currentTimeMillis() - tpos;
			HttpResponse error = exceptionToError(e);
			logErrorWithThrowable("[NO:" + context.ID + "] download failed: respMillis: " + cost1
					+ ", exception: ", e);
			return error;
		} finally {
			closeResource(resource);
		}
	}

	public void setLogEnabled(boolean enabled) {
		mLogEnabled = enabled;
	}

	/**
	 * A null or empty agent is ignored, so the header keeps any earlier value.
	 */
	public synchronized void setUserAgent(String userAgent) {
		if (!TextUtils.empty(userAgent)) {
			mRequestHeaders.put(HEADER_USER_AGENT, userAgent);
		}
	}

	public synchronized void setPath(String path) {
		mPath = path;
	}

	public synchronized void putQueryParameter(String key, String value) {
		// Pairs with an empty key or value are skipped.
		if (!(TextUtils.empty(key) || TextUtils.empty(value))) {
			mQueryParameters.put(key, value);
		}
	}

	public synchronized void putQueryParameters(Map<String, String> map) {
		// Unlike putQueryParameter, entries are copied without filtering.
		mQueryParameters.putAll(map);
	}

	public synchronized void setBlockListener(OnBlockListener listener) {
		mOnBlockListener = listener;
	}

	public synchronized void setSignKey(String key) {
		mSignKey = key;
	}

	public synchronized void putRequestHeader(String key, String value) {
		if (!(TextUtils.empty(key) || TextUtils.empty(value))) {
			mRequestHeaders.put(key, value);
		}
	}

	public synchronized void setRequestBody(byte[] body) {
		// Only post sends this body; get and download ignore it.
		mRequestBody = body;
	}

	public synchronized void setHosts(String[] hosts) {
		// requestForHosts tries these in array order.
		mHosts = hosts;
	}

	public void setTimeout(int millis) {
		// Zero or negative values are ignored.
		if (millis > 0) {
			mTimeout = millis;
		}
	}

	/**
	 * Signed GET over mHosts; a thrown error gives 101 and a null result falls back to 100.
	 */
	public HttpResponse get() {
		mHttpContext = new HttpContext();
		logInfo("[NO:" + mHttpContext.ID + "] http(GET) hosts: " + TextUtils.toText(mHosts) + ", path=" + mPath);
		HttpResponse ecode = null;
		try {
			ecode = requestForHosts(mHttpContext, METHOD_GET, null);
		} catch (Throwable e) {
			logErrorWithThrowable("[NO:" + mHttpContext.ID + "] http(GET) failed", e);
			return new HttpResponse(101, "" + e);
		}
		return null != ecode ? ecode : new HttpResponse(100);
	}

	/**
	 * Sends url as given, unsigned and without the configured query parameters, but with the
	 * caller's headers and the proxy fallback.
	 */
	public HttpResponse get(String url) {
		mHttpContext = new HttpContext();
		logInfo("[NO:" + mHttpContext.ID + "] http(GET) url: " + url);

		HttpResponse ecode = null;
		try {
			ecode = requestForProxy(mHttpContext, url, METHOD_GET, null);
		} catch (Throwable e) {
			logErrorWithThrowable("[NO:" + mHttpContext.ID + "] http(GET) failed", e);
			return new HttpResponse(101, "" + e);
		}
		return null != ecode ? ecode : new HttpResponse(100);
	}

	/**
	 * Signed POST of mRequestBody over mHosts, with the same error handling as get().
	 */
	public HttpResponse post() {
		mHttpContext = new HttpContext();
		logInfo("[NO:" + mHttpContext.ID + "] http(POST) hosts: " + TextUtils.toText(mHosts) + ", path=" + mPath);
		HttpResponse ecode = null;
		try {
			ecode = requestForHosts(mHttpContext, METHOD_POST, mRequestBody);
		} catch (Throwable e) {
			logErrorWithThrowable("[NO:" + mHttpContext.ID + "] http(POST) failed", e);
			return new HttpResponse(101, "" + e);
		}
		return null != ecode ? ecode : new HttpResponse(100);
	}

	public String getRequestUrl() {
		// These getters read the context of the most recent call and return an empty string before
		// any call.
		HttpContext context = mHttpContext;
		return (null != context) ? context.mRequestUrl : "";
	}

	public String getRealRequestUrl() {
		HttpContext context = mHttpContext;
		return (null != context) ? context.mRealRequestUrl : "";
	}

	public String getTargetHost() {
		HttpContext context = mHttpContext;
		return (null != context) ? context.mTargetHost : "";
	}

	public byte []getResponseBody() {
		// After a failed get or post this returns null, because the body is stored only on a 2xx.
		HttpContext context = mHttpContext;
		return (null != context) ? context.mResponseBody : new byte[0];
	}

	public static HTTPHelper get(Context context) {
		// Equivalent to the constructor; each call gives a new instance with its own
		// configuration.
		return new HTTPHelper(context);
	}
}
