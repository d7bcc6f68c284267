package app.net;

/**
 * Outcome of one HTTP request: a reply of any status, or the failure that kept it from arriving.
 */
public interface HttpCallback {
    void onError(Throwable throwable);

    void onResponse(HttpResponse httpResponse);
}
