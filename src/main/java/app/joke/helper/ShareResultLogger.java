/*
 * Writes each reported share stage to the debug log under the tag "share", naming the platform.
 */
package app.joke.helper;

import com.blankj.utilcode.util.LogUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The share sheet's Umeng callback: logs how a share went.
 */
public class ShareResultLogger implements UMShareListener {
    public final ShareDialog dialog;

    public ShareResultLogger(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        LogUtils.d("share", "onStart " + platform);
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        LogUtils.d("share", "onResult " + platform);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // String concatenation renders the throwable through its toString, or as "null" when none
        // is given.
        LogUtils.d("share", "onError " + platform + " " + t);
    }
}
