package com.zalnenor.loader.opensdk;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.bc.loader.opensdk.BCImage;
import com.zalnenor.loader.listener.AdDownloadListener;
import com.zalnenor.loader.listener.NativeAdInteractionListener;

import java.util.List;

/**
 * A native ad of the news feed's loader (NativeAdInfo, and the feed's own AD): what it shows and
 * where its clicks are taken. The feed's twin of com.bc.loader.opensdk.BCNativeAdInfo, with the
 * feed's listeners and one click view and one creative view instead of lists; the images are the
 * browser loader's BCImage.
 */
public interface BCNativeAdInfo {

    String getTitle();

    String getDescription();

    String getBtnText();

    int getActionType();

    int getContentType();

    BCImage getIcon();

    BCImage getImage();

    List<BCImage> getImageList();

    boolean isShowAdSponsor();

    int getExpireTime();

    long getExpireUnixTime();

    void setDownloadListener(AdDownloadListener listener);

    void registerViewForInteraction(@NonNull ViewGroup container, View clickView, View creativeClickView, NativeAdInteractionListener listener);
}
