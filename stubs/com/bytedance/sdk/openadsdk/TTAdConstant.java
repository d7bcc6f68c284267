package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (Toutiao) ad SDK: the interaction type of an ad that downloads an app.
 */
public class TTAdConstant {

    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
