package com.zalnenor.tracker;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Params of an ad's download / install / open action events (AdCacheManager): what was done
 * (act_type), why it failed (reason) and the download URL. Keys from TrackerConfig's ACTION_*.
 */
public class EventActionParam extends AdParam {
	public String act_type;
	public String reason;
	public String down_app_url;

	@Override
	public HashMap<String, Object> generateMap() {
		HashMap<String, Object> map = super.generateMap();
		if (!TextUtils.isEmpty(act_type)) {
			map.put(TrackerConfig.ACTION_ACT_TYPE_KEY, act_type);
		}
		map.put(TrackerConfig.ACTION_REASON_KEY, reason == null ? "" : reason);
		map.put(TrackerConfig.ACTION_DOWNLOAD_URL_KEY, down_app_url == null ? "" : down_app_url);
		if (ad_info != null) {
			map.put(TrackerConfig.ACTION_APP_PKG_KEY, ad_info.getDownPkgName());
			map.put(TrackerConfig.ACTION_DOWNLOAD_APP_KEY, ad_info.getDownAppName());
		}
		return map;
	}

	@Override
	public String toString() {
		return "EventActionParam{act_type='" + act_type + "', reason='" + reason + "', down_app_url='" + down_app_url + "', " + super.toString() + '}';
	}
}
