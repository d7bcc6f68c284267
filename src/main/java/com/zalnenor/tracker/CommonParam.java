/*
 * Keeps static process-wide tracking values and builds a base map of SDK version code, server test
 * mode, ad app id and host package name. init must be called first for app_pkg to appear.
 */
package com.zalnenor.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenor.cache.AdCacheManager;
import com.zalnenor.common.BumpVersion;
import com.zalnenor.config.CloverConfig;

import java.util.HashMap;

public final class CommonParam {
	public static final String TAG = "CommonParam";
	public static Context sContext;
	public static String solution;
	public static String d_model;
	public static String screen;
	public static String channel;
	public static String brand;
	public static String mac;
	public static String mcc;
	public static String c_time;
	public static String net_type;
	public static String ad_sdk_v;
	public static String m1;

	public static String lang;

	public static void init(Context context) {
		// A null context is ignored, so any context stored earlier is kept.
		if (context == null) {
			return;
		}
		sContext = context;
	}

	public static HashMap<String, Object> generateMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ad_sdk_v", String.valueOf(BumpVersion.getVersionCode()));
		map.put("test_mode", String.valueOf(CloverConfig.SERVER_TEST_MODE));
		// The app id is added only when non-empty, so the key is absent rather than blank.
		if (!TextUtils.isEmpty(AdCacheManager.mAppId)) {
			map.put("ad_appid", AdCacheManager.mAppId);
		}
		if (sContext != null) {
			map.put("app_pkg", sContext.getPackageName());
		}
		return map;
	}
}
