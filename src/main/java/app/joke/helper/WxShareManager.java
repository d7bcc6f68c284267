/*
 * Wraps the WeChat open SDK behind a lazily created singleton that registers with the SDK on
 * construction. shareWebpage is the main path: it checks that WeChat is installed and shortens the
 * title. It then either sends a card with the app icon as thumbnail right away or hands the work
 * to WxWebpageTask. That task loads the remote thumbnail in the background through loadBitmap and
 * sends through apiOf and transactionId. Every request carries a transaction id made from a type
 * prefix and the current time.
 */
package app.joke.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.context.AppContextHolder;
import com.blankj.utilcode.util.ToastUtils;
import app.res.base.R2;

import java.util.concurrent.ExecutionException;

public class WxShareManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public volatile static WxShareManager instance; //声明成 volatile
    public IWXAPI api;
    /**
     * Edge length in pixels for every thumbnail, used both for scaled local bitmaps and for Glide
     * loads.
     */
    public int thumbSize = 200;

    public IWXAPI getApi() {
        return api;
    }

    /**
     * Registers again when api is null. When WeChat is absent it shows an install-hint toast, and
     * shareWebpage uses the false result to skip sending.
     */
    public boolean isWxInstalled() {
        boolean isInstalled = false;
        if (api == null) {
            registerApi();
        }
        if (api.isWXAppInstalled()) {
            isInstalled = true;
        } else {
            isInstalled = false;
            ToastUtils.showShort(R2.StringRes.install_WX);
        }
        return isInstalled;
    }

    public WxShareManager() {
        registerApi();
    }

    public void registerApi() {
        api = WXAPIFactory.createWXAPI(AppContextHolder.context,
                "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * The first check skips the lock in the common case. The second check, inside the lock,
     * ensures that two threads racing past the first check still create only one instance.
     */
    public static WxShareManager getInstance() {
        if (instance == null) {
            synchronized (WxShareManager.class) {
                if (instance == null) {
                    instance = new WxShareManager();
                }
            }
        }
        return instance;
    }

    // Accessors used by WxWebpageTask.
    public static String transactionId(WxShareManager manager, String type) {
        return manager.newTransactionId(type);
    }

    public static IWXAPI apiOf(WxShareManager manager) {
        return manager.api;
    }

    /**
     * Sends the bundled app icon as the image and a thumbSize square copy as its thumbnail. The
     * full bitmap is recycled only after the scaled copy has been made from it.
     */
    public void shareImage(Context context,
                              String title,
                              String description, String imgUrl, int scene) {
            Bitmap bitmap = BitmapFactory.decodeResource(context
                    .getResources(), R2.DrawableRes.app_icon);
            WXImageObject imgObj = new WXImageObject(bitmap);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, thumbSize,
                    thumbSize, true);
            bitmap.recycle();
            msg.thumbData = BitmapUtils.bitmapToBytes(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = newTransactionId("img");
            req.message = msg;
            req.scene = scene;

            api.sendReq(req);
    }

    /**
     * Does nothing beyond the toast when WeChat is missing. A title longer than 32 characters is
     * cut to its first 32, so a 40-character title keeps characters 0 to 31.
     */
    public void shareWebpage(Context context,
                             String url, String title,
                             String description, String imgUrl, int scene) {
        if (isWxInstalled()) {
            final int TITLE_LIMIT = 32;
            if (title.length() > TITLE_LIMIT) {
                title = title.substring(0, TITLE_LIMIT);
            }

            // A remote thumbnail is fetched on a background task, while the local icon is decoded
            // and sent synchronously on the calling thread.
            if (!TextUtils.isEmpty(imgUrl)) {
                new WxWebpageTask(this, context, imgUrl, url, title,
                        description, scene).execute();
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R2.DrawableRes.app_icon);
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;

                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;

                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, thumbSize,
                        thumbSize, true);
                // The scaled thumbnail is recycled only after setThumbImage has taken it into the
                // message.
                msg.setThumbImage(thumbBmp);
                thumbBmp.recycle();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = newTransactionId("webpage");
                req.message = msg;
                req.scene = scene;

                getApi().sendReq(req);
            }
        }
    }

    public void shareText(String text, int scene) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.title = "Will be ignored";
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = newTransactionId("text");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * A null type yields the bare millisecond clock value. Otherwise the type is used as a prefix,
     * for example "img" followed by the clock digits.
     */
    private String newTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    /**
     * Blocks until Glide delivers a thumbSize square bitmap, so it must run off the main thread. A
     * failed or interrupted load prints the trace and returns null.
     */
    public Bitmap loadBitmap(Context context,String url) {
        try {
            return Glide.with(context).asBitmap().load(url)
                    .submit(thumbSize, thumbSize).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }


}
