package com.bc.loader.listener;

import com.bc.loader.opensdk.BCNativeAdInfo;

import java.util.List;

/**
 * Result of a native ad request (NativeAdLoader): the loaded ads, or a message saying why there
 * are none. Same members as the news feed's com.zalnenor.loader.listener.NativeAdListener.
 */
public interface NativeAdListener {

    void onAdSuccess(List<BCNativeAdInfo> nativeAdInfoList);

    void onAdFailed(String msg);
}
