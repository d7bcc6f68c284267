/*
 * Base callbacks for an ad being shown, being clicked, or failing with a code and message.
 */
package com.zalnenor.loader.listener;

public interface AdListener {

    void onAdShow();

    void onAdClick();

    void onAdFailed(int code, String msg);
}
