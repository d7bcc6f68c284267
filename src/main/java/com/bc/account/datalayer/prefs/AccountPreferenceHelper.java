/*
 * Static store for the signed-in account, kept in the private SharedPreferences file
 * "account_info". The file is looked up through AccountSdk's application on every call. Login data
 * (uid, token, expiry) and profile data (account id, name, photo URL, phone) are written
 * separately and can be read back assembled as LoginResp.Data or AccountInfo. Every write uses
 * apply(), so the value is visible in memory at once and reaches disk later. Being logged in
 * depends only on the token; expiry is checked separately.
 */
package com.bc.account.datalayer.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bc.account.AccountSdk;
import com.bc.account.datalayer.model.AccountInfo;
import com.bc.account.datalayer.model.LoginResp;

import app.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储用户信息到 SharePreference中
 */

public class AccountPreferenceHelper {

	public static final String TAG = "ThirdPartyAccountPrefer";

	public static final String PREF_NAME = "account_info";
	/**
	 * Holds strong references to listeners added here, because SharedPreferences keeps registered
	 * listeners only weakly; removal acts only on listeners found in this list.
	 */
	public static List<SharedPreferences.OnSharedPreferenceChangeListener> mListeners = new ArrayList<>();

	public static final String KEY_UID = "key_uid";
	public static final String KEY_TOKEN = "key_token";
	public static final String KEY_EXPIREIN = "key_expirein";

	public static final String KEY_ACCOUNT_ID = "key_account_id";
	public static final String KEY_NAME = "key_name";
	public static final String KEY_PHOTO_URL = "key_photo_url";
	public static final String KEY_PHONE = "key_phone";


	public static void addPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		getPrefs().registerOnSharedPreferenceChangeListener(listener);
		// Adding the same listener twice puts it in this list twice, although SharedPreferences
		// keeps a single registration.
		mListeners.add(listener);
	}

	/**
	 * Writes empty strings instead of removing keys, so afterwards the getters return "" rather
	 * than their null defaults, and both isLogin and isExpired report a logged-out, expired state.
	 */
	public static void clearAccountInfo() {
		Logger.d(TAG, "clearAccountInfo");
		setUid("");
		setToken("");
		setExpirein("");
		setAccountId("");
		setName("");
		setPhotoUrl("");
		setPhone("");
	}

	@Nullable
	public static String getAccountId() {
		return getPrefs().getString(KEY_ACCOUNT_ID, null);
	}

	/**
	 * Attaches the login data first so that the token and uid getters on the result work; any
	 * profile field that was never saved comes back null.
	 */
	public static AccountInfo getAccountInfo() {
		AccountInfo info = new AccountInfo();
		info.setLoginData(getLoginData());
		info.accountId = getAccountId();
		info.displayName = getName();
		info.photoUrl = getPhotoUrl();
		info.phone = getPhone();

		return info;
	}

	@Nullable
	public static String getExpirein() {
		return getPrefs().getString(KEY_EXPIREIN, null);
	}

	/**
	 * When nothing is stored, the uid comes back as "" while the token and expiry come back as
	 * null.
	 */
	public static LoginResp.Data getLoginData() {
		LoginResp.Data data = new LoginResp.Data();
		data.uid = getUid();
		data.token = getToken();
		data.expirein = getExpirein();
		return data;
	}

	@Nullable
	public static String getName() {
		return getPrefs().getString(KEY_NAME, null);
	}

	@Nullable
	public static String getPhone() {
		return getPrefs().getString(KEY_PHONE, null);
	}

	@Nullable
	public static String getPhotoUrl() {
		return getPrefs().getString(KEY_PHOTO_URL, null);
	}

	public static SharedPreferences getPrefs() {
		return AccountSdk.getInstance().getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	@Nullable
	public static String getToken() {
		return getPrefs().getString(KEY_TOKEN, null);
	}

	@Nullable
	public static String getUid() {
		// Unlike the other getters, this one defaults to "" rather than null.
		return getPrefs().getString(KEY_UID, "");
	}

	/**
	 * The expiry is compared with currentTimeMillis, so it is epoch milliseconds stored as text; a
	 * missing, empty or unparsable value counts as expired. Example: a stored "1000" with the
	 * clock at 2000 returns true.
	 */
	public static boolean isExpired() {
		String expirein = getExpirein();
		if (TextUtils.isEmpty(expirein)) return true;

		try {
			long expired = Long.parseLong(expirein);
			return System.currentTimeMillis() >= expired;
		} catch (NumberFormatException e) {
			Logger.e(TAG, "isExpired: ", e);
			return true;
		}
	}

	/**
	 * Only checks that a non-empty token is stored; expiry is not considered.
	 */
	public static boolean isLogin() {
		return !TextUtils.isEmpty(getToken());
	}

	public static void removePreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		// A listener that was registered directly on the prefs, and not through
		// addPreferenceChangeListener, is left registered.
		if (mListeners.contains(listener)) {
			getPrefs().unregisterOnSharedPreferenceChangeListener(listener);
			mListeners.remove(listener);
		}
	}

	public static void setAccountId(@NonNull String accountId) {
		getPrefs().edit().putString(KEY_ACCOUNT_ID, accountId).apply();
	}

	/**
	 * Stores only the profile fields and leaves uid, token and expiry untouched; a null value
	 * makes putString remove that key.
	 */
	public static void setAccountInfo(AccountInfo info) {
		setAccountId(info.getAccountId());
		setName(info.getDisplayName());
		setPhotoUrl(info.getPhotoUrl());
		setPhone(info.getPhone());
	}

	public static void setExpirein(@NonNull String expirein) {
		getPrefs().edit().putString(KEY_EXPIREIN, expirein).apply();
	}

	// 保存 Uid, Token, Expirein
	public static void setLoginData(LoginResp.Data responseData) {
		// Each setter does its own edit and apply, so change listeners fire three times, once per
		// key.
		setUid(responseData.uid);
		setToken(responseData.token);
		setExpirein(responseData.expirein);
	}

	public static void setName(@NonNull String name) {
		getPrefs().edit().putString(KEY_NAME, name).apply();
	}

	public static void setPhone(@NonNull String phone) {
		getPrefs().edit().putString(KEY_PHONE, phone).apply();
	}

	public static void setPhotoUrl(@NonNull String photoUrl) {
		getPrefs().edit().putString(KEY_PHOTO_URL, photoUrl).apply();
	}

	public static void setToken(@NonNull String token) {
		getPrefs().edit().putString(KEY_TOKEN, token).apply();
	}

	public static void setUid(@NonNull String uid) {
		getPrefs().edit().putString(KEY_UID, uid).apply();
	}
}
