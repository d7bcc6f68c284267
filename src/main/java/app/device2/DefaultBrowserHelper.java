/*
 * Works out which app opens plain http links and, from that, either opens SetDefaultActivity so
 * the user can pick a default browser or shows a toast saying this app already is the default.
 * promptSetDefaultBrowser drives the flow. getDefaultBrowserPackage resolves the handler for an
 * http VIEW intent, and countPreferredActivities then checks whether that package holds any saved
 * preferred-activity entry. getInstance hands out one shared instance. The constructor registers
 * it with LifecycleManager, and onDestroy clears the static field, so the next getInstance call
 * builds and registers a fresh one.
 */
package app.device2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.activity.SetDefaultActivity;
import com.quqi.browser.R;

import app.common.log.Logger;
import app.browser.core.Destroyable;
import app.browser.core.LifecycleManager;

import java.util.ArrayList;
import java.util.List;

public class DefaultBrowserHelper implements Destroyable {
    public static final String TAG = "DefaultBrowserSetHelper";
    public static final String ACTION_DEFAULT_BROWSER = "action_default_browser";
    public static DefaultBrowserHelper instance;

    public DefaultBrowserHelper() {
        // 注册生命周期
        LifecycleManager.getInstance().register(this);
    }

    /**
     * synchronized so two threads cannot both see null and each construct and register a separate
     * instance.
     */
    public static synchronized DefaultBrowserHelper getInstance() {
        if (instance == null) {
            instance = new DefaultBrowserHelper();
        }
        return instance;
    }

    /**
     * Returns the package of the app that would open an http link without asking. When nothing
     * resolves, when the system chooser resolves, or when any step throws, browserPackage keeps
     * its initial NO_DEFAULT_SETTINGS.
     */
    public String getDefaultBrowserPackage(Context context) {
        String browserPackage = NO_DEFAULT_SETTINGS;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("http://www.google.com");
            intent.setData(uri);

            PackageManager packageManager = context.getPackageManager();
            // MATCH_DEFAULT_ONLY limits the answer to activities that accept CATEGORY_DEFAULT,
            // which are the ones a plain startActivity can launch.
            ResolveInfo res = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (res != null) {
                String resolvedPackage = res.activityInfo.applicationInfo.packageName;
                // 仅输出日志，结果不参与判断
                isDefaultBrowserSelf(context);
                // 解析到 "android" 表示弹出选择器，即未设置默认浏览器
                if (!resolvedPackage.equalsIgnoreCase("android")) {
                    browserPackage = resolvedPackage;
                }
            } else {
                browserPackage = NO_DEFAULT_SETTINGS;
            }
        } catch (Exception e) {
        }
        return browserPackage;
    }

    /**
     * Returns the top activity's class name, not a package name. An
     * empty task list makes get(0) throw IndexOutOfBoundsException.
     */
    public String getTopActivityClassName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The first in the list of RunningTasks is always the foreground task.
        ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);
        return foregroundTaskInfo.topActivity.getClassName();
    }

    /**
     * There are three outcomes. A missing default, or a resolved browser with no
     * preferred-activity entry, opens SetDefaultActivity without extras. This app's own package
     * being the default only shows the R.string.kp toast. Any other package opens
     * SetDefaultActivity with that package under EXTRA_DEFAULT_BROWSER_NAME.
     */
    public void promptSetDefaultBrowser(Context context) {
        String packgeName = getDefaultBrowserPackage(context);
        Logger.debug(TAG, "---packgeName is:" + packgeName);

        if (TextUtils.isEmpty(packgeName)) {
            Logger.debug(TAG, "packgeName is null");
            return;
        }
        // A package can be the resolved handler without a saved preference. Zero entries means the
        // user never chose it, so the flow treats that package like an unset default.
        int preferredNum = countPreferredActivities(context, packgeName);
        if(preferredNum == 0){
            packgeName = NO_DEFAULT_SETTINGS;
        }

        if (packgeName.equalsIgnoreCase(NO_DEFAULT_SETTINGS)) {
            Intent intent = new Intent(context, SetDefaultActivity.class);
            context.startActivity(intent);
        } else {
            if (packgeName.equalsIgnoreCase(context.getPackageName())) {
                Logger.debug(TAG, "------browser has been setted default browser");
                ToastHelper.getInstance().show(context, R.string.kp);
            } else {
                Intent intent = new Intent(context, SetDefaultActivity.class);
                // Only this branch attaches the extra; the no-default branch leaves it absent.
                intent.putExtra(EXTRA_DEFAULT_BROWSER_NAME, packgeName);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the shared reference so getInstance builds a new instance next time.
        instance = null;
    }

    public static final String NO_DEFAULT_SETTINGS = "no_default_settings";
    public static final String EXTRA_DEFAULT_BROWSER_NAME = "defaultBrowserName";

    /**
     * True only when the default http handler is the BCBrowserActivity class and it also lives in
     * this app's package. The package check is needed because the class-name check alone would
     * match another app shipping a class with the same name.
     */
    public boolean isDefaultBrowserSelf(Context c) {
        PackageManager pkManager = c.getPackageManager();
        Intent broserIntent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://www.google.com");
        broserIntent.setData(content_url);
        ResolveInfo resolveInfo = pkManager.resolveActivity(broserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            Logger.debug(TAG, "-----------get packageName:" + resolveInfo.activityInfo.packageName);
            if (resolveInfo.activityInfo.name.equals(BCBrowserActivity.class.getName())) {
                if (resolveInfo.activityInfo.packageName.equalsIgnoreCase(c.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns how many preferred activities the PackageManager reports for targetPackageName,
     * taken as the size of outPreferredActivities after getPreferredActivities fills it. Zero
     * means that package holds no saved preference.
     */
    public int countPreferredActivities(Context context, String targetPackageName) {
        List<ComponentName> outPreferredActivities = new ArrayList<ComponentName>();
        PackageManager packageManager = context.getPackageManager();
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        List<IntentFilter> outFilters = new ArrayList<IntentFilter>();
        outFilters.add(filter);
        packageManager.getPreferredActivities(outFilters, outPreferredActivities, targetPackageName);
        return outPreferredActivities.size();
    }
}
