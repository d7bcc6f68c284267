/*
 * Receives the AdResponse from ISDKWrapper.requestAdAsync once the ad request finishes.
 */
package com.zalnenor.wrapper;

public interface AdResponseListener {

    void onAdResponse(AdResponse response);
}
