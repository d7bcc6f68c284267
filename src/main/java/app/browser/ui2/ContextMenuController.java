/*
 * Builds and runs the long-press context menu for a web view. showHitTestMenu reads the hit test;
 * for an unknown type it asks the page for the focused node's href through a HitTestHandler and
 * also queues a fallback, and both paths end in showMenuItems. showMenuItems fills an ActionMenu
 * with item ids chosen by hit type, and the chosen id returns through onMenuAction. For links,
 * onMenuAction asks the page again through sendMenuMessage, and the reply reaches handleMessage
 * with the id in arg1. The open menu lives in the static currentPopup, shared by all instances, so
 * one menu shows at a time.
 */
package app.browser.ui2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.widget.PopupWindow;

import com.lornelio.baselibrary.utils.NetUtils;
import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.model.RecordInfo;
import com.quqi.browser.R;

import com.blankj.utilcode.util.ClipboardUtils;
import app.browser.core.SingletonHolder;
import app.browser.ui.BrowserTab;
import app.browser.util.BrowserUtils;
import app.browser.util.DownloadHelper;
import app.common.log.Logger;
import app.device2.PreferenceUtil;
import app.device2.StringUtils;
import app.device2.ToastHelper;
import app.download.multi.DownloadTaskManager;
import app.ui.dialog.ActionMenu;
import app.ui.dialog.ConfirmDialog;
import app.webview.HitTestInfo;
import app.webview.IWebView;
import browser.store.BookmarkDao;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.UUID;

public class ContextMenuController implements ActionMenu.ActionListener, Handler.Callback, PopupDismissListener {
	/**
	 * The what value for replies requested by sendMenuMessage; handleMessage throws for any other
	 * value.
	 */
	public static final int MSG_SHOW_MENU = 102;
	/**
	 * Shared by all instances; showMenuItems replaces it and onPopupDismissed clears it.
	 */
	public static ActionMenu currentPopup;
	public Context context;
	public BCBrowserActivity activity;
	public Handler callbackHandler;
	public IWebView webView;
	/** Receives the long-press image lookup; a fallback message is delivered after 1000 ms
	 * if the image reference does not arrive first.
	 */
	public Handler imageHandler;

	public ContextMenuController(IWebView webView, BCBrowserActivity activity) {
		this.activity = activity;
		context = webView.getContext();
		this.webView = webView;
		// Handler(Callback) binds to the calling thread's looper, so the constructor must run on a
		// thread that has one.
		this.callbackHandler = new Handler(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_SHOW_MENU) {
			// The reply bundle supplies url, title and src. A link without a url falls back to
			// src, and when both are empty the reply is consumed with no action.
			String url = (String)msg.getData().get("url");
			String dest = (String)msg.getData().get("title");
			String src = (String)msg.getData().get("src");
			if (TextUtils.isEmpty(url)) {
				url = src;
			}
			if (TextUtils.isEmpty(url)) {
				return true;
			}
			// arg1 is the menu id set by sendMenuMessage. Ids 66846730 to 66846732 all copy the
			// URL, and the two open ids differ only in the arguments given to openUrl.
			switch (msg.arg1) {
				case 66846728:
					// Incognito follows the current tab and is false when there is none.
					boolean isIncoggito = SingletonHolder.currentActivity.getCurrentTab() == null ? false : SingletonHolder.currentActivity.getCurrentTab().incognito;
					activity.openUrl(url, true, false, 4, isIncoggito);
					break;
				case 66846730:
				case 66846731:
				case 66846732:
					ClipboardUtils.copyText(url);
					ToastHelper.getInstance().show(context, R.string.kb);
					break;
				case 66846733:
					boolean isIncoggito1 = SingletonHolder.currentActivity.getCurrentTab() == null ? false : SingletonHolder.currentActivity.getCurrentTab().incognito;
					activity.openUrl(url, false, false, 0, isIncoggito1);
					break;
				default:
					break;
			}
			return true;
		}
		throw new RuntimeException("Should not post any other messages to this handler ");
	}

	@Override
	public void onPopupDismissed() {
		// Reads the static into a local so the null check and dismiss act on the same popup.
		final PopupWindow popup = currentPopup;
		if (popup != null) {
			popup.dismiss();
			currentPopup = null;
		}
	}

