/*
 * Extends the common ad info with native data: content type and app size. It also registers a
 * container and its click and creative views for interaction callbacks, and sets a download
 * listener.
 */
package com.bc.loader.opensdk;

import android.view.View;
import android.view.ViewGroup;

import android.support.annotation.NonNull;

import com.bc.loader.listener.AdDownloadListener;
import com.bc.loader.listener.NativeAdInteractionListener;

import java.util.List;

public interface BCNativeAdInfo extends BCAdInfo {

    int getContentType();

    long getAppSize();

    void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, List<View> creativeViews, NativeAdInteractionListener listener);

    void setDownloadListener(AdDownloadListener listener);
}
