/*
 * Static helpers that send a joke as a web link to a social platform and that dim or restore the
 * host window. shareToPlatform maps a numeric target either to the WeChat manager or to the Umeng
 * ShareAction path in shareWebImage. That path first checks through isPlatformInstalled that the
 * target app is present.
 */
package app.joke.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import com.blankj.utilcode.util.ToastUtils;
import app.res.base.R2;
import com.umeng.socialize.media.UMWeb;

public class ShareUtils {

    /**
     * Codes 1 and 2 go to WxShareManager with scene 0 and scene 1. Codes 3, 4 and 5 go to QQ,
     * QZone and Sina Weibo through Umeng with no result callback. Any other code does nothing.
     */
    public static void shareToPlatform(Activity activity, int shareType, String title,
                                       String body, String url, String imgUrl) {
        switch (shareType) {
            case 1:
                WxShareManager.getInstance().shareWebpage(activity, url, title,
                        body, imgUrl, 0);
                break;
            case 2:
                WxShareManager.getInstance().shareWebpage(activity, url, title,
                        body, imgUrl, 1);
                break;
            case 3:
                shareWebImage(activity, SHARE_MEDIA.QQ, title,
                        body, imgUrl, url, null);
                break;
            case 4:
                shareWebImage(activity, SHARE_MEDIA.QZONE, title,
                        body, imgUrl, url, null);
                break;
            case 5:
                shareWebImage(activity, SHARE_MEDIA.SINA, title,
                        body, imgUrl, url, null);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a web card with title, description and thumbnail, using the bundled app icon when
     * imgUrl is null or empty. When the platform is missing, nothing is sent beyond the install
     * toast.
     */
    public static void shareWebImage(Activity activity, SHARE_MEDIA shareType,
                                     String title, String body, String imgUrl,
                                     String targetUrl, UMShareListener listener) {
        if (isPlatformInstalled(activity, shareType)) {
            UMWeb web = new UMWeb(targetUrl);
            web.setTitle(title);
            UMImage image;
            if (!TextUtils.isEmpty(imgUrl)) {
                image = new UMImage(activity, imgUrl);
            } else {
                image = new UMImage(activity, R2.DrawableRes.app_icon);
            }
            web.setThumb(image);
            web.setDescription(body);
            new ShareAction(activity).setPlatform(shareType)
                    .withMedia(web).setCallback(listener).share();
        }
    }

    /**
     * Chooses the install-hint text before asking Umeng and shows it only when the app is absent.
     * QQ and QZone share one hint.
     */
    public static boolean isPlatformInstalled(Activity activity, SHARE_MEDIA share) {
        int tipRes = 0;
        if (share.equals(SHARE_MEDIA.QQ) || share.equals(SHARE_MEDIA.QZONE)) {
            tipRes = R2.StringRes.install_QQ;
        } else if (share.equals(SHARE_MEDIA.SINA)) {
            tipRes = R2.StringRes.install_sina;
        }
        boolean isInstalled = UMShareAPI.get(activity).isInstall(activity, share);
        if (!isInstalled) {
            ToastUtils.showShort(tipRes);
        }
        return isInstalled;
    }

    /**
     * The attributes must be written back with setAttributes for the change to take effect. A
     * value of 1f is fully opaque, and 0.7f dims the window.
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().setAttributes(layoutParams);
    }
}
