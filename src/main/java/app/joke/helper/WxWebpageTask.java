/*
 * Loads a remote thumbnail on a background thread and then, on the main thread, sends a WeChat web
 * card with it through the given WxShareManager's API.
 */
package app.joke.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WxWebpageTask extends AsyncTask<String, Void, Bitmap> {

    private final Context context;
    /**
     * Image address for the thumbnail. webpageUrl holds the link that the card opens.
     */
    private final String url;
    private final String webpageUrl;
    private final String title;
    private final String description;
    private final int scene;
    private final WxShareManager manager;

    public WxWebpageTask(WxShareManager manager, Context context, String url,
                         String webpageUrl, String title, String description, int scene) {
        this.manager = manager;
        this.context = context;
        this.url = url;
        this.webpageUrl = webpageUrl;
        this.title = title;
        this.description = description;
        this.scene = scene;
    }

    @Override
    public Bitmap doInBackground(String... imgUrl) {
        return manager.loadBitmap(context, url);
    }

    @Override
    public void onPostExecute(Bitmap thumb) {
        super.onPostExecute(thumb);
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;

        msg.setThumbImage(thumb);
        if (thumb != null) {
            thumb.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Goes through the static accessors because the manager keeps its id helper and API behind
        // them.
        req.transaction = WxShareManager.transactionId(manager, "webpage");
        req.message = msg;
        req.scene = scene;

        WxShareManager.apiOf(manager).sendReq(req);
    }
}
