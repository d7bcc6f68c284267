package app.uac.util;

import android.content.Context;

/**
 * Reads the session token that LocalStorage keeps; "" when signed out.
 */
public class SessionUtils {

    public static String getToken(Context context) {
        return LocalStorage.prefs(context).getString(LocalStorage.KEY_TOKEN, "");
    }
}
