package com.umeng.socialize.bean;

/**
 * Stand-in for the outside Umeng share SDK (not served by the registry), written from the app's
 * calls: the share platforms, each with the package of the app that receives the share.
 */
public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    SINA("com.sina.weibo");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
