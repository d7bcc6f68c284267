package com.lanvenor.stroke.common.http;

/**
 * Outcome of an HTTPHelper request: 0 for success, 1000 + status for a non-2xx reply, and 1xx
 * codes for local failures (101 exception, 103 empty hosts, 107 unknown host, 108 reset, 109
 * connect failure, 110 timeout, ...), with an optional message.
 */
public class HttpResponse {

    private final int code;

    private final String message;

    public HttpResponse(int code) {
        this(code, null);
    }

    public HttpResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns true when this outcome carries the given code.
     */
    public boolean hasCode(int code) {
        return this.code == code;
    }

    /**
     * Used in log lines: the code, followed by the message when there is one.
     */
    @Override
    public String toString() {
        return null == message ? String.valueOf(code) : code + " " + message;
    }
}
