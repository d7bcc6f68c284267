/*
 * Initialises TTAdSdk at most once, tracked by the static initialized flag, and hands out its
 * TTAdManager only after that has happened.
 */
package network.okhttp;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告SDK init 帮助类
 */
public class AdSdkHelper {
    public static boolean initialized;

    public static TTAdManager getAdManager() {
        // Returns null until initSdk has run, so callers must call ensureInit first.
        if (!initialized) {
            return null;
        }

        return TTAdSdk.getAdManager();
    }

    public static void initSdk(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));
            // The flag is set only after init returns. If TTAdSdk.init throws, it stays false and
            // the next call tries again.
            initialized = true;
        }
    }

    public static void ensureInit(Context context) {
        initSdk(context);
    }

    public static TTAdConfig buildConfig(Context context) {

        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")//广告的APPID，必须设置
                .useTextureView(true) //使用TextureView控件播放视频
                .appName("趣奇浏览器")
                .titleBarTheme(1)
                .allowShowNotify(true) //SDK一些广告功能的开关
                .allowShowPageWhenScreenLock(true) //锁屏广告提示弹窗开关
                .debug(true) //SDK中的日志开关
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //多进程使用支持
                .build();
    }
}
