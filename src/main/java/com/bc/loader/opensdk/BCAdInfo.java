package com.bc.loader.opensdk;

import java.util.List;

/**
 * What an ad loaded by the own ad loader shows, as NativeAdInfo2 reads it from the loaded AdInfo.
 */
public interface BCAdInfo {

    String getUuid();

    String getTitle();

    String getDescription();

    String getBtnText();

    BCImage getIcon();

    BCImage getImage();

    List<BCImage> getImageList();

    int getActionType();

    boolean isShowAdSponsor();

    int getExpireTime();

    long getExpireUnixTime();
}
