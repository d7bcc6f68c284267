/*
 * Keeps the user's session in the app-wide private preferences file. Values are stored as strings,
 * except the token time, which is a long. Each save edits one key and uses apply, so the disk
 * write happens later, but a read right after already sees the new value in memory. Reads fall
 * back to "" or 0 when a key was never saved. Whether the user counts as signed in depends only on
 * the token.
 */
package app.uac.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in user's session and profile, kept in the private preferences file "uac". The user
 * name read back is the stored nick name, the image the stored avatar URL (guesses: the callers
 * save no other name or image), and signed-in means a token is stored.
 */
public class LocalStorage {
    public static final String PREFS = "uac";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_UID = "uid";
    public static final String KEY_TOKEN_TIME = "token_time";
    public static final String KEY_AVATAR_URL = "avatar_url";
    public static final String KEY_NICK_NAME = "nick_name";
    public static final String KEY_REAL_NAME = "real_name";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_THIRD_INFO = "third_info";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_OFFICIAL = "official";
    public static final String KEY_ACCOUNT = "account";

    /**
     * Goes through the application context, so callers passing an activity or a service still
     * share the same preferences file.
     */
    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns the nick name stored by saveNickName; the real name under KEY_REAL_NAME is never
     * read here.
     */
    public static String getUserName(Context context) {
        return prefs(context).getString(KEY_NICK_NAME, "");
    }

    /**
     * saveUid writes the long as its decimal string, so a uid of 42 reads back as "42"; "" means
     * no uid was saved.
     */
    public static String getUserId(Context context) {
        return prefs(context).getString(KEY_UID, "");
    }

    public static String getUserImg(Context context) {
        return prefs(context).getString(KEY_AVATAR_URL, "");
    }

    /**
     * A stored empty token counts the same as a missing one. Saving "" therefore signs the user
     * out but leaves the uid and profile in place.
     */
    public static boolean getIsSignIn(Context context) {
        return !TextUtils.isEmpty(prefs(context).getString(KEY_TOKEN, ""));
    }

    /**
     * 0 means no time was saved. The unit is whatever the caller passed to saveTokenTime.
     */
    public static long getTokenTime(Context context) {
        return prefs(context).getLong(KEY_TOKEN_TIME, 0L);
    }

    public static void saveToken(Context context, String token) {
        put(context, KEY_TOKEN, token);
    }

    public static void saveUid(Context context, long uid) {
        put(context, KEY_UID, String.valueOf(uid));
    }

    public static void saveTokenTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_TOKEN_TIME, time).apply();
    }

    public static void saveAvatarUrl(Context context, String avatarUrl) {
        put(context, KEY_AVATAR_URL, avatarUrl);
    }

    public static void saveNickName(Context context, String nickName) {
        put(context, KEY_NICK_NAME, nickName);
    }

    public static void saveRealName(Context context, String realName) {
        put(context, KEY_REAL_NAME, realName);
    }

    public static void savePhone(Context context, String phone) {
        put(context, KEY_PHONE, phone);
    }

    public static void saveThirdInfo(Context context, String thirdInfo) {
        put(context, KEY_THIRD_INFO, thirdInfo);
    }

    public static void savePassword(Context context, String password) {
        put(context, KEY_PASSWORD, password);
    }

    public static void saveOfficial(Context context, String official) {
        put(context, KEY_OFFICIAL, official);
    }

    public static void saveAccount(Context context, String account) {
        put(context, KEY_ACCOUNT, account);
    }

    /**
     * Drops the whole session: token, uid and profile.
     */
    public static void clear(Context context) {
        // Also wipes the token time, password and third-party info. getIsSignIn is false
        // afterwards and every getter returns its default.
        prefs(context).edit().clear().apply();
    }
}
