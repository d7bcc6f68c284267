package com.zalnenor.tracker;

import com.zalnenor.ad.AdInfo;

import java.util.HashMap;

/**
 * Base of the tracker's event params: the ad the event is about (ad_info), how many ads
 * (ad_num) and the event's code (ad_event_code, -1 for none). generateMap() gives the ad's
 * fields under TrackerConfig's keys, the way Tracker.trackEventRequstAdUseTime lists them;
 * subclasses add theirs. Guess: which ad fields go in (the same as trackEventRequstAdUseTime
 * plus title, desc, image and action type); nothing of the ad is sent when ad_info is null.
 */
public class AdParam {
	public AdInfo ad_info;
	public int ad_num;
	public int ad_event_code = -1;

	public HashMap<String, Object> generateMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(TrackerConfig.AD_NUM_KEY, String.valueOf(ad_num));
		map.put(TrackerConfig.AD_TRACKER_EVENT_CODE, String.valueOf(ad_event_code));
		if (ad_info != null) {
			map.put(TrackerConfig.AD_POSID_KEY, ad_info.getAdPosId());
			map.put(TrackerConfig.AD_SOURCE_KEY, ad_info.getAdName());
			map.put(TrackerConfig.ADSENSE_POSDID_KEY, ad_info.getAdLocalPosId());
			map.put(TrackerConfig.AD_UUID_KEY, ad_info.getUUID());
			map.put(TrackerConfig.AD_REQUEST_ID, ad_info.getRequestId());
			map.put(TrackerConfig.AD_TYPE_KEY, String.valueOf(ad_info.getAdType()));
			map.put(TrackerConfig.AD_ACTION_TYPE_KEY, String.valueOf(ad_info.getActionType()));
			map.put(TrackerConfig.AD_SILENT_I, String.valueOf(ad_info.getSilentI()));
			map.put(TrackerConfig.AD_SILENT_O, String.valueOf(ad_info.getSilentO()));
			map.put(TrackerConfig.TITLE_KEY, ad_info.getTitle());
			map.put(TrackerConfig.DESC_KEY, ad_info.getDesc());
			map.put(TrackerConfig.IMG_URL_KEY, ad_info.getImgUrl());
			map.put(TrackerConfig.BTN_URL_KEY, ad_info.getBtnUrl());
			map.put(TrackerConfig.DOWN_PACKAGE_NAME, ad_info.getDownPkgName());
			map.put(TrackerConfig.IS_DEEP_LINK, String.valueOf(ad_info.isDeepLink()));
			map.put(TrackerConfig.DEEP_LINK_URL, ad_info.getDeepLinkUrl());
			map.put(TrackerConfig.AD_ID, ad_info.getAdsenseUniId());
			map.put(TrackerConfig.AD_SRC, ad_info.getAdSrc());
			map.put(TrackerConfig.AD_TRANS_DATA, ad_info.getTransData());
		}
		return map;
	}

	@Override
	public String toString() {
		return "AdParam{ad_num='" + ad_num + "', ad_event_code='" + ad_event_code + "', ad_info=" + (ad_info == null ? "null" : ad_info.getUUID()) + '}';
	}
}
