/*
 * Receives the URL produced by ISDKWrapper.requestWebUrl or requestDownloadUrl.
 */
package com.zalnenor.wrapper;

public interface RequestUrlCallback {

    void onResult(String finalUrl);
}
