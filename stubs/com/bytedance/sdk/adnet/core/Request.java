package com.bytedance.sdk.adnet.core;

import com.bytedance.sdk.adnet.err.VAdError;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Pangle SDK's network request (its Volley-style "adnet" stack), with only what
 * network.okhttp.OkHttpStack reads: method code (0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD,
 * 5 OPTIONS, 6 TRACE, 7 PATCH), URL, headers, body and timeout.
 */
public abstract class Request<T> {

    private final int mMethod;
    private final String mUrl;
    private int mTimeoutMs = 10000;

    public Request(int method, String url) {
        mMethod = method;
        mUrl = url;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getTimeoutMs() {
        return mTimeoutMs;
    }

    public void setTimeoutMs(int timeoutMs) {
        mTimeoutMs = timeoutMs;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public byte[] getBody() throws VAdError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }
}
