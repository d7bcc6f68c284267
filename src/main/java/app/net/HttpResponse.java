package app.net;

import java.io.InputStream;

/**
 * One HTTP reply as app.common.HttpClient hands it on: the status code, the body text (or the
 * status message where the body is given as a stream) and, for downloads, the body stream.
 */
public class HttpResponse {
    public int code;
    public String message;
    public InputStream stream;
}
