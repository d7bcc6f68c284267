/*
 * Receives a native ad request's result: the ad info list on success, or a failure message.
 */
package com.zalnenor.loader.listener;

import com.zalnenor.loader.opensdk.BCNativeAdInfo;

import java.util.List;

public interface NativeAdListener {

    void onAdSuccess(List<BCNativeAdInfo> nativeAdInfoList);

    void onAdFailed(String msg);
}
