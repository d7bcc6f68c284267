/*
 * Keeps one app-wide account session that ties the UAC login client to a server-side bind. Login
 * callbacks from UacHelper and AccountManager set loggedIn; on logout they clear the stored bind
 * state and broadcast bookmark removal. Whenever user info arrives, updateBindIfChanged compares
 * photo URL + display name + uid with the string saved after the last successful bind. If that
 * string differs or is missing, it sends a signed userLogin request, and LoginObserver records the
 * result in SPUtils and reports it through BindCallback.
 */
package app.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bc.account.AccountManager;
import com.bc.account.datalayer.model.AccountInfo;
import com.bc.account.datalayer.model.UserInfo;
import com.bc.datalayer.Injection;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

import com.zalnenor.utils.MD5Utils;
import app.uac.UacClient;
import app.uac.UacRequestHelper;
import app.uac.UacHelper;
import app.uac.model.UserInfo2;

public class AccountSession implements UacRequestHelper.LoginListener, AccountManager.Callback {

    public static final String USER_INFO_KEY = "USER_INFO";
    public static final String BIND_KEY = "BIND";
    /**
     * Appended after uid and timestamp before hashing, to form the request signature.
     */
    public static final String SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER";

    /**
     * Set by the UAC login callbacks and cleared on logout; LoginObserver reads it to decide
     * whether a successful bind also sends the bookmark broadcast.
     */
    public boolean loggedIn = false;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object.
     */
    public volatile static AccountSession instance;
    public Context context;
    public BindCallback bindCallback;
    public UserInfoListener userInfoListener;

    public AccountSession(Context context) {
        // Only the application context is kept, because the singleton outlives any Activity that
        // creates it.
        this.context = context.getApplicationContext();
    }

    /**
     * Static accessors that LoginObserver uses to read this session's state.
     */
    public static boolean isLoggedIn(AccountSession session) {
        return session.loggedIn;
    }

    public static Context getContext(AccountSession session) {
        return session.context;
    }

    public static BindCallback getBindCallback(AccountSession session) {
        return session.bindCallback;
    }

    @Override
    public void accountInfo(AccountInfo accountInfo) {
        // Arguments go in the order photo URL, name, uid, the same order LoginObserver
        // concatenates, so the stored-string comparison can match.
        updateBindIfChanged(accountInfo.getPhotoUrl(), accountInfo.getDisplayName(), accountInfo.getUid(), accountInfo.getToken());
        if (userInfoListener != null) {
            // The bind request is asynchronous, so the listener gets the UAC user info before the
            // bind result arrives, and that info may be null.
            userInfoListener.onUserInfo(getCurrentUserInfo());
        }
    }

