/*
 * Serves as the map-based entry point that host code calls: init validates an app context, id and
 * key and sets up the shared AdCacheManager, after which the event, mini-program and ad-request
 * calls forward work to it. mIsInitSucceed gates those calls, and the event and mini-program calls
 * log and return before init has succeeded. initConfigValue, interceptApk and setAppCategory write
 * static configuration fields and work without init, so their values apply to every instance.
 * requestAd always returns a fresh UUID string and reports results or errors through the callback
 * taken from the request bean.
 */
package com.zalnenor.api;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenor.ad.AdEvent;
import com.zalnenor.ad.AdInfo;
import com.zalnenor.cache.AdCacheManager;
import com.zalnenor.cache.downloader.AdCacheFileDownloadManager;
import com.zalnenor.common.Device;
import app.common.log.Logger;
import com.zalnenor.config.CloverConfig;
import com.zalnenor.loader.AdApkListener;
import com.zalnenor.loader.AdRequestBean;
import com.zalnenor.loader.ExtendsInfo;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class CloverApi
{
  public static final String TAG = "CloverApi";
  /**
   * Taken from the "appContext" entry in init; stays null until init is called.
   */
  public Context mContext;
  public String mAppId;
  public String mAppKey;
  /**
   * Set true only as init's final step, after every check has passed and the cache manager is
   * initialized; later init calls return early.
   */
  public AtomicBoolean mIsInitSucceed = new AtomicBoolean(false);

	/**
	 * Assigned only in init; setAdApkListener and setNeedHoldAd test this for null instead of the
	 * flag, so they do nothing before init.
	 */
	public AdCacheManager mAdCacheManager;

	@SuppressWarnings("unused")
	public String getMacAddress(Context context) {
        // A null context yields an empty string rather than an exception.
        if (null == context) {
            Logger.e(TAG, "[getMacAddress] context is null");
            return "";
        }
        return Device.getMacStable(context);
    }

    @SuppressWarnings("unused")
	public void init(Map<String, Object> params) {
        // Logger.init runs on every call, including repeats after a successful init, because it
        // precedes the flag check.
        Logger.init();
		Logger.info(TAG, "[init]");
		if (mIsInitSucceed.get()) return;
		if (params == null) {
            Logger.e(TAG, "[init] params is null");
			return;
		}
		// The "appContext" value must be a Context and "appId" and "appKey" must be Strings,
		// otherwise these casts throw ClassCastException.
		mContext = (Context) params.get("appContext");
		if (mContext == null) {
			Logger.e(TAG, "[init] app context is null");
            return;
		}
		// If a later check fails, the fields stay assigned but the flag stays false, so the next
		// init call validates everything again.
		mAppId = (String) params.get("appId");
		mAppKey = (String) params.get("appKey");
        Logger.info(TAG, "init in poster " + mContext.getPackageName());
		if (TextUtils.isEmpty(mAppId)) {
			Logger.e(TAG, "[init] app id is null");
			return;
		}
		// The empty check must come first because isDigitsOnly returns true for an empty string;
		// "12345" passes here while "12a" is rejected.
		if (!TextUtils.isDigitsOnly(mAppId)) {
			Logger.e(TAG, "[init] app id is Illegal");
			return;
		}
		if (TextUtils.isEmpty(mAppKey)) {
			Logger.e(TAG, "[init] app key is null");
			return;
		}
		mAdCacheManager = AdCacheManager.getInstance();
		mAdCacheManager.init(mContext, mAppId, mAppKey);
		mIsInitSucceed.set(true);
	}

    @SuppressWarnings("unused")
    public void initConfigValue(Map<String, Object> params) {
        // Each key is applied only when its value has the expected boxed type, so a missing key or
        // a wrong type leaves the current static value.
        if (params != null && !params.isEmpty()) {
            Object obj = params.get("SERVER_TEST");
            if (obj != null && obj instanceof Boolean) {
                CloverConfig.SERVER_TEST_MODE = (Boolean)obj;
            }
            obj = params.get("REQUEST_USE_IP");
            if (obj != null && obj instanceof Boolean) {
                CloverConfig.REQUEST_USE_IP = (Boolean)obj;
            }
            Logger.info(TAG, "[initConfigValue] CloverConfigFetcher.SERVER_TEST_MODE " + CloverConfig.SERVER_TEST_MODE);
            obj = params.get("FILE_DOWN_DB_SWITCH");
            if (obj != null && obj instanceof Boolean) {
                // The AND means this switch can only be turned off: true & false gives false, and
                // once false it stays false whatever is passed; REQUEST_FROM_BVG is set to the
                // opposite of the result.
                AdCacheFileDownloadManager.FILE_DOWNLOAD_DB_SWITCH = AdCacheFileDownloadManager.FILE_DOWNLOAD_DB_SWITCH & (Boolean) obj;
                CloverConfig.REQUEST_FROM_BVG = !AdCacheFileDownloadManager.FILE_DOWNLOAD_DB_SWITCH;
            }
            obj = params.get("PLUGIN_VERSION_CODE");
            if (obj != null && obj instanceof Integer) {
                // Only an Integer is accepted, so a Long value for this key is ignored.
                CloverConfig.PLUGIN_VERSION_CODE = (Integer) obj;
            }
            obj = params.get("DISABLE_WEBVIEW");
            if (obj != null && obj instanceof Boolean) {
                CloverConfig.DISABLE_WEBVIEW = (Boolean)obj;
            }
        } else {
            // An empty map takes this branch too and changes nothing.
            Logger.e(TAG, "[initConfigValue] params is null");
            return;
        }

    }

	@SuppressWarnings("unused")
	public void interceptApk(boolean onOff) {
		// This static switch is read by onAppEvent before the init check, so turning it off blocks
		// app events for all instances.
		CloverConfig.VALUE_APK_DOWN_OWW = onOff;
		Logger.info(TAG, "[interceptApk] CloverConfig.VALUE_APK_DOWN_OWW " + CloverConfig.VALUE_APK_DOWN_OWW);
	}

	@SuppressWarnings("unused")
	public void launchWXMiniProgram(Map<String, Object> params) {
		if (!mIsInitSucceed.get()) {
			Logger.e(TAG, "CloverApi has not initialized");
			return;
		}
		if (params == null) {
			Logger.info(TAG, "[onEvent] params is null ");
			return;
		}
		AdInfo ai = new AdInfo();
		// The whole params map, including the keys read here, becomes the AdInfo extras.
		ai.setExtras(params);
		mAdCacheManager.launchWXMiniProgram(ai);
	}

	@SuppressWarnings("unused")
	public void onAppEvent(Map<String, Object> params) {
        Logger.info(TAG, "[onAppEvent] params: " + params);
		// Checked before the init flag, so with the switch off the call returns even after a
		// successful init.
		if (!CloverConfig.VALUE_APK_DOWN_OWW) {
			Logger.info(TAG, "CloverApi init KEY_INIT_DOWN_OWN values is false");
			return;
		}
		if (!mIsInitSucceed.get()) {
			Logger.e(TAG, "CloverApi has not initialized");
			return;
		}

		if (params == null) {
			Logger.info(TAG, "[onEvent] params is null ");
			return;
		}
		Object obj = params.get("event");
		// A missing or non-Integer "event" makes the call return without logging.
		if (obj != null && obj instanceof Integer) {
			AdInfo ai = new AdInfo();
			ai.setExtras(params);
			int event = (Integer) obj;
			if (mAdCacheManager != null) {
				mAdCacheManager.onAppEvent(event, ai);
			}
		}
	}

	/**
	 * Forwards the integer "event" from params to the cache manager together with the callback.
	 */
	@SuppressWarnings("unused")
    public void onBvgEvent(Map<String, Object> params, com.zalnenor.loader.AdInfo.BvgCallBack bvgCallBack) {
        Logger.info(TAG, "[onEvent] params: " + params);
        // bvgCallBack is passed through unchanged, and nothing calls it when init has not happened
        // or "event" is missing or not an Integer.
        if (!mIsInitSucceed.get()) {
            Logger.e(TAG, "CloverApi has not initialized");
            return;
        }
        if (params == null) {
            Logger.info(TAG, "[onEvent] params is null ");
            return;
        }
		Object obj = params.get("event");
		if (obj != null && obj instanceof Integer) {
			AdInfo ai = new AdInfo();
			ai.setExtras(params);
			int event = (Integer) obj;
			if (mAdCacheManager != null) {
				mAdCacheManager.onBvgEvent(event, ai, bvgCallBack);
			}
		}
    }

	/**
	 * event		:event type as int; 0 is view, 1 is click
	 * is_track		:defaults to true; when false, other events are only tracked to HY
	 */
	@SuppressWarnings("unused")
	public void onEvent(Map<String, Object> params) {
		if (!mIsInitSucceed.get()) {
			Logger.e(TAG, "CloverApi has not initialized");
			return;
		}
		
		if (params == null) {
			Logger.info(TAG, "[onEvent] params is null ");
			return;
		}
		Object obj = params.get("event");
		if (obj != null && obj instanceof Integer) {
			AdInfo ai = new AdInfo();
			ai.setExtras(params);
			boolean isTrack = true;
			Object trackObj = params.get("is_track");

			if (trackObj != null && trackObj instanceof Boolean) {
				isTrack = (Boolean) trackObj;
			}
			int event = (Integer) obj;
			if (mAdCacheManager != null) {
				// View and click events go to dedicated handlers that receive isTrack; any other
				// code picks trackEvent2All or trackEvent2HY by isTrack, so an unlisted event with
				// is_track false reaches only trackEvent2HY.
				switch (event) {
				case AdEvent.EVENT_VIEW_SUCCESS:
					mAdCacheManager.onViewSuccessEvent(ai, isTrack);
					break;
				case AdEvent.EVENT_CLICK:
					mAdCacheManager.onClickEvent(ai, isTrack);
					break;
				default:
					if (isTrack) {
						mAdCacheManager.trackEvent2All(event, ai);
					} else {
						mAdCacheManager.trackEvent2HY(event, ai);
					}
					break;
				}
			}
		}
	}

	/**
	 * @param bean request param
	 * @return request id
	 */
    @SuppressWarnings("unused")
    public String requestAd(AdRequestBean bean) {
		// The ID is created first so every return path, including early ones, gives the caller an
		// ID; with a null bean or callback it is returned without any callback.
		String requestId = UUID.randomUUID().toString();
		Logger.info(TAG, "[requestAd] adRequestBean: " + bean);
		if (bean == null) {
            Logger.info(TAG, "[requestAd] params is null");
            return requestId;
        }

        String olPkg = bean.getOlPkg();

        // ExtendsInfo carries the package and start time and is used only on the initialized path.
        ExtendsInfo exInfo = new ExtendsInfo();
        exInfo.olPkgName = olPkg;
        exInfo.requetAdStarTime = bean.getRequetAdStarTime();

        com.zalnenor.loader.CloverApi.AdResponseCallback callback = bean.getAdResponseCallback();
        if (null == callback) {
            Logger.e(TAG, "[requestAd] AdRequestCallback is null");
            return requestId;
        }
		// Before init the error is reported through the shared AdCacheManager instance, so the
		// callback is always invoked.
		if (!mIsInitSucceed.get()) {
            // Falls back to the singleton when init never assigned the field.
            AdCacheManager errorManager = mAdCacheManager != null ? mAdCacheManager : AdCacheManager.getInstance();
            errorManager.onRequestAdError(callback, requestId, "CloverApi not initialized, please call init() first");
		} else {
			if (mAdCacheManager != null) {
				// The same requestId returned to the caller is passed along, letting callback
				// results be matched to this request.
				mAdCacheManager.requestAdCache(requestId, callback, bean, exInfo);
			}
		}

		return requestId;
	}

	@SuppressWarnings("unused")
	public void setAdApkListener(AdApkListener adApkListener) {
		// Before init the listener is dropped, not stored for later.
		if (mAdCacheManager == null) return;
		mAdCacheManager.setAdApkListener(adApkListener);
	}

	@SuppressWarnings("unused")
	public void setAppCategory(String adCategory) {
		Logger.info(TAG, "[setAppCategory] appCategory: " + adCategory);
		// A null or empty category is ignored and the previous static value stays in place for all
		// instances.
		if (!TextUtils.isEmpty(adCategory)) {
            AdCacheManager.APP_CATEGORY = adCategory;
		}
	}

    @SuppressWarnings("unused")
	public void setNeedHoldAd(boolean needHoldAd) {
		// Before init this call has no effect.
		if (mAdCacheManager != null) {
			mAdCacheManager.setNeedHoldAd(needHoldAd);
        }
	}
}
