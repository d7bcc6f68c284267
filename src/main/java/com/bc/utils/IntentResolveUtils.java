/*
 * Turns a URL-like string into something the device can open. resolveActivity tries four readings
 * in order: a VIEW intent on the parsed URI, an intent: URI, the string as an action, and the
 * string as a flattened component name. resolveService tries the string as an action, then as a
 * component name. canResolve and startAction try the activity route first and fall back to the
 * service route; startAction then starts the chosen intent. Each lookup asks the PackageManager
 * and pairs the intent with its ComponentName in a ResolveResult.
 */
package com.bc.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import app.common.log.Logger;

import java.util.List;

public class IntentResolveUtils {
    /**
     * True if either route finds a component; nothing is started.
     */
    public static boolean canResolve(Context context, String url) {
        ResolveResult activityResult = resolveActivity(context, url);
        ResolveResult result = activityResult != null ? activityResult : resolveService(context, url);
        return result != null;
    }

    public static boolean startAction(Context context, String url) {
        boolean result = false;
        ResolveResult activityResult = resolveActivity(context, url);
        if (activityResult != null) {
            try {
                context.startActivity(activityResult.intent);
                result = true;
            } catch (Exception e) {
                Logger.error("startAction Exception: " + e);
            }
        }

        // The service route is tried only when no activity resolved. If an activity resolved but
        // startActivity threw, the method returns false without trying a service.
        if (!result && activityResult == null) {
            ResolveResult serviceResult = resolveService(context, url);
            if (serviceResult != null) {
                try {
                    context.startService(serviceResult.intent);
                    result = true;
                } catch (Exception e) {
                    Logger.error("startAction Exception: " + e);
                }
            }
        }
        return result;
    }

    public static ResolveResult resolveActivity(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName componentName = resolveActivityComponent(context, intent);
        if (componentName != null) {
            return new ResolveResult(intent, componentName);
        }
        try {
            // Parses the string as an intent: URI. Before resolving, it clears any explicit
            // component and selector taken from the string, adds CATEGORY_BROWSABLE, and removes
            // the four URI permission grant flags. A malformed string throws here and falls
            // through to the next reading.
            Intent parseUriIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            parseUriIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            parseUriIntent.setComponent(null);
            // Intent.setSelector exists only from API 15, hence the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                parseUriIntent.setSelector(null);
            }
            parseUriIntent.setFlags(parseUriIntent.getFlags()
                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            componentName = resolveActivityComponent(context, parseUriIntent);
            if (componentName != null) {
                return new ResolveResult(parseUriIntent, componentName);
            }
        } catch (Exception e) {
            Logger.error("resolveActivity: " + e);
        }
        // Third reading: the whole string as an intent action, matched against activities' intent
        // filters.
        Intent componentUrlIntent = new Intent(url);
        componentUrlIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
        componentName = resolveActivityComponent(context, componentUrlIntent);
        if (componentName != null) {
            return new ResolveResult(componentUrlIntent, componentName);
        }

        try {
            Intent newUriIntent = new Intent();
            // Fourth reading: the string as package/class in the form
            // ComponentName.unflattenFromString accepts. A match also requires the resolved
            // package to be found by isPackageInstalled.
            newUriIntent.setComponent(ComponentName.unflattenFromString(url));
            newUriIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
            componentName = resolveActivityComponent(context, newUriIntent);
            if (componentName != null && isPackageInstalled(context, componentName.getPackageName())) {
                return new ResolveResult(newUriIntent, componentName);
            }
        } catch (Exception e) {
            Logger.error("resolveActivity: " + e);
        }
        return null;
    }

    /**
     * A match needs queryServiceIntent to find exactly one service, and then resolveService to
     * accept the explicit intent built from it. Returns null when neither reading matches or any
     * step throws.
     */
    public static ResolveResult resolveService(Context context, String url) {

        try {
            Intent intent = new Intent(url);
            Intent serviceIntent = queryServiceIntent(context, intent);
            if (serviceIntent == null) {
                intent = new Intent();
                intent.setComponent(ComponentName.unflattenFromString(url));
                serviceIntent = queryServiceIntent(context, intent);
            }
            if (serviceIntent != null) {
                Logger.info("resolveService: serviceIntent = " + serviceIntent + ", intent = " + intent);
                ComponentName componentName = resolveServiceComponent(context, serviceIntent);
                if (componentName != null) {
                    return new ResolveResult(serviceIntent, componentName);
                }
            }
        } catch (Exception e) {
            Logger.error("resolveService: " + e);
        }

        return null;
    }

    public static Intent queryServiceIntent(Context context, Intent intent) {
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, 0);
        // Zero or several matching services give null. A single match yields a copy of the intent
        // made explicit with that service's component.
        if (resolveInfos != null && resolveInfos.size() == 1) {
            ResolveInfo info = resolveInfos.get(0);
            String packageName = info.serviceInfo.packageName;
            String className = info.serviceInfo.name;
            ComponentName componentName = new ComponentName(packageName, className);
            Intent serviceIntent = new Intent(intent);
            serviceIntent.setComponent(componentName);
            return serviceIntent;
        }
        return null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages uninstalled with their data kept. Any
            // exception, such as NameNotFoundException, counts as not installed.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static ComponentName resolveActivityComponent(Context context, Intent intent) {
        try {
            return intent.resolveActivity(context.getPackageManager());
        } catch (Exception e) {
            Logger.error(" resolveActivityFromIntent " + e);
        }
        return null;
    }

    public static ComponentName resolveServiceComponent(Context context, Intent intent) {
        try {
            // MATCH_DEFAULT_ONLY limits the match to filters that include CATEGORY_DEFAULT.
            ResolveInfo resolveInfo = context.getPackageManager().resolveService(intent, PackageManager.MATCH_DEFAULT_ONLY);
            Logger.info("resolveServiceFromIntent: info = " + resolveInfo);
            if (resolveInfo != null) {
                return new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
            }
        } catch (Exception e) {
            Logger.error(" resolveServiceFromIntent " + e);
        }
        return null;
    }


    /**
     * Pairs the intent to launch with the component it resolved to; startAction uses only the
     * intent.
     */
    private static class ResolveResult {
        public Intent intent;
        public ComponentName componentName;

        public ResolveResult(Intent intent, ComponentName componentName) {
            this.intent = intent;
            this.componentName = componentName;
        }

        @Override
        public String toString() {
            return "ResolveResult : intent = " + intent + ", componentName = " + componentName;
        }
    }
}
