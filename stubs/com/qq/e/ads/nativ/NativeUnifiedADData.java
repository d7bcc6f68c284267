package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * Stand-in for the GDT (Tencent) ad SDK: one loaded native ad. The stand-in never loads one, so
 * nothing implements it. bindMediaView's listener is typed Object here (NativeADMediaListener in
 * the SDK); the app passes null.
 */
public interface NativeUnifiedADData {

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    int getAdPatternType();

    boolean isAppAd();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams adLogoParams, List<View> clickViews);

    void bindMediaView(MediaView mediaView, VideoOption videoOption, Object mediaListener);

    void setNativeAdEventListener(NativeADEventListener listener);

    void resume();

    void destroy();
}
