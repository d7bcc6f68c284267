/*
 * Static entry points open the login, phone-binding and user-info screens, sending the user to
 * login first when no token is stored. They also register login listeners on UacRequestHelper.
 * Every screen is started through startActivity, which tolerates null arguments and application
 * contexts and logs rather than throws on failure.
 */
package app.uac;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baice.uac.ui.LoginOrBindActivity;
import com.baice.uac.ui.UserMsgActivity;

import app.common.log.Logger;

public class UacHelper {

	public static final String TAG = "UacHelper";

    public static final int LOGIN_REQUEST_CODE = 10100;

    public static void registerListener(Context context, UacRequestHelper.LoginListener loginListener) {
        UacRequestHelper.getInstance(context).addLoginListener(loginListener);
    }

    public static void unregisterListener(Context context, UacRequestHelper.LoginListener loginListener) {
        UacRequestHelper.getInstance(context).removeLoginListener(loginListener);
    }

    /**
     * When not logged in, this opens the login screen instead of the user info screen.
     */
    public static void showUserMsg(Context context) {
        if (!UacClient.getInstance().isLoggedIn(context)) {
            login(context);
            return;
        }
        Intent msgIntent = new Intent();
        msgIntent.setClass(context, UserMsgActivity.class);
        startActivity(context, msgIntent);
        Logger.info(TAG, "[start][showUserMsg]");
	}

	public static void bindPhone(Context context) {
        if (!UacClient.getInstance().isLoggedIn(context)) {
            login(context);
            return;
        }
        Intent bindPhoneIntent = new Intent();
        // The same LoginOrBindActivity serves both login and binding; the isBindPhone extra
        // selects the mode, true here and false in login.
        bindPhoneIntent.putExtra("isBindPhone", true);
        bindPhoneIntent.setClass(context, LoginOrBindActivity.class);
        startActivity(context, bindPhoneIntent);
        Logger.info(TAG, "[start][bindPhone]");
	}

	public static void login(Context context) {
		Intent typeIntent = new Intent();
        typeIntent.putExtra("isBindPhone", false);
        typeIntent.setClass(context, LoginOrBindActivity.class);
        startActivity(context, typeIntent);
        Logger.info(TAG, "[start][login]");
	}

    public static void startActivity(Context context, Intent intent) {
        try {
            Logger.info(TAG, "[startActivity][isMainThread]" + isMainThread());
            if (context == null || intent == null) {
                return;
            }
            // An Application context has no task to join, so launching an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK or Android throws.
            if (context instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error(TAG, "[startActivity][Throwable]" + t);
        }
    }

    /**
     * Uses LOGIN_REQUEST_CODE so the caller's onActivityResult can recognise the result; null
     * arguments are ignored.
     */
    public static void startActivityForResult(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error(TAG, "[startActivity][Throwable]" + t);
        }
    }

    /**
     * True when the calling thread's looper is the main looper; threads without a looper get null
     * and so false.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
