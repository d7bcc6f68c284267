/*
 * Runs on the looper given by ContextMenuController and turns either the page's reply or the 1000
 * ms fallback into a call to showMenuItems.
 */
package app.browser.ui2;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView.HitTestResult;

import app.webview.HitTestInfo;

/** Handler for processing messages that have a String containing
 *  a URL as well as an image.
 */
public class HitTestHandler extends Handler {

	public HitTestHandler(ContextMenuController owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	public final ContextMenuController owner;

	@Override
	public void handleMessage(Message msg) {
		// Whichever message arrives first cancels the pending fallback (what 1).
		ContextMenuController.getImageHandler(owner).removeMessages(1);
		int xPos = msg.arg1;
		int yPos = msg.arg2;
		HitTestInfo hitTestInfo = null;
		if (msg.obj != null) {
			hitTestInfo = (HitTestInfo) msg.obj;
		}
		String text = msg.getData().getString("src");
		String srcText = msg.getData().getString("url");
		boolean isGreaterThanSDK_VERSION_14 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		// From API 14 on, src always replaces url, even when empty; below that, url is kept unless
		// src is set. The fallback carries no data, so both are empty.
		if (isGreaterThanSDK_VERSION_14 || !TextUtils.isEmpty(text)) {
			srcText = text;
		}
		
		// A found source turns the hit into IMAGE_TYPE with that source as extra, so image items
		// are shown.
		if (!TextUtils.isEmpty(srcText) && hitTestInfo != null) {
			hitTestInfo.setType(HitTestResult.IMAGE_TYPE);
			hitTestInfo.setExtra(srcText);
		}
		
		owner.showMenuItems(xPos, yPos, hitTestInfo);
	}
}
