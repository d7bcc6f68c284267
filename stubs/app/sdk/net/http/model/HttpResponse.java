package app.sdk.net.http.model;

import java.io.InputStream;
import java.util.List;

/**
 * Stand-in for the Pangle SDK's HTTP response: status code, headers, content length (-1 unknown)
 * and the body stream.
 */
public class HttpResponse {

    private final int mStatusCode;
    private final List<HttpHeader> mHeaders;
    private final int mContentLength;
    private final InputStream mContent;

    public HttpResponse(int statusCode, List<HttpHeader> headers, int contentLength, InputStream content) {
        mStatusCode = statusCode;
        mHeaders = headers;
        mContentLength = contentLength;
        mContent = content;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public List<HttpHeader> getHeaders() {
        return mHeaders;
    }

    public int getContentLength() {
        return mContentLength;
    }

    public InputStream getContent() {
        return mContent;
    }
}
