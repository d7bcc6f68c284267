/*
 * Adapts the HttpStack interface to OkHttp. performRequest copies the request's URL, headers and
 * timeout into an okhttp3 request and sets verb and body through applyMethod. It runs the call
 * synchronously and converts the reply into an HttpResponse with parseResponse. The injected
 * client is reused as a base, and each call builds a derivative carrying that request's timeout.
 */
package network.okhttp;

import android.text.TextUtils;

import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.err.VAdError;

import app.sdk.net.http.model.HttpHeader;
import app.sdk.net.http.model.HttpResponse;
import app.sdk.net.http.stack.HttpStack;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * OkHttpClient网络请求实现
 */
public class OkHttpStack implements HttpStack {

    /**
     * Base client. newBuilder derivatives share its connection pool and dispatcher, so one
     * instance serves every request.
     */
    public final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpStack() {
        this(new OkHttpClient());
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, VAdError {
        int timeoutMs = request.getTimeoutMs();
        // The one timeout value is applied to connect, read and write separately, not as a total
        // deadline for the call.
        OkHttpClient okClient = client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(request.getUrl());
        // Entries with an empty name or value are skipped. addHeader appends rather than replaces,
        // so a name present in both maps is sent twice.
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                String entryName = entry.getKey();
                String entryValue = entry.getValue();
                if (!TextUtils.isEmpty(entryName) && !TextUtils.isEmpty(entryValue)) {
                    builder.addHeader(entryName, entryValue);
                }
            }
        }
        if (additionalHeaders != null) {
            for (Map.Entry<String, String> entry : additionalHeaders.entrySet()) {
                String entryName = entry.getKey();
                String entryValue = entry.getValue();
                if (!TextUtils.isEmpty(entryName) && !TextUtils.isEmpty(entryValue)) {
                    builder.addHeader(entryName, entryValue);
                }
            }
        }
        applyMethod(builder, request);

        okhttp3.Request okHttpRequest = builder.build();
        // execute blocks the calling thread. Network IOExceptions propagate to the caller.
        Response response = okClient.newCall(okHttpRequest).execute();
        return parseResponse(response);
    }

    /**
     * 设置http请求类型的处理
     *
     * @param builder request builder.
     * @param request request.
     * @throws IOException
     */
    public static void applyMethod(okhttp3.Request.Builder builder, Request<?> request) throws IOException {
        // Method codes 0 to 7 are handled, and any other value throws IllegalStateException. Codes
        // 1, 2 and 7 take their body from buildRequestBody; when that is null an empty body is sent.
        switch (request.getMethod()) {
            case 0:
                builder.get();
                break;
            case 1:
                builder.post(bodyOrEmpty(request));
                break;
            case 2:
                builder.put(bodyOrEmpty(request));
                break;
            case 3:
                builder.delete();
                break;
            case 4:
                builder.head();
                break;
            case 5:
                builder.method("OPTIONS", null);
                break;
            case 6:
                builder.method("TRACE", null);
                break;
            case 7:
                builder.patch(bodyOrEmpty(request));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * A null body from buildRequestBody becomes a zero-length body with no content type, because
     * OkHttp's post, put and patch need a non-null body.
     */
    private static RequestBody bodyOrEmpty(Request<?> request) {
        RequestBody body = buildRequestBody(request);
        return body != null ? body : RequestBody.create(null, new byte[0]);
    }

    /**
     * 构建http request-body
     *
     * @param request request
     * @return body
     */
    public static RequestBody buildRequestBody(Request request) {
        // Exceptions from getBody are swallowed and treated as no body. MediaType.parse returns
        // null for an unparsable content type, in which case the body is sent without one.
        byte[] body = null;
        try {
            body = request.getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (body == null) {
            return null;
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }

    private HttpResponse parseResponse(Response response) throws IOException {
        int code = response.code();
        // A code of -1 is turned into an IOException instead of being returned as a status.
        if (code == -1) {
            throw new IOException("response code error from okhttp.");
        }
        // contentLength is -1 when the length is unknown, and intValue narrows a value beyond the
        // int range.
        int contentLength = Long.valueOf(response.body().contentLength()).intValue();

        Headers okHeaders = response.headers();
        List<HttpHeader> headers = new ArrayList<>();
        if (okHeaders != null) {
            int size = okHeaders.size();
            for (int i = 0; i < size; i++) {
                String key = okHeaders.name(i);
                String value = okHeaders.value(i);
                if (key != null) {
                    headers.add(new HttpHeader(key, value));
                }
            }
        }

        // The body stream is handed over unread and unclosed, so the consumer of the HttpResponse
        // owns closing it.
        return new HttpResponse(code, headers, contentLength, response.body().byteStream());
    }
}
