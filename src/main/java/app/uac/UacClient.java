/*
 * Holds process-wide account client state in a lazily created singleton. Its init sets up logging,
 * takes the app id from the argument or manifest meta-data, loads agreement and privacy URLs from
 * resources, and schedules an hourly refresh task. Login state comes from the stored token, and
 * user details are assembled from LocalStorage on each call. Third-party ids live in static
 * ThirdPartyIds fields that readManifestConfig fills and dispatchAppIds reads.
 */
package app.uac;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import app.log.ConsoleAppender;
import app.log.FileAppender;
import app.log.LogConfig;
import app.common.log.Logger;
import app.uac.model.UserInfo2;
import com.bc.mediation.core.TaskScheduler;
import app.uac.util.LocalStorage;
import app.uac.util.SessionUtils;
import app.uac.util.ThirdPartyIds;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class UacClient {
    public static final String TAG = "Uac";
    public String appId = "";
    public boolean started = false;

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        public static final UacClient INSTANCE = new UacClient();

        public static UacClient getInstance() {
            return INSTANCE;
        }
    }

    public static UacClient getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Order matters: logging is initialized first so that later errors, such as a missing app id,
     * are recorded. The manifest is consulted only when the given id is empty.
     */
    public void init(Context context, String appId) {
        initLog(context, "", 0, true);
        this.appId = appId;
        // 未传入 appId 时从 manifest 读取
        if (TextUtils.isEmpty(this.appId)) {
            readManifestConfig(context);
        }
        setPolicyUrls(context);
        // An id that is still empty after both sources only produces a logged error; init still
        // continues.
        if (TextUtils.isEmpty(this.appId)) {
            Logger.error(TAG, "error start UAC_APP_ID is empty error end!");
        }
        dispatchAppIds(null);
        scheduleTokenRefresh(context);
    }

    public void initDefault(Context context) {
        init(context, "");
    }

    private void setPolicyUrls(Context context) {
        ThirdPartyIds.agreementUrl = context.getApplicationContext().getResources().getString(UacResources.StringRes.agreement_url);
        ThirdPartyIds.privacyUrl = context.getApplicationContext().getResources().getString(UacResources.StringRes.privacy_url);
    }

    private void readManifestConfig(Context context) {
        // 如果想在manifests中配置的话, 需要在对应的manifests填上这些id
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    if (appInfo.metaData.containsKey("UAC_APP_ID")) {
                        // UAC_APP_ID, UAC_QQ_APP_ID and UAC_WB_APP_ID are read as ints and turned
                        // into strings, while the WeChat id is read as a string.
                        appId = appInfo.metaData.getInt("UAC_APP_ID") + "";
                    }

                    if (appInfo.metaData.containsKey("UAC_WX_APP_ID")) {
                        ThirdPartyIds.wxAppId = appInfo.metaData.getString("UAC_WX_APP_ID");
                    }

                    if (appInfo.metaData.containsKey("UAC_QQ_APP_ID")) {
                        ThirdPartyIds.qqAppId = appInfo.metaData.getInt("UAC_QQ_APP_ID") + "";
                    }

                    if (appInfo.metaData.containsKey("UAC_WB_APP_ID")) {
                        ThirdPartyIds.wbAppId = appInfo.metaData.getInt("UAC_WB_APP_ID") + "";
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure, such as NameNotFoundException, is logged; ids read before it stay set.
            Logger.error(TAG, "[initFromManifests][Throwable]" + t);
        }
    }

    /**
     * Logged in means only that a non-empty token is stored; the token is not validated here.
     */
    public boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }

    /**
     * Throws when not logged in. Otherwise it builds a new UserInfo2 from stored values on each
     * call, so changes in storage show on the next call.
     */
    public UserInfo2 getUserInfo(Context context) throws Throwable {
        if (!isLoggedIn(context)) {
            throw new Throwable("user is not login! Please login");
        }
        UserInfo2 mUserInfo = new UserInfo2();
        mUserInfo.nickName = LocalStorage.getUserName(context);
        mUserInfo.uid = LocalStorage.getUserId(context);
        mUserInfo.headUrl = LocalStorage.getUserImg(context);
        mUserInfo.isSignIn = LocalStorage.getIsSignIn(context);
        return mUserInfo;
    }

    public String getUserId(Context context) {
        return LocalStorage.getUserId(context);
    }

    public String getAppId() {
        return appId;
    }

    public String getToken(Context context) {
        return SessionUtils.getToken(context);
    }

    private void initLog(Context context, String logName, long logSize, boolean encrypt) {
        LogConfig options = new LogConfig();

        if (TextUtils.isEmpty(logName)) {
            logName = "uac_log";
        }
        String logDir;
        boolean saveToSDCard = false;
        // External storage is used when mounted, else the app's internal files dir; both paths end
        // in uac/log.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            saveToSDCard = true;
            logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "uac" + File.separator + "log";
        } else {
            saveToSDCard = false;
            logDir = context.getFilesDir().getAbsolutePath() + File.separator + "uac" + File.separator + "log";
        }
        File dirFile = new File(logDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        FileAppender fileAppender = new FileAppender(logDir, logName);
        fileAppender.setInternalStorage(!saveToSDCard);
        // 日志文件大小上限 5MB，未指定或超出时取上限
        long fixedLogSize = 5242880L;
        // Only sizes in (0, 5242880] are kept. A logSize of 0, as init passes, or of 10000000
        // yields 5242880, while 1048576 is used as is.
        if (logSize <= 5242880L && logSize > 0) {
            fixedLogSize = logSize;
        }
        fileAppender.setMaxSize(fixedLogSize);
        options.addAppender(fileAppender);

        ConsoleAppender consoleAppender = new ConsoleAppender(logName);
        consoleAppender.setLevel(0);
        options.addAppender(consoleAppender);

        // init always passes encrypt as true, so this is the branch taken from there.
        if (encrypt) {
            Logger.init(options, 2, "ExampleUac");
        } else {
            Logger.init(options, -1);
        }

        Logger.info(TAG, "[init] >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        Logger.info(TAG, "[AppVersion]190711[VersionName]v1.19.7.11_20.19");
    }

    private void scheduleTokenRefresh(Context context) {
        // An initial delay of 0 runs the first refresh immediately on the scheduler, then once
        // every hour.
        if (!started) {
            // 每小时执行一次 refreshToken 任务
            TaskScheduler.scheduler.scheduleAtFixedRate(new UacBaseLauncher(this, "refreshToken", context), 0L, 1L, TimeUnit.HOURS);
        }
    }

    public interface AppIdListener {
        void onAppIds(String wechatAppId, String qqAppId, String weiboAppId);
    }

    /**
     * Reads the three static ids under the instance lock and hands them to the listener; a null
     * listener receives nothing.
     */
    public synchronized void dispatchAppIds(AppIdListener listener) {
        String wechatAppId = ThirdPartyIds.wxAppId;
        String qqAppId = ThirdPartyIds.qqAppId;
        String weiboAppId = ThirdPartyIds.wbAppId;
        if (listener != null) {
            listener.onAppIds(wechatAppId, qqAppId, weiboAppId);
        }
    }
}
