/*
 * Tracking parameters for app-detail and download-button events. They extend the parent map with
 * result, package name, reason, source and button codes, and the class also declares integer
 * constant groups.
 */
package com.zalnenor.tracker;

import java.util.HashMap;

public class EventAppDetailParam extends AdParam {
	public static final int CODE_FROM_NORMAL = 0;
	public static final int CODE_FROM_DETAIL = 1;
	public static final int CODE_FROM_WEB_DETAIL = 2;
	public static final int CODE_FROM_WEBVIEW = 3;

	public static final int CODE_BTN_DOWNLOAD = 1;
	public static final int CODE_BTN_WEBVIEW_DOWNLOAD = 2;
	public static final int CODE_BTN_BACK = 3;
	public static final int CODE_BTN_EXPAND = 4;
	public static final int CODE_BTN_COLLAPSE = 5;
	public static final int CODE_BTN_PAUSE = 6;
	public static final int CODE_BTN_OPEN = 7;
	public static final int CODE_BTN_CONTINUE = 8;
	public static final int CODE_BTN_INSTALL = 9;
	public static final int CODE_BTN_CLOSE = 10;

	public String result;
	public String packageName;
	public String reason;
	public int type;
	public int from;
	public int btnType;

	public static final int GG_BROEWSE_SHOW_WEBVIEW = 519;
	public static final int GG_BROEWSE_SHOW_WEBVIEW_RESULT = 520;
	public static final int GG_BROEWSE_CLICK_BTN = 521;
	public static final int GG_DOWNLOAD_GET_DETAILL_RESULT = 522;
	public static final int GG_DOWNLOAD_SHOW_DETAILL = 523;
	public static final int GG_DOWNLOAD_SHOW_DETAILL_RESULT = 524;
	public static final int GG_DOWNLOAD_CLICK_BTN = 525;
	public static final int GG_AUTO_DOWNLOAD = 526;
	public static final int GG_APP_START_SLIENT_INSTALL = 527;
	public static final int GG_APP_SLIENT_INSTALL_RESULT = 528;
	public static final int GG_WEBVIEW_DOWNLOAD = 529;
	public static final int GG_CLICK_DOWNLOAD_BTN = 530;

	@Override
	public HashMap<String, Object> generateMap() {
		// The parent's map comes first, so these keys overwrite any parent entry with the same
		// name. result and package_name may be stored as null values, which HashMap allows, while
		// reason becomes "" when null.
		HashMap<String, Object> map = super.generateMap();
		map.put("result", result);
		map.put("package_name", packageName);
		map.put("reason", reason == null ? "" : reason);
		// Integers are sent as decimal strings, e.g. from = 2 gives "2" and btnType = 10 gives
		// "10"; type is not put in the map.
		map.put("from", "" + from);
		map.put("btn_type", "" + btnType);
		return map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("EventRequestAppDetailParam{");
		sb.append("result").append("='").append(result).append('\'').append(", ").append("package_name").append("='").append(packageName)
				.append('\'').append(", ").append("reason").append("='").append(reason).append('\'').append(", ").append("type").append("='")
				.append(type).append('\'').append(", ").append("from").append("='").append(from).append('\'').append(", ").append(super.toString())
				.append('}');
		return sb.toString();
	}
}
