/*
 * Turns a string into a launchable target. resolveActivity tries it as a view URI, an intent: URI,
 * a plain action and a flattened component name, in that order, and resolveService tries an action
 * and then a component name. A match comes back as a ResolveResult pairing the intent to launch
 * with the resolved component. startAction starts the activity match, or the service match only
 * when no activity resolves, and resolveAction just reports whether either lookup matched.
 */
package com.zalnenor.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import app.common.log.Logger;

import java.util.List;

public class DeepLinkUtils {

    /**
     * Returns null unless exactly one service answers the intent, so no match and two competing
     * matches both give null; otherwise it copies the intent and pins it to that service.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * Any exception from the lookup, such as an unknown package, gives false;
     * GET_UNINSTALLED_PACKAGES also counts packages uninstalled with their data kept.
     */
    public static boolean isAppExist(Context context, String pkg) {
        try {
            context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Service resolution runs only when no activity matches.
     */
    public static boolean resolveAction(Context context, String action) {
        ResolveResult resolveResult = resolveActivity(context, action);
        if (resolveResult == null) {
            resolveResult = resolveService(context, action);
        }
        if (resolveResult != null) {
            return true;
        }
        return false;
    }

    public static ResolveResult resolveActivity(Context context, String action) {
        ResolveResult resolveResult = null;

        Uri uri = Uri.parse(action);
        //by uri
        Intent uriIntent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context, as
        // startAction does with whatever context it receives.
        uriIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName uriComponent = resolveActivityFromIntent(context, uriIntent);
        if (uriComponent != null) {
            return new ResolveResult(uriIntent, uriComponent);
        }

        //by scheme
        try {
            // Intent.parseUri with URI_INTENT_SCHEME reads intent: URIs and throws on malformed
            // ones, which the catch turns into a fall-through to the next form.
            Intent schemeIntent = Intent.parseUri(action, Intent.URI_INTENT_SCHEME);
            // Runs before resolving so the match reflects the restricted intent that startAction
            // would later launch.
            restrictSchemeIntent(schemeIntent);
            ComponentName schemeComponent = resolveActivityFromIntent(context, schemeIntent);
            if (schemeComponent != null) {
                return new ResolveResult(schemeIntent, schemeComponent);
            }
        } catch (Exception e) {
            Logger.error("resolveActivity: " + e);
        }

        //by action
        Intent actionIntent = new Intent(action);
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        ComponentName actionComponent = resolveActivityFromIntent(context, actionIntent);
        if (actionComponent != null) {
            return new ResolveResult(actionIntent, actionComponent);
        }

        //by deeplink
        try {
            Intent deeplinkIntent = new Intent();
            // unflattenFromString expects "package/class", expanding a leading dot in the class
            // against the package; a string without a slash yields a null component.
            deeplinkIntent.setComponent(ComponentName.unflattenFromString(action));
            deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            ComponentName actualDeeplinkComponent = resolveActivityFromIntent(context, deeplinkIntent);
            // Besides resolving, the target package must pass isAppExist before this form is
            // accepted.
            if (actualDeeplinkComponent != null && isAppExist(context, actualDeeplinkComponent.getPackageName())) {
                return new ResolveResult(deeplinkIntent, actualDeeplinkComponent);
            }
        } catch (Exception e) {
            Logger.error("resolveActivity: " + e);
        }

        // Still null here, so returning it signals that none of the four forms matched.
        return resolveResult;
    }

    /**
     * Clears any explicit component and selector, drops the four URI-grant flags and adds
     * CATEGORY_BROWSABLE, so only activities that accept browsable intents can match.
     */
    private static void restrictSchemeIntent(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        // Intent.setSelector exists from API 15 (ICE_CREAM_SANDWICH_MR1), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    /**
     * Returns the component Intent.resolveActivity picks, or null when nothing matches or the
     * lookup throws.
     */
    public static ComponentName resolveActivityFromIntent(Context context, Intent intent) {
        ComponentName componentName = null;
        try {
            componentName = intent.resolveActivity(context.getPackageManager());
        } catch (Exception e) {
            Logger.error(" resolveActivityFromIntent " + e);
        }
        return componentName;
    }

    /**
     * Tries the string as an action first, then as a flattened component name. The result holds
     * the explicit copy used for resolving, not baseIntent.
     */
    public static ResolveResult resolveService(Context context, String action) {
        ResolveResult resolveResult = null;
        try {
            //by action
            Intent baseIntent = new Intent(action);
            Intent serviceIntent = createExplicitFromImplicitIntent(context, baseIntent);

            //by deeplink
            if (serviceIntent == null) {
                // baseIntent is replaced so the log below shows the form that was actually used.
                baseIntent = new Intent();
                baseIntent.setComponent(ComponentName.unflattenFromString(action));
                serviceIntent = createExplicitFromImplicitIntent(context, baseIntent);
            }

            if (serviceIntent != null) {
                Logger.info("resolveService: serviceIntent = " + serviceIntent + ", intent = " + baseIntent);
                // The explicit intent is checked again with resolveService and MATCH_DEFAULT_ONLY
                // before the result is built.
                ComponentName service = resolveServiceFromIntent(context, serviceIntent);
                if (service != null) {
                    return new ResolveResult(serviceIntent, service);
                }
            }
        } catch (Exception e) {
            Logger.error("resolveService: " + e);
        }

        return resolveResult;
    }

    public static ComponentName resolveServiceFromIntent(Context context, Intent intent) {
        ComponentName componentName = null;
        try {
            PackageManager pm = context.getPackageManager();
            ResolveInfo resolveInfo = pm.resolveService(intent, PackageManager.MATCH_DEFAULT_ONLY);
            Logger.info("resolveServiceFromIntent: info = " + resolveInfo);
            // Builds the component from the matched service's package and class name; no match
            // gives null.
            componentName = resolveInfo != null ? new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name) : null;
        } catch (Exception e) {
            Logger.error(" resolveServiceFromIntent " + e);
        }
        return componentName;
    }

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

    /**
     * Returns true only when a start call returns without throwing. A resolved activity that fails
     * to start does not fall back to a service, because resolveResult is then non-null.
     */
    public static boolean startAction(Context context, String action) {
        boolean startSuc = false;

        ResolveResult resolveResult = resolveActivity(context, action);
        if (resolveResult != null) {
            try {
                context.startActivity(resolveResult.intent);
                startSuc = true;
            } catch (Exception e) {
                Logger.error("startAction Exception: " + e);
            }
        }

        if (resolveResult == null) {
            resolveResult = resolveService(context, action);
            if (resolveResult != null) {
                try {
                    context.startService(resolveResult.intent);
                    startSuc = true;
                } catch (Exception e) {
                    Logger.error("startAction Exception: " + e);
                }
            }
        }

        return startSuc;
    }

}
