/*
 * Keeps the signed-in account's id, token, name and photo URL in the private SharedPreferences
 * file named by PREF_NAME. The file is reached through the Application that DataLayerEnv holds, so
 * DataLayerEnv.init must run before any method here. Each getter and setter opens the preferences
 * again and touches one key, and the bulk methods are built from them. Login state is derived from
 * the token alone.
 */
package com.bc.datalayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.text.TextUtils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bc.datalayer.model.LoginResp;

import java.util.ArrayList;
import java.util.List;

public class AccountPreferenceHelper {

    public static final String PREF_NAME = "account_info";
    public static final String KEY_ID    = "key_id";
    public static final String KEY_GOOGLE_ID    = "key_google_id";
    public static final String KEY_TOKEN = "key_token";
    public static final String KEY_NAME  = "key_name";
    public static final String KEY_PHOTO_URL  = "key_photo_url";
    public static final String KEY_STATUS = "key_status";
    public static final String KEY_IS_GUEST = "key_is_guest";
    public static final String KEY_LAST_LOGIN_TIME = "key_last_login_time";
    public static final String KEY_CREATE_TIME = "key_create_time";


    /**
     * Looked up again on every call through DataLayerEnv.getApplication(); if init has not run,
     * that value is null and this throws a NullPointerException.
     */
    public static SharedPreferences getPrefs() {
        return DataLayerEnv.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    /**
     * Holds strong references to registered listeners, because SharedPreferences keeps only weak
     * ones; without this list a listener with no other owner could be collected and stop getting
     * callbacks.
     */
    public static List<OnSharedPreferenceChangeListener> mListeners = new ArrayList<>();

    public static void addPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        getPrefs().registerOnSharedPreferenceChangeListener(listener);
        mListeners.add(listener);
    }

    /**
     * Ignores listeners that were not added through addPreferenceChangeListener.
     */
    public static void removePreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        if (mListeners.contains(listener)) {
            getPrefs().unregisterOnSharedPreferenceChangeListener(listener);
            mListeners.remove(listener);
        }
    }

    /**
     * True only when a token is stored and is non-empty; after clearAccountInfo the token is "",
     * so this returns false.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }


    public static LoginResp.AccountInfo getAccoutInfo() {
        LoginResp.AccountInfo accountInfo = new LoginResp.AccountInfo();
        accountInfo.id = getId();
        accountInfo.token = getToken();
        accountInfo.name = getName();
        accountInfo.photoUrl = getPhotoUrl();
        return accountInfo;
    }

    /**
     * Writes four keys through four separate apply() calls, so a change listener fires once per
     * key and may see a partly updated account between them.
     */
    public static void setAccountInfo(LoginResp.AccountInfo loginResp) {
        setId(loginResp.id);
        setToken(loginResp.token);
        setName(loginResp.name);
        setPhotoUrl(loginResp.photoUrl);
    }

    /**
     * Stores empty strings instead of removing the keys, so afterwards getToken, getName and
     * getPhotoUrl return "" rather than their null defaults.
     */
    public static void clearAccountInfo() {
        setId("");
        setToken("");
        setName("");
        setPhotoUrl("");
    }

    @Nullable
    public static String getToken() {
        return getPrefs().getString(KEY_TOKEN, null);
    }

    public static void setToken(@NonNull String token) {
        getPrefs().edit().putString(KEY_TOKEN, token).apply();
    }

    @Nullable
    public static String getName() {
        return getPrefs().getString(KEY_NAME, null);
    }

    public static void setName(@NonNull String name) {
        getPrefs().edit().putString(KEY_NAME, name).apply();
    }

    @Nullable
    public static String getId() {
        // Defaults to "" when unset, unlike the other getters, which default to null.
        return getPrefs().getString(KEY_ID, "");
    }

    public static void setId(@NonNull String id) {
        getPrefs().edit().putString(KEY_ID, id).apply();
    }


    @Nullable
    public static String getPhotoUrl() {
        return getPrefs().getString(KEY_PHOTO_URL, null);
    }

    public static void setPhotoUrl(@NonNull String photoUrl) {
        getPrefs().edit().putString(KEY_PHOTO_URL, photoUrl).apply();
    }

}
