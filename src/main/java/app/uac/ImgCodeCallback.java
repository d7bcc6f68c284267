/*
 * Adapts an HTTP callback for an image-code request into a StreamCallback. Transport errors are
 * logged and forwarded. A response becomes a stream only when its code is 200; otherwise it is
 * turned into an error.
 */
package app.uac;

import app.common.log.Logger;
import app.net.HttpCallback;
import app.net.HttpResponse;

public class ImgCodeCallback implements HttpCallback {

    public final UacRequestHelper manager;
    public final String reqUrl;
    public final UacRequestHelper.StreamCallback listener;

    public ImgCodeCallback(UacRequestHelper manager, String reqUrl, UacRequestHelper.StreamCallback listener) {
        this.manager = manager;
        this.reqUrl = reqUrl;
        this.listener = listener;
    }

    @Override
    public void onError(final Throwable throwable) {
        Logger.error("UacReqHelper", "[reqImgCode]reqUrl]" + reqUrl + "\n [throwable]" + throwable);
        if (listener != null) {
            listener.onError(throwable);
        }
    }

    @Override
    public void onResponse(final HttpResponse httpResponse) {
        // With no listener there is nobody to notify, so the response is only logged and dropped.
        UacRequestHelper.StreamCallback mListener = listener;
        if (mListener == null) {
            Logger.error("UacReqHelper", "[reqImgCode][reqUrl]" + reqUrl + "[listener is null!]");
            return;
        }
        if (httpResponse == null) {
            mListener.onError(new Throwable("httpResponse is null !"));
            return;
        }
        // Any other status, such as 302 or 500, goes to onError with the code and message, and
        // onStream is not called.
        if (httpResponse.code == 200) {
            mListener.onStream(httpResponse.stream);
        } else {
            mListener.onError(new Throwable("code is not 200 ! code is" + httpResponse.code + " msg is " + httpResponse.message));
        }
    }
}
