/*
 * Forwards upload request results. Transport errors are logged and passed to the ResultCallback,
 * and responses go to dealResponse tagged with the fixed upload path rather than the request URL.
 */
package app.uac;

import app.common.log.Logger;
import app.net.HttpCallback;
import app.net.HttpResponse;

public class UploadCallback implements HttpCallback {

    public final UacRequestHelper manager;
    public final String reqUrl;
    public final UacRequestHelper.ResultCallback listener;

    public UploadCallback(UacRequestHelper manager, String reqUrl, UacRequestHelper.ResultCallback listener) {
        this.manager = manager;
        this.reqUrl = reqUrl;
        this.listener = listener;
    }

    @Override
    public void onError(final Throwable throwable) {
        Logger.error("UacReqHelper", "[doReqServer][reqUrl]" + reqUrl + "\n [throwable]" + throwable);
        if (listener != null) {
            listener.onError(throwable);
        }
    }

    @Override
    public void onResponse(final HttpResponse httpResponse) {
        manager.dealResponse(httpResponse, listener, "/uc/v1/api/upload");
    }
}