	public void showHitTestMenu(int x, int y) {
		HitTestInfo hitTestInfo = webView.getHitTestResultQ();
		// For an unknown type the menu waits for the page: the reply, or the data-less fallback,
		// goes to imageHandler, which calls showMenuItems.
		if (hitTestInfo.getType() == HitTestResult.UNKNOWN_TYPE) {
			if (imageHandler == null) {
				// Created lazily on the calling thread's looper and reused for later presses.
				imageHandler = new HitTestHandler(this, Looper.myLooper());
			}
			Message msg = new Message();
			msg.obj = hitTestInfo;
			msg.arg1 = x;
			msg.arg2 = y;
			msg.setTarget(imageHandler);
			// The href request is used on API 14 and above, or when the view is not a platform
			// WebView; older platform WebViews use requestImageRef instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH || !(webView instanceof WebView)) {
				webView.requestFocusNodeHref(msg);
			} else {
				((WebView)webView).requestImageRef(msg);
			}
			// Only one fallback stays pending: an earlier press's fallback is dropped before the
			// new one is queued.
			imageHandler.removeMessages(1);
			Message message = new Message();
			message.obj = hitTestInfo;
			message.arg1 = x;
			message.arg2 = y;
			message.what = 1;
			imageHandler.sendMessageDelayed(message, 1000);
		} else {
			showMenuItems(x, y, hitTestInfo);
		}
	}

	public static boolean isMenuShowing() {
		if (currentPopup != null && currentPopup.isShowing()) {
			return true;
		}
		return false;
	}

	public void showMenuItems(int x, int y, HitTestInfo hitTestInfo) {
		if (hitTestInfo == null) {
			hitTestInfo = webView.getHitTestResultQ();
		}
		int type = hitTestInfo.getType();
		String extra = hitTestInfo.getExtra();
		PopupRegistry.getInstance().register(this);
		// A menu still showing from an earlier press is dismissed before the static is replaced.
		if (currentPopup != null && currentPopup.isShowing()) {
			currentPopup.dismiss();
		}
		currentPopup = new ActionMenu(context);
		currentPopup.setActionListener(this);
		currentPopup.setPayload(new Object[]{webView, hitTestInfo});
        Logger.debug("ContextMenu","HitTestResult--->"+type);
		// A known type with a non-null extra gets items for that target. Otherwise the page-level
		// items are shown: close tab, save record, share, and text selection before Jelly Bean.
		if (type != HitTestResult.UNKNOWN_TYPE && extra != null) {
			boolean isUseJsGetImgSrc = type == HitTestResult.SRC_ANCHOR_TYPE
					|| type == HitTestResult.PHONE_TYPE
					|| type == HitTestResult.EMAIL_TYPE
					|| type == HitTestResult.GEO_TYPE;
			// Phone, email and geo each use a different copy id. In onMenuAction the geo id copies
			// extra directly, while the phone and email ids ask the page again.
			if (type == HitTestResult.PHONE_TYPE) {
				currentPopup.addItem(R.string.k3, 66846721);
				currentPopup.addItem(R.string.jz, 66846722);
				currentPopup.addItem(R.string.k1, 66846732);
				if (isUseJsGetImgSrc && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					currentPopup.addItem(R.string.a21, 66846729);
				}
			}
			if (type == HitTestResult.EMAIL_TYPE) {
				currentPopup.addItem(R.string.k9, 66846723);
				currentPopup.addItem(R.string.k1, 66846731);
				if (isUseJsGetImgSrc && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					currentPopup.addItem(R.string.a21, 66846729);
				}
			}
			if (type == HitTestResult.GEO_TYPE) {
				currentPopup.addItem(R.string.k5, 66846724);
				currentPopup.addItem(R.string.k1, 66846730);
				if (isUseJsGetImgSrc && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					currentPopup.addItem(R.string.a21, 66846729);
				}
			}
			if (type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
				// The 66846726 item is offered only when the current tab has a non-empty URL.
				boolean isTabBlank = activity.getCurrentTab() == null || StringUtils.isEmpty(activity.getCurrentTab().getCurrentUrl());
				if (!isTabBlank) {
				    // 非空白网页
                    currentPopup.addItem(R.string.kc, 66846726);
                }
				currentPopup.addItem(R.string.k4, 66846725);
				currentPopup.addItem(R.string.ka, 66846738);
                if (isUseJsGetImgSrc && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    currentPopup.addItem(R.string.a21, 66846729);
                }
                Logger.debug("ContextMenu","IMAGE_TYPE<---->SRC_IMAGE_ANCHOR_TYPE");
			}
			// SRC_IMAGE_ANCHOR_TYPE matches both this block and the image block, so linked images
			// get image and link items together.
			if (type == HitTestResult.SRC_ANCHOR_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
				currentPopup.addItem(R.string.k7, 66846728);
				currentPopup.addItem(R.string.k8, 66846733);
			}

			currentPopup.showAt(x, y);
		} else {
			currentPopup.addItem(R.string.k0, 66846734);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				currentPopup.addItem(R.string.a21, 66846729);
			}
			currentPopup.addItem(R.string.jy, 66846735);
			currentPopup.addItem(R.string.k_, 66846736);
			currentPopup.showAt(x, y);
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onMenuAction(int id, Object payload) {
		// The payload is the {webView, hitTestInfo} array set in showMenuItems; a null hit info is
		// read again from that web view.
		Object[] payloadArray = (Object[])payload;

		IWebView wv = (IWebView)payloadArray[0];
		HitTestInfo hitTestInfo = (HitTestInfo)payloadArray[1];
		if (hitTestInfo == null) {
			hitTestInfo = wv.getHitTestResultQ();
		}
		int type = hitTestInfo.getType();
		String extra = hitTestInfo.getExtra();
		int errorMsgResId = 0;
		switch (id) {
			case 66846730:
				// For link hit types the text is fetched from the page through sendMenuMessage and
				// copied in handleMessage; other types copy extra directly.
				if (type == HitTestResult.SRC_ANCHOR_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					sendMenuMessage(wv, id);
				} else {
					ClipboardUtils.copyText(extra);
					ToastHelper.getInstance().show(context, R.string.kb);
				}
				break;
			case 66846731:
			case 66846732:
				sendMenuMessage(wv, id);
				break;
			case 66846735:
				// Needs a current tab for its title. Results 1 to 4 each map to a toast, and any
				// other result shows nothing.
				int ret = BookmarkDao.saveRecord(context,
						new RecordInfo(activity.getCurrentTab().getTitle(),wv.getUrl()));
				switch (ret) {
					case 1: errorMsgResId = R.string.e1; break;
					case 2: errorMsgResId = R.string.e0; break;
					case 3: errorMsgResId = R.string.gq; break;
					case 4: errorMsgResId = R.string.q5; break;
					default: break;
				}
				if (errorMsgResId != 0)
					ToastHelper.getInstance().show(context, errorMsgResId);
				break;
			case 66846729:
				wv.beginTextSelection();
				break;
			case 66846737:
				sendMenuMessage(wv, id);
				break;
			case 66846724: {
				String query;
				try {
					// URL-encoding turns an address such as "1 Main St" into "1+Main+St" for the
					// geo:0,0?q= query; if encoding failed, the query would be empty.
					query = URLEncoder.encode(extra, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					query = "";
				}
				Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + query));
				context.startActivity(geoIntent);
				break;
			}
			case 66846722:
				Intent number = new Intent(Intent.ACTION_INSERT_OR_EDIT);
				// extra is percent-decoded before it goes into the contact intent, so %2B becomes
				// +.
				extra = Uri.decode(extra);
				number.putExtra(ContactsContract.Intents.Insert.PHONE, extra);
				number.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
				context.startActivity(number);
				break;
			case 66846723:
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + extra));
				context.startActivity(intent);
				break;
			case 66846721:
				Intent phoneIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + extra));
				context.startActivity(phoneIntent);
				break;
			case 66846725:  //image
				final String src = extra;
				String url=BrowserUtils.guessFileName(src);
				// A guessed name ending in .webp, .jsp, .php or .asp gets .jpg appended, so
				// "pic.php" becomes "pic.php.jpg".
				if (url.endsWith(".webp") || url.endsWith(".jsp") || url.endsWith(".php") || url.endsWith(".asp")) {
					url=url+".jpg";
				}
				DownloadHelper.getInstance().startDownload(context,url,src,null,null, false, -1L, -1);
				String state = Environment.getExternalStorageState();
				// The download has already started; the storage check only decides whether the
				// unread-download flag and badge are updated.
				if (!state.equals(Environment.MEDIA_MOUNTED)) return;
				final SharedPreferences prefs = context.getSharedPreferences("download_pref",
						Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = prefs.edit().putBoolean("has_unread_download", true);
				PreferenceUtil.commitEditor(editor);
				SingletonHolder.currentActivity.updateDownloadBadge();
				break;
			case 66846733:
				if (type == HitTestResult.SRC_ANCHOR_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					sendMenuMessage(wv, id);
					break;
				}
				boolean isIncoggito3 = SingletonHolder.currentActivity.getCurrentTab() == null ? false : SingletonHolder.currentActivity.getCurrentTab().incognito;
				activity.openUrl(extra, false, false, 4, isIncoggito3);
				break;
			case 66846738:
				// Storage and network are checked first; either failure shows a toast and stops.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String failedMsg = context.getString(R.string.a75);
					ToastHelper.getInstance().show(context, failedMsg);
					return;
				}
				if (!NetUtils.isConnected(context)) {
					String failedMsg = context.getString(R.string.a74);
					ToastHelper.getInstance().show(context, failedMsg);
					return;
				}

				final String title = createImageFileName();
				String url1 = extra;
				String path = DownloadTaskManager.findDownloadedPath(context, url1);
				final String pageTitle =  activity.getCurrentTab().getTitle();
				// If this URL was already downloaded, the existing file is offered through
				// ConfirmDialog. Otherwise stale download records for it are deleted and a new
				// download starts under a unique name from createImageFileName.
				if (!TextUtils.isEmpty(path)) {
					ConfirmDialog.show(context, path, pageTitle);
				} else {
					//if no downloaded , forceDownload
					long[] ids = DownloadTaskManager.findDownloadIds(context, url1);
					if (ids != null && ids.length > 0) {
						DownloadTaskManager.getInstance().deleteByIds(ids);
					}
					DownloadHelper.getInstance().startDownload(context, title, pageTitle, null,url1, null, null, false, "share_image_extra", 2, -1L, null, null, false, 0, -1);

				}
				break;
			case 66846726:
				// The tab is captured before openUrl, so attachTo links it with whichever tab is
				// current afterwards.
				BrowserTab browserTab = activity.getCurrentTab();
				boolean isIncoggito1 = SingletonHolder.currentActivity.getCurrentTab() == null ? false : SingletonHolder.currentActivity.getCurrentTab().incognito;
				activity.openUrl(extra, true, false, 1024, isIncoggito1);
				browserTab.attachTo(activity.getCurrentTab());
				break;
			case 66846728:
				if (type == HitTestResult.SRC_ANCHOR_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					sendMenuMessage(wv, id);
					break;
				}
				boolean isIncoggito2 = SingletonHolder.currentActivity.getCurrentTab() == null ? false : SingletonHolder.currentActivity.getCurrentTab().incognito;
				activity.openUrl(extra, true, false, 4, isIncoggito2);
				break;
			case 66846734:
				activity.closeTab(activity.getCurrentTab(), false, true, true);
				break;
			case 66846736:
				activity.sharePage();
				break;
			default:
				break;
		}
	}

	private String createImageFileName() {

		// A random UUID followed by the current milliseconds, so names from repeated saves of one
		// image differ.
		return UUID.randomUUID().toString() + System.currentTimeMillis() + ".jpg";
	}

	/** Asks the web view for the focused node's href; the reply arrives in handleMessage. */
	private void sendMenuMessage(IWebView wv, int menuId) {
		// arg1 carries the menu id so handleMessage knows which action to finish; the web view
		// rides in obj, while the page's reply data arrives in the message bundle.
		HashMap<String, Object> payload = new HashMap<String, Object>();
		payload.put("webview", wv);
		final Message menuMessage = callbackHandler.obtainMessage(MSG_SHOW_MENU, menuId, 0, payload);
		wv.requestFocusNodeHref(menuMessage);
	}

	public static Handler getImageHandler(ContextMenuController owner) {
		// Lets HitTestHandler reach the handler to cancel the pending fallback.
		return owner.imageHandler;
	}
}
