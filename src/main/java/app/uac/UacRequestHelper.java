/*
 * Sends account requests (registration, logins, password and phone changes, profile reads and
 * updates, avatar upload, image codes) to one fixed HTTPS host through the shared HttpClient, and
 * folds the replies back into local state. Most request methods fill a JSONObject of fields.
 * doReqServer then merges it with base parameters, appends the cached query string from
 * buildCommonParams and posts it. dealResponse parses each reply and hands it to the caller's
 * callback; on success it stores the token and profile fields in LocalStorage before notifying
 * registered LoginListeners. One shared instance holds the Context, the listener list and the
 * cached query string, so every caller works on the same state.
 */
package app.uac;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.uac.model.ApiResponse;
import app.uac.model.UserInfo2;
import app.uac.util.EncryptUtil2;
import app.uac.util.LocalStorage;
import app.uac.util.RequestBodyBuilder;
import app.uac.util.ThirdPartyIds;
import app.common.HttpClient;
import app.common.util.AppInfoUtil;
import device.m1.DeviceIdUtil;
import app.common.log.Logger;
import app.net.HttpResponse;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UacRequestHelper {
    public static final String TAG = "UacReqHelper";
    public final String protocol = "https://";
    public final String host = "passport.antuzhi.com";
    /**
     * Created lazily by updateListeners and never holds the same listener twice; it stays null
     * until the first add or remove, which dealUacCallback checks before dispatching.
     */
    public List<LoginListener> loginListeners;
    /**
     * Each path is appended to protocol and host. dealUacCallback switches on six of these values
     * (the three logins, logout, get and update user info), so changing one of them changes which
     * listener call its reply triggers.
     */
    public final String quickRegisterPath = "/uc/v1/api/quick_register";
    public final String loginPath = "/uc/v1/api/login";
    public final String loginByCodePath = "/uc/v1/api/login_by_code";
    public final String authByOtherPath = "/uc/v1/api/auth_by_other";
    public final String checkPwdPath = "/uc/v1/api/check_pwd";
    public final String findPwdPath = "/uc/v1/api/find_pwd";
    public final String getUserInfoPath = "/uc/v1/api/get_user_info";
    public final String updateUserInfoPath = "/uc/v1/api/update_user_info";
    public final String setPwdPath = "/uc/v1/api/set_pwd";
    public final String getOnlineDevicesPath = "/uc/v1/api/get_online_devices";
    public final String refreshTokenPath = "/uc/v1/api/refresh_token";
    public final String getImgCodePath = "/uc/v1/api/get_img_code";
    public final String getActiveCodePath = "/uc/v1/api/get_active_code";
    public final String bindPhonePath = "/uc/v1/api/bind_phone";
    public final String logoutPath = "/uc/v1/api/logout";
    public final String uploadPath = "/uc/v1/api/upload";
    /**
     * Overwritten by every getInstance call, so all requests use the Context passed most recently;
     * a method called before any getInstance sees null.
     */
    public Context context;
    /**
     * Cache for the query string built by buildCommonParams; once it is non-empty, it is reused
     * unchanged, including its t value, in every later URL.
     */
    public String commonParams = "";//公共参数

    /**
     * onResult receives both parsed server replies and error responses that dealResponse builds
     * locally; in this class, onError is called only by uploadFile when the file is missing.
     */
    public interface ResultCallback {
        void onResult(ApiResponse result);

        void onError(Throwable e);
    }

    /**
     * Receives the body of a download made through downloadImage; errors from HttpClient are
     * passed straight through.
     */
    public interface StreamCallback {
        void onStream(InputStream inputStream);

        void onError(Throwable e);
    }

    /**
     * Holder class defers creating the instance until getInstance first reads INSTANCE, and class
     * initialization runs that creation once.
     */
    private static class SingletonHolder {
        public static UacRequestHelper INSTANCE = new UacRequestHelper();
    }

    public static UacRequestHelper getInstance(Context context) {
        UacRequestHelper instance = SingletonHolder.INSTANCE;
        instance.context = context;
        return instance;
    }

    public UacRequestHelper() {

    }


    /**
     * 一.账号登录相关
     */
    //1.注册
    public void quickRegister(String activeCode, final ResultCallback callback) {
        // Passing true to doReqServer selects the login base parameters; if a put fails, the catch
        // only logs and the request still goes out with whatever fields were already set.
        Logger.debug(TAG, "[loginByAccount]");
        JSONObject params = new JSONObject();
        try {
            params.put("active_code", activeCode);
            params.put("appid", UacClient.getInstance().getAppId());
        } catch (Throwable t) {
            Logger.error(TAG, "[quickRegister][Throwable]" + t);
        }
        doReqServer(callback, true, params, quickRegisterPath);
    }

    //2.密码登录
    public void loginByAccount(String account, String pwd, final ResultCallback callback) {
        // Only the output of EncryptUtil2.sha goes into the body; the plain pwd argument is used
        // nowhere else in this method.
        String shaPwd = EncryptUtil2.sha(pwd);
        Logger.debug(TAG, "[loginByAccount]account = " + account);
        JSONObject params = new JSONObject();
        try {
            params.put("account", account);
            params.put("pwd", shaPwd);
            params.put("appid", UacClient.getInstance().getAppId());
        } catch (Throwable t) {
            Logger.error(TAG, "[loginByAccount][Throwable]" + t);
        }
        doReqServer(callback, true, params, loginPath);
    }

    //3.短信登录
    public void loginByPhone(String phoneNum, String activeCode, final ResultCallback callback) {
        Logger.debug(TAG, "[loginByPhone]" + "phone = " + phoneNum);
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phoneNum);
            params.put("active_code", activeCode);
            params.put("appid", UacClient.getInstance().getAppId());
        } catch (Throwable t) {
            Logger.error(TAG, "[loginByPhone][Throwable]" + t);
        }
        doReqServer(callback, true, params, loginByCodePath);
    }

    //4.第三方登录
    public void loginByThird(int thirdId, String openId, final ResultCallback callback) {
        Logger.debug(TAG, "[loginByThird]" + "code = " + openId);
        JSONObject params = new JSONObject();
        try {
            String appId = "";
            // thirdId 1, 2 and 3 pick the provider name and its app id from ThirdPartyIds; any
            // other value leaves tappname unset and sends tappid as the empty string.
            switch (thirdId) {
                case 1:
                    params.put("tappname", "weixin");
                    appId = ThirdPartyIds.WEIXIN_APP_ID;
                    break;
                case 2:
                    params.put("tappname", "qq");
                    appId = ThirdPartyIds.QQ_APP_ID;
                    break;
                case 3:
                    params.put("tappname", "weibo");
                    appId = ThirdPartyIds.WEIBO_APP_ID;
                    break;
            }
            params.put("tappid", appId);
            params.put("tcode", openId);
            params.put("appid", UacClient.getInstance().getAppId());
        } catch (Throwable t) {
            Logger.error(TAG, "[loginByThird][Throwable]" + t);
        }
        doReqServer(callback, true, params, authByOtherPath);
    }

    //2.获取新用户验证码
    public void reqActiveCode(String action, String phoneNum, String imgCode, String imgKey, final ResultCallback callback) {
        Logger.debug(TAG, "[reqActiveCode]" + "[phoneNum]" + phoneNum + "[imgKey]" + imgKey);
        JSONObject params = new JSONObject();
        try {
            params.put("action", action);
            params.put("phone", phoneNum);
            params.put("imgkey", imgKey);
            params.put("imgcode", imgCode);
            params.put("appid", UacClient.getInstance().getAppId());
        } catch (Throwable t) {
            Logger.error(TAG, "[reqActiveCode][Throwable]" + t);
        }
        // false selects the ordinary base parameters. The imgkey field here has the same name that
        // reqImgCode puts in its query string.
        doReqServer(callback, false, params, getActiveCodePath);
    }

    //3.重置密码
    public void reqFindPwd(String phoneNum, String activeCode, String pwd, final ResultCallback callback) {
        String shaPwd = EncryptUtil2.sha(pwd);
        Logger.debug(TAG, "[reqFindPwd] phoneNum = " + phoneNum);
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phoneNum);
            params.put("active_code", activeCode);
            params.put("pwd", shaPwd);
            params.put("appid", UacClient.getInstance().getAppId());
        } catch (Throwable t) {
            Logger.error(TAG, "[reqFindPwd][Throwable]" + t);
        }
        // The reply path findPwdPath matches no listener case, so a success only runs saveRespMsg
        // and the callback.
        doReqServer(callback, false, params, findPwdPath);
    }

    //4.校验密码
    public void checkPwd(String account, String pwd, final ResultCallback callback) {
        String shaPwd = EncryptUtil2.sha(pwd);
        Logger.debug(TAG, "[reqCheckPwd] account = " + account);
        JSONObject params = new JSONObject();
        try {
            params.put("pwd", shaPwd);
            params.put("account", account);
            // The uid is put as returned, while the profile methods below prefix it with the empty
            // string and so send it as a JSON string.
            params.put("uid", UacClient.getInstance().getUserId(context));
            params.put("appid", UacClient.getInstance().getAppId());
        } catch (Throwable t) {
            Logger.error(TAG, "[reqCheckPwd][Throwable]" + t);
        }
        doReqServer(callback, false, params, checkPwdPath);
    }

    //5.登出
    public void logout2(final ResultCallback callback) {
        Logger.debug(TAG, "[logout]");
        JSONObject params = new JSONObject();
        try {
            params.put("token", UacClient.getInstance().getToken(context));
            params.put("uid", UacClient.getInstance().getUserId(context));
            params.put("appid", UacClient.getInstance().getAppId());
        } catch (Throwable t) {
            Logger.error(TAG, "[logout][Throwable]" + t);
        }
        //提前清除本地内容,不是说返回成功才清除本地
        LocalStorage.clear(context);
        // params already holds the token and uid read above, so clearing LocalStorage first does
        // not empty the request; a code 0 reply then reaches dealUacCallback as logoutPath and
        // calls logout() on each listener.
        doReqServer(callback, true, params, logoutPath);
    }

    /**
     * 二.用户信息校验相关
     */
    //1.获取用户信息
    public void reqUserInfo(final ResultCallback callback) {
        Logger.debug(TAG, "[reqUserInfo]");
        // With no stored token, this returns without calling the callback, so a caller must not
        // wait on it while logged out.
        if (TextUtils.isEmpty(UacClient.getInstance().getToken(context))) {
            Logger.debug(TAG, "[reqUserInfo][is not login]");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("uid", "" + UacClient.getInstance().getUserId(context));
            params.put("token", UacClient.getInstance().getToken(context));
            params.put("appid", UacClient.getInstance().getAppId());
        } catch (Throwable t) {
            Logger.error(TAG, "[reqUserInfo][Throwable]" + t);
        }
        doReqServer(callback, false, params, getUserInfoPath);
    }

    //2.查看登录设备
    public void reqOnlineDevices(final ResultCallback callback) {
        Logger.debug(TAG, "[reqOnlineDev]");
        JSONObject params = new JSONObject();
        try {
            params.put("uid", "" + UacClient.getInstance().getUserId(context));
            params.put("token", UacClient.getInstance().getToken(context));
            params.put("appid", UacClient.getInstance().getAppId());
        } catch (Throwable t) {
            Logger.error(TAG, "[reqOnlineDev][Throwable]" + t);
        }
        doReqServer(callback, false, params, getOnlineDevicesPath);
    }

    //3.刷新token
    public void refreshToken() {
        Logger.debug(TAG, "[refreshToken]");
        long refreshTokenTime = LocalStorage.getTokenTime(context);
        // Skips the call unless more than 4320000 ms have passed since the stored token time.
        // Example: stored 1000 and now 4321000 gives 4320000, so it returns; now 4321001 sends the
        // request.
        if (System.currentTimeMillis() - refreshTokenTime <= 4320000L) {
            Logger.debug(TAG, "[refreshToken][time inner , return]");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("uid", "" + UacClient.getInstance().getUserId(context));
            params.put("token", UacClient.getInstance().getToken(context));
            params.put("appid", UacClient.getInstance().getAppId());
        } catch (Throwable t) {
            Logger.error(TAG, "[refreshToken][Throwable]" + t);
        }
        // A null callback is allowed because dealResponse checks it before each use; a code 0
        // reply carrying a token and uid saves a new token time, which restarts the interval
        // above.
        doReqServer(null, false, params, refreshTokenPath);
    }

    /**
     * 三.用户信息设置相关
     */
    //1.设置/修改密码
    public void setPwd(String oldPwd, String newPwd, final ResultCallback callback) {
        // Both the old and the new password pass through EncryptUtil2.sha before they are put in
        // the body.
        String shaPwdOld = EncryptUtil2.sha(oldPwd);
        String shaPwdNew = EncryptUtil2.sha(newPwd);
        Logger.debug(TAG, "[setPwd]");
        JSONObject params = new JSONObject();
        try {
            params.put("old_pwd", shaPwdOld);
            params.put("new_pwd", shaPwdNew);
            params.put("uid", "" + UacClient.getInstance().getUserId(context));
            params.put("token", UacClient.getInstance().getToken(context));
            params.put("appid", UacClient.getInstance().getAppId());
        } catch (Throwable t) {
            Logger.error(TAG, "[setPwd][Throwable]" + t);
        }
        doReqServer(callback, false, params, setPwdPath);
    }

    //2.绑定手机号
    public void bindPhone(String phoneNum, String activeCode, final ResultCallback callback) {
        Logger.debug(TAG, "[bindPhone]" + "[phoneNum]" + phoneNum);
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phoneNum);
            params.put("active_code", activeCode);
            params.put("uid", "" + UacClient.getInstance().getUserId(context));
            params.put("token", UacClient.getInstance().getToken(context));
            params.put("appid", UacClient.getInstance().getAppId());
        } catch (Throwable t) {
            Logger.error(TAG, "[bindPhone][Throwable]" + t);
        }
        doReqServer(callback, false, params, bindPhonePath);
    }

    //3.修改用户信息
    public void updateUserInfo(int updatetType, String value, final ResultCallback callback) {
        Logger.debug(TAG, "[updateUserInfo]" + "[type]" + updatetType + "[value]" + value);
        JSONObject params = new JSONObject();
        try {
            // Type 1 also adds nickname and type 2 adds logourl; every type, including unknown
            // ones, still sends the generic type and value pair.
            switch (updatetType) {
                case 1:
                    params.put("nickname", value);
                    break;
                case 2:
                    params.put("logourl", value);
                    break;
            }
            params.put("type", updatetType);
            params.put("value", value);
            params.put("uid", "" + UacClient.getInstance().getUserId(context));
            params.put("token", UacClient.getInstance().getToken(context));
            params.put("appid", UacClient.getInstance().getAppId());
        } catch (Throwable t) {
            Logger.error(TAG, "[updateUserInfo][Throwable]" + t);
        }
        doReqServer(callback, false, params, updateUserInfoPath);
    }

    //4.上传头像文件
    public void uploadFile(String filePath, final ResultCallback callback) {
        // buildCommonParams always returns a string starting with "?", so "&token=" can be
        // appended directly; the token is sent again in params below.
        String reqUrl = protocol + host + uploadPath + buildCommonParams() + "&token=" + UacClient.getInstance().getToken(context);

        File file = new File(filePath);
        boolean fileExists = file.exists();
        // A missing file is reported through callback.onError before any network call, so callback
        // must be non-null here.
        if (!fileExists) {
            Logger.error(TAG, "[doReqServer]"
                    + "[reqUrl]" + protocol + host + uploadPath + "[filePath]" + filePath
                    + "[file is null or not exists]");
            Throwable error = new Throwable("file not exist");
            callback.onError(error);
            return;
        }
        Logger.error(TAG, "[doReqServer]"
                + "[reqUrl]" + protocol + host + uploadPath + "[filePath]" + filePath);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UacClient.getInstance().getToken(context));

        Map<String, String> files = new HashMap<>();
        // The map pairs the name header.jpg with the local path given by the caller.
        files.put("header.jpg", filePath);

        HttpClient.getInstance().upload(context, reqUrl, params, files, true, true, new HttpClient.ResultCallback() {
            @Override
            public void onResult(HttpResponse httpResponse) {
                String tmpUrl = uploadPath;//请求文件上传
                // uploadPath matches no listener case, so a reply reaches only the callback and,
                // on code 0, saveRespMsg.
                dealResponse(httpResponse, callback, tmpUrl);
            }
        });
    }

    //5.添加登录/账号变化监听
    public void addLoginListener(LoginListener listener) {
        updateListeners(listener, false);
    }

    //6.移除登录/账号变化监听
    public void removeLoginListener(LoginListener listener) {
        updateListeners(listener, true);
    }

    /**
     * Synchronized so that concurrent add and remove calls do not race on creating the list or on
     * changing it; the contains checks keep each listener at most once, and removing an absent
     * listener does nothing.
     */
    private synchronized void updateListeners(LoginListener listener, boolean remove) {
        if (loginListeners == null) {
            loginListeners = new ArrayList<>();
        }
        try {
            if (remove) {
                if (loginListeners.contains(listener)) {
                    loginListeners.remove(listener);
                }
            } else {
                if (!loginListeners.contains(listener)) {
                    loginListeners.add(listener);
                }
            }
        } catch (Throwable t) {
            Logger.error(TAG, "[dealUacCallback][Throwable]" + t);
        }
    }

    /**
     * 四.获取验证码相关
     */
    //1.获取图形验证码
    public void reqImgCode(String imgKey, StreamCallback callback) {
        Logger.debug(TAG, "[reqImgCode]" + "[imgKey]" + imgKey);
        // The image arrives as a stream rather than an ApiResponse, so dealResponse and the
        // listeners are not involved; imgKey is appended as given.
        String reqUrl = protocol + host + getImgCodePath + buildCommonParams() + "&imgkey=" + imgKey;
        downloadImage(callback, reqUrl);
    }

    /**
     * 五.工具方法
     */
    public void reqImage(String reqUrl, StreamCallback callback) {
        // Uses the caller's full URL as is, with no common query parameters added.
        Logger.debug(TAG, "[reqImage]" + "[reqUrl]" + reqUrl);
        downloadImage(callback, reqUrl);
    }

    /**
     * A null array and null elements are skipped, and a failure to close one item is printed and
     * does not stop the others from closing.
     */
    public void closeQuietly(Closeable... closeables) {
        if (closeables == null) return;
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }


    /**
     * 六.私有方法
     */
    private String buildCommonParams() {
        // Builds the query string once. The pieces are joined, prefixed with "?", and then every
        // space is removed; for example, a model of "AB 12" ends up as m=AB12, and spaces in the
        // app name and version are dropped the same way.
        if (!TextUtils.isEmpty(commonParams)) {
            return commonParams;
        }
        String model = "m=" + Build.MODEL;
        String m1 = "&m1=" + DeviceIdUtil.getDeviceId(context);
        String app_name = "&appn=" + AppInfoUtil.getAppName(context);
        String version_name = "&appv=" + AppInfoUtil.getVersionName(context);

        // t is read only here, so because the result is cached, every later URL carries this same
        // value.
        commonParams = model + m1 + app_name + version_name + "&sdkv=190711" + "&t=" + System.currentTimeMillis();
        commonParams = "?" + commonParams;
        commonParams = commonParams.replace(" ", "");
        return commonParams;
    }

    private void downloadImage(StreamCallback callback, String reqUrl) {
        // Both outcomes are forwarded unchanged; callback is used without a null check, so it must
        // be non-null.
        HttpClient.getInstance().download(context, reqUrl, false, new HttpClient.ImageCallback(){
            @Override
            public void onStream(InputStream inputStream) {
                callback.onStream(inputStream);
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    private void doReqServer(
            final ResultCallback callback,
            boolean usePostParams,
            JSONObject params,
            final String reqPath) {
        // RequestBodyBuilder.build combines the chosen base parameters with the request fields;
        // registration, the three logins and logout pass true and get loginBaseParams, while the
        // rest get baseParams.
        JSONObject body = RequestBodyBuilder.build(
                usePostParams ? (RequestBodyBuilder.loginBaseParams(context)) : (RequestBodyBuilder.baseParams(context)),
                params);
        String reqUrl = protocol + host + reqPath + buildCommonParams();
        Logger.debug(TAG, "[doReqServer]" + "[reqUrl]" + reqUrl);
        HttpClient.getInstance().post(context, reqUrl, body, new HttpClient.ResultCallback() {
            @Override
            public void onResult(HttpResponse httpResponse) {
                // The bare path, not the full URL, goes to dealResponse, because saveRespMsg,
                // refreshUserInfoIfNeeded and dealUacCallback compare it with the path constants.
                String tmpUrl = reqPath;
                dealResponse(httpResponse, callback, tmpUrl);
            }
        });
    }

    private void dealUacCallback(String reqPath, ApiResponse response) {
        if (loginListeners != null && loginListeners.size() > 0) {
            try {
                // Copying the list lets a listener add or remove listeners from inside login,
                // logout or userMsg without disturbing the loops below.
                List<LoginListener> tmpList = new ArrayList<>(loginListeners);
                int tmpAction = -1;
                //分类
                switch (reqPath) {
                    case loginPath://密码登录
                        tmpAction = 0;
                        break;
                    case loginByCodePath://短信登录
                        tmpAction = 1;
                        break;
                    case authByOtherPath://三方登录
                        tmpAction = 2;
                        break;
                    case logoutPath://登出
                        tmpAction = 3;
                        break;
                    case getUserInfoPath://获取用户信息
                        tmpAction = 4;
                        break;
                    case updateUserInfoPath://更新用户信息
                        tmpAction = 5;
                        break;
                }
                //handle
                switch (tmpAction) {
                    case 0://密码登录
                    case 1://短信登录
                    case 2://第三方登录
                        for (LoginListener l : tmpList) {
                            if (null != l) {
                                l.login();
                            }
                        }
                        break;
                    case 3://登出
                        for (LoginListener l : tmpList) {
                            if (null != l) {
                                l.logout();
                            }
                        }
                        break;
                    case 4:
                    case 5:
                        // The fields are copied from this reply, not read from LocalStorage, so
                        // listeners see only what the response carried.
                        UserInfo2 userInfo2 = new UserInfo2();
                        userInfo2.account = response.account;
                        userInfo2.phone = response.phone;
                        userInfo2.nickName = response.nickName;
                        userInfo2.realName = response.realName;
                        userInfo2.userStatus = response.userStatus;
                        userInfo2.userType = response.userType;
                        for (LoginListener l : tmpList) {
                            if (null != l) {
                                l.userMsg(userInfo2);
                            }
                        }
                        break;
                }
            } catch (Throwable t) {
                // An exception thrown by one listener lands here and stops delivery to the
                // listeners after it in tmpList.
                Logger.error(TAG, "[dealUacCallback][Throwable]" + t + "[url]" + reqPath);
            }
        }
    }

    /**
     * A null response becomes error code -1. HTTP 200 is parsed and given to the callback before
     * any storage or listener work, so the callback runs while LocalStorage still holds the
     * previous values. Any other HTTP code becomes an error carrying that code and never reaches
     * the listeners.
     */
    void dealResponse(HttpResponse httpResponse, ResultCallback callback, String reqUrl) {
        ApiResponse resp = new ApiResponse();
        if (httpResponse == null) {
            Logger.error(TAG, "[dealResp]"
                    + "[reqUrl]" + reqUrl + "[httpResponse is null!]");
            ApiResponse errorResp = resp.error(-1, "unknown error");
            if (callback != null) {
                callback.onResult(errorResp);
            }
            return;
        }
        Logger.debug(TAG, "[dealResp]"
                + "[reqUrl]" + reqUrl
                + "[httpResponse][respCode]" + httpResponse.code + "[respMsg]" + httpResponse.message);
        switch (httpResponse.code) {
            case 200:
                ApiResponse resLocal = resp.parse(httpResponse.message);
                if (callback != null) {
                    callback.onResult(resLocal);
                }
                // Server code 0 stores the reply and may reload the profile. Code 20 clears local
                // state and rewrites the path to logoutPath, so listeners get logout() whichever
                // request produced it. Any other code stops here without notifying listeners.
                switch (resLocal.code) {
                    case 0:
                        saveRespMsg(reqUrl, resLocal);
                        //当有手机号之类更新时
                        refreshUserInfoIfNeeded(reqUrl);
                        break;
                    case 20:
                        //登出
                        reqUrl = logoutPath;
                        LocalStorage.clear(context);
                        break;
                    default:
                        return;
                }
                //当登录之类状态变化时
                dealUacCallback(reqUrl, resLocal);
                break;
            default:
                if (callback != null) {
                    ApiResponse errorResp = resp.error(httpResponse.code, "request error");
                    callback.onResult(errorResp);
                }
                break;
        }
    }

    private void refreshUserInfoIfNeeded(String reqUrl) {
        // After a successful login or phone binding, reqUserInfo(null) runs with the token
        // saveRespMsg has just stored; when its own reply arrives with code 0, listeners receive
        // userMsg.
        if (TextUtils.equals(bindPhonePath, reqUrl) ||
                TextUtils.equals(loginPath, reqUrl) ||
                TextUtils.equals(authByOtherPath, reqUrl) ||
                TextUtils.equals(loginByCodePath, reqUrl)) {//回调用信息
            reqUserInfo(null);

        }
    }

    /**
     * Returns early on a null reply or an empty path; each field is written only when non-empty,
     * so a reply without a nickname keeps the stored one.
     */
    private void saveRespMsg(String reqUrl, ApiResponse resLocal) {
        if (resLocal == null) {
            return;
        }
        if (TextUtils.isEmpty(reqUrl)) {
            return;
        }
        try {
            // Token, uid and token time are stored together only when the reply has both a
            // non-empty token and a uid above 0; a token with uid 0 stores none of them.
            if (!TextUtils.isEmpty(resLocal.token) && resLocal.uid > 0) {
                LocalStorage.saveToken(context, resLocal.token);//存储token
                if (resLocal.uid > 0) {
                    LocalStorage.saveUid(context, resLocal.uid);//存储uid
                }
                // refreshToken measures its interval from this time.
                LocalStorage.saveTokenTime(context, System.currentTimeMillis());//存储refreshTime
            }
            if (!TextUtils.isEmpty(resLocal.avatarUrl)) {
                LocalStorage.saveAvatarUrl(context, (resLocal.avatarUrl));
            }
            if (!TextUtils.isEmpty(resLocal.nickName)) {
                LocalStorage.saveNickName(context, (resLocal.nickName));
            }
            if (!TextUtils.isEmpty(resLocal.realName)) {
                LocalStorage.saveRealName(context, (resLocal.realName));
            }
            if (!TextUtils.isEmpty(resLocal.phone)) {
                LocalStorage.savePhone(context, (resLocal.phone));
            }
            if (!TextUtils.isEmpty(resLocal.thirdInfo)) {
                LocalStorage.saveThirdInfo(context, (resLocal.thirdInfo));
            }
            if (!TextUtils.isEmpty(resLocal.password)) {
                LocalStorage.savePassword(context, (resLocal.password));
            }
            if (!TextUtils.isEmpty(resLocal.official)) {
                LocalStorage.saveOfficial(context, (resLocal.official));
            }
            if (!TextUtils.isEmpty(resLocal.account)) {
                LocalStorage.saveAccount(context, resLocal.account);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error(TAG, "[saveRespMsg][Throwable]" + t + "[reqUrl]" + reqUrl);
        }
    }


    /**
     * login() follows successful password, SMS and third-party logins; logout() follows a
     * successful logout and any reply with server code 20; userMsg() follows successful profile
     * reads and updates.
     */
    public interface LoginListener {
        void login();

        void logout();

        void userMsg(UserInfo2 info2);
    }
}
