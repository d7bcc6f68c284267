/*
 * Starts each ad network SDK named in the loaded config's materials. init loads the cached config,
 * runs SdkHelper.prepare, then checks networks in a fixed order: admob, facebook, mopub, baice,
 * toutiao, gdt. For each material present, it tracks the init attempt, probes by reflection that
 * the SDK class is on the classpath, and hands the material to that network's initializer.
 * createNativeAd only delegates to NativeEventFactory.
 */
package com.bc.mediation.init;

import android.content.Context;
import android.text.TextUtils;

import com.bc.mediation.adapter.nativead2.NativeEventFactory;
import com.bc.mediation.cache.Material;
import com.bc.mediation.cache2.ConfigLoader;
import com.bc.mediation.core.Logger;
import com.bc.mediation.core.Tracker2;
import com.bc.mediation.sdk.ad.nativead.BcNativeEvent;
import com.bc.mediation.sdk.ad.nativead.NativeAdListener;
import com.bc.mediation.sdk.ad.nativead.ViewBinder;
import com.bc.mediation.util.SdkHelper;

public class SdkInitializer {

    /**
     * True when config has a material under this network name whose value, the app id, is
     * non-empty.
     */
    public static boolean hasAppId(com.bc.mediation.cache.AdResponse2 config, String network) {
        Material material = config.getMaterials().get(network);
        return (material != null && !TextUtils.isEmpty(material.getValue()));
    }


    /**
     * Probes one known class of each network's SDK with Class.forName, which also loads and
     * initializes that class. Unknown names and missing classes both log and return false.
     */
    public static boolean isSdkPresent(String name) {
        try {
            switch (name) {
                case "admob":
                    Class.forName("com.google.android.gms.ads.MobileAds");
                    break;
                case "facebook":
                    Class.forName("com.facebook.ads.AudienceNetworkAds");
                    break;
                case "mopub":
                    Class.forName("com.mopub.common.MoPub");
                    break;
                case "gdt":
                    Class.forName("com.qq.e.ads.AbstractAD");
                    break;
                case "toutiao":
                    Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
                    break;
                case "baice":
                    Class.forName("com.bc.loader.CloverApi");
                    break;

                default:
                    Logger.debug(String.format("name : %s not found", name));
                    return false;
            }
            return true;
        } catch (ClassNotFoundException ex) {
            Logger.debug(String.format("name : %s not found", name));
            return false;
        }
    }



    public BcNativeEvent createNativeAd(Context context, String theInputPid, final NativeAdListener listener, final ViewBinder viewBinder, boolean isCache) {
        return NativeEventFactory.getInstance().createNativeEvent(context, theInputPid,
                listener, viewBinder, isCache);
    }

    /**
     * Returns false if no config is loaded. A material with an empty app id makes the method
     * return false at once, skipping every later network while earlier ones stay started. facebook
     * has no app id check, and FacebookInitializer does not read the value. A missing SDK class is
     * tracked as an error but does not stop later networks.
     */
    public boolean init(Context context) {
        Logger.debug("invoke Core init");
        com.bc.mediation.cache.AdResponse2 config = ConfigLoader.loadConfig(context);

        if (config == null) {
            return false;
        }

        SdkHelper.prepare(context);

        if (config.getMaterials().containsKey("admob")) {
            if (!hasAppId(config, "admob")) {
                Logger.debug("empty ADMOB appId");
                return false;
            } else {
                Material material = config.getMaterials().get("admob");
                // trackMInit is recorded before the class probe, so each attempt is followed
                // either by the initializer's own success or error event or by a class-not-found
                // error.
                Tracker2.trackMInit(context, material);
                if (isSdkPresent("admob")) {
                    AdMobInitializer.initialize(context, material);
                } else {
                    Tracker2.trackMInitError(context, material, "class not found");
                }
            }
        }

        if (config.getMaterials().containsKey("facebook")) {
            Material material = config.getMaterials().get("facebook");
            Tracker2.trackMInit(context, material);
            if (isSdkPresent("facebook")) {
                FacebookInitializer.initialize(context, material);
            } else {
                Tracker2.trackMInitError(context, material, "class not found");
            }
        }

        if (config.getMaterials().containsKey("mopub")) {
            if (!hasAppId(config, "mopub")) {
                Logger.debug("empty MOPUB appId");
                return false;
            } else {
                Material material = config.getMaterials().get("mopub");
                Tracker2.trackMInit(context, material);
                if (isSdkPresent("mopub")) {
                    // MoPub, baice and toutiao are posted to the UI thread, so init can return
                    // true before they finish.
                    MoPubSettings.initialize(context, material);
                } else {
                    Tracker2.trackMInitError(context, material, "class not found");
                }
            }
        }

        if (config.getMaterials().containsKey("baice")) {
            if (!hasAppId(config, "baice")) {
                Logger.debug("empty BC appId");
                return false;
            } else {
                Material material = config.getMaterials().get("baice");
                Tracker2.trackMInit(context, material);
                if (isSdkPresent("baice")) {
                    BcSettings.initialize(context, material);
                } else {
                    Tracker2.trackMInitError(context, material, "class not found");
                }
            }
        }

        if (config.getMaterials().containsKey("toutiao")) {
            if (!hasAppId(config, "toutiao")) {
                Logger.debug("empty TT appId");
                return false;
            } else {
                Material material = config.getMaterials().get("toutiao");
                Tracker2.trackMInit(context, material);
                if (isSdkPresent("toutiao")) {
                    TtSettings.initialize(context, material);
                } else {
                    Tracker2.trackMInitError(context, material, "class not found");
                }
            }
        }

        if (config.getMaterials().containsKey("gdt")) {
            // Example: with admob and gdt materials where gdt's value is empty, AdMob is
            // initialized first and the method then returns false here.
            if (!hasAppId(config, "gdt")) {
                Logger.debug("empty GDT appId");
                return false;
            } else {
                Material material = config.getMaterials().get("gdt");
                Tracker2.trackMInit(context, material);
                if (isSdkPresent("gdt")) {
                    GdtInitializer.initialize(context, material);
                } else {
                    Tracker2.trackMInitError(context, material, "class not found");
                }
            }
        }

        return true;
    }


}