    /**
     * Returns null when UAC reports no login or no user info, or when any Throwable is thrown.
     * Fields that UAC does not supply are filled with "" and -1.
     */
    public UserInfo getCurrentUserInfo() {
        try {
            if (UacClient.getInstance().isLoggedIn(context)) {
                UserInfo2 userInfo = UacClient.getInstance().getUserInfo(context);
                if (userInfo != null) {
                    return new UserInfo(String.valueOf(userInfo.uid), userInfo.nickName, userInfo.userName, userInfo.headUrl, userInfo.gender, userInfo.birthday, userInfo.email, "", "", -1, -1, "", UacClient.getInstance().getToken(context));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static AccountSession getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountSession.class) {
                if (instance == null) {
                    instance = new AccountSession(context);
                }
            }
        }

        return instance;
    }

    public boolean isBound() {
        // Same key as BIND_KEY; SPUtils returns false when nothing has been stored yet.
        return SPUtils.getInstance().getBoolean("BIND");
    }

    private void requestBind(String photoUrl, String displayName, String uid, String token) {
        // Millisecond timestamp that is both sent with the request and hashed into sign.
        String time = String.valueOf(System.currentTimeMillis());
        String sign = MD5Utils.str(uid + time + SIGN_SECRET);
        // The request runs on the io scheduler, and LoginObserver receives the reply on the ui
        // scheduler, holding the values it stores on success.
        Injection.providerDataManager().userLogin(uid, time, sign, token).subscribeOn(Injection.provideSchedulerProvider().io()).observeOn(Injection.provideSchedulerProvider().ui()).subscribe(new LoginObserver(this, photoUrl, displayName, uid));
    }

    public void updateBindIfChanged(String url, String user, String id, String token) {
        StringBuilder info = new StringBuilder();
        // StringBuilder writes null as "null": url null, user "x", id "7" give "nullx7".
        // LoginObserver's string concatenation produces the same text, so the comparison still
        // matches.
        info.append(url).append(user).append(id);
        String curInfo = SPUtils.getInstance().getString(USER_INFO_KEY);

        // No stored string means no successful bind yet, or a logout cleared it; a different
        // string means the avatar, name or uid changed. Either case binds again.
        if (TextUtils.isEmpty(curInfo)) {
            requestBind(url, user, id, token);
        } else if (!TextUtils.equals(curInfo, info.toString())) {
            requestBind(url, user, id, token);
        }
    }

    public boolean isSessionValid() {
        return UacClient.getInstance().isLoggedIn(context);
    }

    public void refreshUserInfo() {
        UserInfo userInfo = getCurrentUserInfo();
        if (userInfo != null) {
            updateBindIfChanged(userInfo.userHeadUrl, userInfo.userNickName, userInfo.userUid, userInfo.token);
        }
    }

    public void startLogin() {
        // The listener is registered before either branch so that the resulting login or userMsg
        // callback reaches this session.
        UacHelper.registerListener(context, this);
        if (UacClient.getInstance().isLoggedIn(context)) {
            UacHelper.showUserMsg(context);
        } else {
            UacHelper.login(context);
        }
    }

    public void openPersonalCenter() {
        UacHelper.registerListener(context, this);
        if (UacClient.getInstance().isLoggedIn(context)) {
            context.sendBroadcast(new Intent("com.lornelio.browser.personal.center"));
        } else {
            UacHelper.login(context);
        }
    }

    @Override
    public void login() {
        LogUtils.d(new Object[]{"acct", "uacCallback login"});
        loggedIn = true;
    }

    @Override
    public void logout() {
        // Clears both bind keys so the next user info triggers a fresh bind, then tells receivers
        // to remove bookmarks.
        SPUtils.getInstance().put(BIND_KEY, false);
        SPUtils.getInstance().remove(USER_INFO_KEY);
        loggedIn = false;
        context.sendBroadcast(new Intent("com.lornelio.browser.bookmark.remove"));
        if (userInfoListener != null) {
            userInfoListener.onLogout();
        }
    }

    @Override
    public void onLogin() {
        loggedIn = true;
    }

    @Override
    public void onLogoutInUserProfile() {
        // Same cleanup as logout, for a logout started from the user profile.
        loggedIn = false;
        SPUtils.getInstance().put(BIND_KEY, false);
        SPUtils.getInstance().remove(USER_INFO_KEY);
        context.sendBroadcast(new Intent("com.lornelio.browser.bookmark.remove"));
        if (userInfoListener != null) {
            userInfoListener.onLogout();
        }
    }

    /**
     * The listener's UserInfo2 carries no uid or avatar, so the bind uses the stored ones, which
     * the reply has already updated.
     */
    @Override
    public void userMsg(UserInfo2 userInfo) {
        refreshUserInfo();
        if (userInfoListener != null) {
            userInfoListener.onUserInfo(getCurrentUserInfo());
        }
    }

    public String getToken() {
        UserInfo userInfo = getCurrentUserInfo();
        // null when no user is logged in.
        return userInfo != null ? userInfo.token : null;
    }

    public void setBindCallback(BindCallback callback) {
        bindCallback = callback;
    }

    public void setUserInfoListener(UserInfoListener listener) {
        userInfoListener = listener;
    }

    public interface BindCallback {
        /**
         * 绑定成功
         */
        void onBindSucceeded();

        /**
         * 绑定失败
         */
        void onBindFailed();
    }

    public interface UserInfoListener {
        void onUserInfo(UserInfo userInfo);

        void onLogout();
    }

}
