/*
 * Routes the result of a server request back to its listener. Transport errors are logged and
 * passed to the ResultCallback, and responses go to dealResponse together with the originating
 * URL.
 */
package app.uac;

import app.common.log.Logger;
import app.net.HttpCallback;
import app.net.HttpResponse;

/**
 * 请求回调，响应交由 UacRequestHelper 统一处理
 */
public class ServerCallback implements HttpCallback {

    public final UacRequestHelper manager;
    public final String reqUrl;
    public final UacRequestHelper.ResultCallback listener;

    public ServerCallback(UacRequestHelper manager, String reqUrl, UacRequestHelper.ResultCallback listener) {
        this.manager = manager;
        this.reqUrl = reqUrl;
        this.listener = listener;
    }

    @Override
    public void onError(final Throwable throwable) {
        Logger.error("UacReqHelper", "[doReqServer][reqUrl]" + reqUrl + "\n [throwable]" + throwable);
        // The listener may be null; the error is then only logged.
        if (listener != null) {
            listener.onError(throwable);
        }
    }

    @Override
    public void onResponse(final HttpResponse httpResponse) {
        // Failures while handling are caught, logged and passed to the listener as an error.
        try {
            manager.dealResponse(httpResponse, listener, reqUrl);
        } catch (Throwable t) {
            Logger.error("UacReqHelper", "[doReqServer][onResponse][dealResp]" +
                    "][reqUrl]" + reqUrl + "[throwable]" + t);
            if (listener != null) {
                listener.onError(t);
            }
        }
    }

}
