/*
 * Builds the native ad adapters for one position and arranges them in tiers. createAdapters looks
 * up the position's AdGroup through ConfigLoader and goes on only for groups of type
 * "original_adv". sortPlacements groups the units by weight, sorts weights from low to high, and
 * orders each group by ratio from high to low. Each unit is then turned into the adapter that
 * matches its platform key, skipping units whose SDK is not present and platforms the switch does
 * not handle. Tiers that end up empty are dropped, so the result may be an empty list.
 */
package com.bc.mediation.adapter.nativead2;

import android.content.Context;

import com.bc.mediation.nativead.manager.NativeAdManager;
import com.bc.mediation.nativead.manager.NativeAdWrapper;
import com.bc.mediation.adapter.nativead.AdmobNativeAdapter;
import com.bc.mediation.adapter.nativead.BaiceNativeAdapter;
import com.bc.mediation.adapter.nativead.FacebookNativeAdapter;
import com.bc.mediation.adapter.nativead.GdtNativeAd;
import com.bc.mediation.adapter.nativead.MopubNativeAd;
import com.bc.mediation.adapter.nativead.ToutiaoNativeAdapter;
import com.bc.mediation.cache.AdGroup;
import com.bc.mediation.cache.AdUnit;
import com.bc.mediation.cache2.ConfigLoader;
import com.bc.mediation.init.SdkInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterFactory {

    /**
     * Holds no state, so the one shared instance can be used from any caller.
     */
    public static final AdapterFactory INSTANCE = new AdapterFactory();

    public static AdapterFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 将广告位下的所有广告进行分组、排序
     */
    private List<List<AdUnit>> sortPlacements(AdGroup group) {
        //==== 按weight分组
        Map<Integer, List<AdUnit>> map = new HashMap<>();
        // Units are grouped by their weight value; units with the same weight share one list, in
        // the order the group's unit map yields them.
        for (Map.Entry<String, AdUnit> entry : group.getUnits().entrySet()) {
            AdUnit placement = entry.getValue();
            int priority = placement.getWeight();
            List<AdUnit> list;
            if (map.containsKey(priority)) {
                list = map.get(priority);
            } else {
                list = new ArrayList<>();
                map.put(priority, list);
            }
            list.add(placement);
        }

        //====按照ratio进行降序排序
        List<Integer> priorities = new ArrayList<>();
        for (Map.Entry<Integer, List<AdUnit>> entry : map.entrySet()) {
            priorities.add(entry.getKey());
            List<AdUnit> list = entry.getValue();
            int n = list.size();
            // Bubble sort by ratio, high to low, swapping by removing an element and reinserting
            // it one place later; the strict < leaves equal ratios in their existing order. Ratios
            // [1,3,2] become [3,1,2] and then [3,2,1].
            for (int i = 0; i < n - 1; i++) {
                for (int j = 0; j < n - 1 - i; j++) {
                    if (list.get(j).getRatio() < list.get(j + 1).getRatio()) {
                        AdUnit tmp = list.get(j);
                        list.remove(j);
                        list.add(j + 1, tmp);
                    }
                }
            }
        }

        // ====weight升序排列
        int n = priorities.size();
        // HashMap keys come back in no fixed order, so the weights are bubble-sorted from low to
        // high; weights {5,1,3} give [1,3,5], making the lowest weight the first tier.
        for (int i = 0; i < n - 1; i++) {
            for (int j = 0; j < n - 1 - i; j++) {
                if (priorities.get(j) > priorities.get(j + 1)) {
                    Integer tmp = priorities.get(j);
                    priorities.remove(j);
                    priorities.add(j + 1, tmp);
                }
            }
        }

        // Each tier is the same list object that was sorted inside the map, now in weight order.
        List<List<AdUnit>> finalList = new ArrayList<>();
        for (Integer priority : priorities) {
            finalList.add(map.get(priority));
        }

        return finalList;
    }

    public List<List<NativeAdWrapper>> createAdapters(Context context, String adId, String posId, NativeAdManager manager) {
        List<List<NativeAdWrapper>> placementListList = new ArrayList<>();
        // An unknown position or a group of any other type gives an empty list instead of null.
        AdGroup group = ConfigLoader.findPosition(posId);
        if (group != null && group.getType().equals("original_adv")) {
            List<List<AdUnit>> sortedPlacements = sortPlacements(group);
            for (List<AdUnit> placements : sortedPlacements) {
                List<NativeAdWrapper> wrappers = new ArrayList<>();
                for (AdUnit placement : placements) {
                    NativeAdWrapper wrapper = null;
                    // The unit's getUrl() value is used as the platform key, both for the SDK
                    // check and for choosing the adapter.
                    String platform = placement.getUrl();
                    if (!SdkInitializer.isSdkPresent(platform)) {
                        continue;
                    }

                    switch (platform) {
                        case "admob": {
                            wrapper = new AdmobNativeAdapter(context, adId, placement, manager);
                            break;
                        }
                        case "facebook":
                            wrapper = new FacebookNativeAdapter(context, adId, placement, manager);
                            break;
                        case "mopub": {
                            wrapper = new MopubNativeAd(context, adId, placement, manager);
                            break;
                        }
                        case "baice":
                            wrapper = new BaiceNativeAdapter(context, adId, placement, manager);
                            break;
                        case "toutiao":
                            wrapper = new ToutiaoNativeAdapter(context, adId, placement, manager);
                            break;
                        case "gdt":
                            wrapper = new GdtNativeAd(context, adId, placement, manager);
                            break;
                    }
                    // A platform missing from the switch leaves wrapper null, so that unit is
                    // dropped without notice.
                    if (wrapper != null) {
                        wrappers.add(wrapper);
                    }
                }
                // Empty tiers are left out, so a tier's index in the result can differ from its
                // place among the sorted weights.
                if (!wrappers.isEmpty()) {
                    placementListList.add(wrappers);
                }
            }
        }
        return placementListList;
    }

}
