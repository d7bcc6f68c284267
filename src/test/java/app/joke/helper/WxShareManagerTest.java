/*
 * Drives the joke details screen's share sheet twice through its WeChat row. The first pass uses
 * the real SDK and must end in the not-installed toast. The second swaps a dynamic proxy into the
 * WxShareManager singleton's api field; the proxy records every sendReq argument, and the one
 * request is then checked for scene, title, link and transaction prefix. Both passes go through
 * the same singleton, so the proxy must be set after registerApi and before the second click.
 */
package app.joke.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bc.datalayer.model.JokeListResponse;
import com.lornelio.browser.joke.JokeDetailsActivity;
import com.quqi.browser.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.res.base.R2;

/**
 * The joke details screen's share sheet, WeChat chat: the request reaches IWXAPI.sendReq as
 * a web page message with the joke's text and link when WeChat is there (this device has none:
 * first the real SDK's answer, then a recording IWXAPI that answers as installed).
 */
@RunWith(RobolectricTestRunner.class)
public class WxShareManagerTest {

    @Test
    public void wechatShareOfAJokeSendsItsWebPage() {
        // A plain-text joke with id 42; that id is what must appear as the nhdz_id query value of
        // the shared link checked at the end.
        JokeListResponse joke = new JokeListResponse();
        joke.id = 42;
        joke.jokeType = JokeListResponse.TYPE_PLAIN_TEXT;
        joke.content = "A joke";
        Intent intent = new Intent().putExtra(JokeDetailsActivity.EXTRA_JOKE_LIST, joke);
        // setup() runs the activity through create, start and resume, so the title bar button and
        // shareDialog exist before any click.
        JokeDetailsActivity details = Robolectric.buildActivity(JokeDetailsActivity.class, intent).setup().get();

        // The real SDK on a device without WeChat: the code's own not-installed tip.
        WxShareManager.getInstance().registerApi();
        details.findViewById(R.id.iv_title_right_button).performClick();
        details.shareDialog.popupWindow.getContentView().findViewById(R2.IdRes.ll_wx).performClick();
        // The toast is posted through the main looper, so the looper is idled before the latest
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(details.getString(R2.StringRes.install_WX),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());

        List<Object> sent = new ArrayList<>();
        // For boolean methods the proxy answers true and for int methods 0; every other method
        // gets null. Only the first argument of sendReq is kept.
        WxShareManager.getInstance().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add(args[0]);
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
                });
        // The sheet is opened again and its content view is read afresh, so the click lands on the
        // sheet currently shown.
        details.findViewById(R.id.iv_title_right_button).performClick();
        View sheet = details.shareDialog.popupWindow.getContentView();
        sheet.findViewById(R2.IdRes.ll_wx).performClick();

        // Exactly one entry: only the second click reached sendReq, through the proxy.
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("A joke", req.message.title);
        assertEquals("https://share.example/static/index.html?nhdz_id=42", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // Only the prefix is fixed, so any suffix on the transaction string passes.
        assertTrue(req.transaction.startsWith("webpage"));
    }
}
