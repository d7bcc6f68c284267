/*
 * Holds one process-wide parsed ad configuration in the volatile config field and fills it from
 * RC4-encrypted JSON. The JSON comes either from the bc_shellconfig file in the app's files
 * directory or from bytes passed to refreshConfig. parseConfig builds the RC4 key from a
 * mode-dependent prefix plus the app key, decrypts the data, and builds groups, units and
 * materials; parsePosition builds each group and also adds its units to a map shared across
 * groups. findPosition only reads the field, so it returns null until loadConfig or refreshConfig
 * has filled it. encryptRequest encrypts the outgoing request body with the same key scheme.
 */
package com.bc.mediation.cache2;

import android.content.Context;

import com.bc.mediation.cache.AdGroup;
import com.bc.mediation.cache.AdUnit;
import com.bc.mediation.cache.Material;
import com.bc.mediation.core.Logger;
import com.bc.mediation.sdk.BcAds;
import com.bc.mediation.util.IoUtils;
import com.zalnenor.encrypt.rc4.RC4Factory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {



    /**
     * Assigned only at the end of parseConfig, once the AdResponse2 is fully built; volatile so
     * that other threads see the finished object.
     */
    public static volatile com.bc.mediation.cache.AdResponse2 config;

    /**
     * Returns the cached config when one is set; otherwise it reads the whole file into memory and
     * parses it. Returns null when the file is absent. On any read, decrypt or JSON failure it
     * logs and returns whatever config already holds, which is null on first use. A decrypt that
     * yields null also leaves config unset.
     */
    public static com.bc.mediation.cache.AdResponse2 loadConfig(Context context) {
        if (config != null) {
            return config;
        }
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            File cacheFile = new File(context.getFilesDir(), "bc_shellconfig");
            if (!cacheFile.exists()) {
                Logger.debug("cache file not set yet");
                return null;
            }
            fis = new FileInputStream(cacheFile);
            baos = new ByteArrayOutputStream(1024);
            IoUtils.copy(fis, baos);
            // The app key is the variable half of the RC4 key, so data must be read with the same
            // app key that encryptRequest and the server side used.
            String key = BcAds.getAppKey(context);
            byte[] encryptData = baos.toByteArray();
            parseConfig(context, key, encryptData);

        } catch(Throwable e) {
            Logger.debug("get shellconfig error", e);
        } finally {
            IoUtils.closeQuietly(baos);
            IoUtils.closeQuietly(fis);
        }

        return config;
    }


    /**
     * Resolves an id to a group in two steps: first as a group id, then as a unit placement id.
     * For example, an inputPid that is not a group id but is the placement id of a unit under
     * pos_id 7 finds that unit. The unit's adId, which parsePosition set to group 7's id string,
     * then finds group 7. Returns null if config is not loaded or neither lookup matches.
     */
    public static AdGroup findPosition(String inputPid) {
        if (config == null) {
            return null;
        }
        AdGroup position = config.getGroup(inputPid);
        if (position != null) {
            return position;
        }
        AdUnit aUnit = config.getUnit(inputPid);
        if (aUnit == null) {
            return null;
        }
        String pid = aUnit.getAdId();
        position = config.getGroup(pid);
        if (position == null) {
            return null;
        }
        return position;
    }


    /**
     * Builds one group from a pos_ids entry; each unit inherits the group's id string and type.
     * Units are keyed by placement id both in the group's own map and in the caller's inputUnits,
     * so a later unit with the same placement id replaces an earlier one, across groups too in
     * inputUnits. setUnits runs only when adsenses has at least one element.
     */
    public static AdGroup parsePosition(JSONObject posObject, Map<String, AdUnit> inputUnits) {
        AdGroup position = new AdGroup();

        position.setId(posObject.optInt("pos_id"));
        position.setType(posObject.optString("adv_type"));
        // Caching is enabled only for the exact string "1"; a missing key gives "" and therefore
        // false.
        position.setCacheEnable(posObject.optString("adv_cache_enable").equals("1"));
        position.setCommonNumber(posObject.optInt("cmn"));

        JSONArray adsenses = posObject.optJSONArray("adsenses");

        // parse units
        if (adsenses != null) {
            int unitCount = adsenses.length();
            if (unitCount > 0) {
                Map<String, AdUnit> units = new HashMap<>();
                for (int i = 0; i < unitCount; i ++) {
                    JSONObject unitObject = adsenses.optJSONObject(i);
                    // Non-object entries are skipped rather than failing the whole group.
                    if (unitObject == null) {
                        continue;
                    }
                    AdUnit aUnit = new AdUnit();
                    aUnit.setAdId(position.getIdStr());
                    aUnit.setType(position.getType());
                    // Setters read the JSON keys exactly as written here. parseConfig later reads
                    // url, clickUrl and imageUrl back to build the per-network materials, so those
                    // three keys feed SDK initialization.
                    aUnit.setPlacementId(unitObject.optString("adsense_uni_id"));
                    aUnit.setUrl(unitObject.optString("ads_name"));
                    aUnit.setPriority(unitObject.optInt("expire_time"));
                    aUnit.setWeight(unitObject.optInt("priority"));
                    aUnit.setClickUrl(unitObject.optString("ads_appid"));
                    aUnit.setImageUrl(unitObject.optString("ads_app_key"));
                    aUnit.setVideoUrl(unitObject.optString("ads_posid"));
                    aUnit.setWidth(unitObject.optInt("adn"));
                    aUnit.setRatio(unitObject.optDouble("ad_price"));
                    aUnit.setDuration(unitObject.optInt("request_time_out"));
                    units.put(aUnit.getPlacementId(), aUnit);
                    inputUnits.put(aUnit.getPlacementId(), aUnit);
                }
                position.setUnits(units);
            }
        }
        return position;
    }



    /**
     * Parses encryptData before writing it, so malformed JSON throws before the cache file is
     * overwritten. Only then are the raw encrypted bytes saved for the next cold start. loadConfig
     * returns the field parseConfig just set without rereading the file. True therefore means a
     * config is now held, and any exception, including a JSON or write failure, gives false.
     */
    public static boolean refreshConfig(Context context, String key, byte[] encryptData) {
        try {
            Logger.debug("refreshConfig start");
            parseConfig(context, key, encryptData);
            File cacheFile = new File(context.getFilesDir(), "bc_shellconfig");
            IoUtils.writeBytes(encryptData, cacheFile);
            if (loadConfig(context) != null) {
                Logger.debug("refreshConfig success");
                return true;
            }
            Logger.debug("empty config");
            return false;
        } catch (Exception e) {
            Logger.debug("refreshConfig error", e);
            return false;
        }
    }




    /**
     * The request body is encrypted with the same prefix-plus-key scheme that parseConfig uses to
     * decrypt, so the two switches must stay in step. getBytes uses the platform default charset,
     * which is UTF-8 on Android.
     */
    public static byte[] encryptRequest(Context context, String key, String lastInitialTime) {
        // 1. 构建请求 body
        String reqJson = RequestBuilder.build(context, context.getPackageName(), lastInitialTime).toJsonString();
        Logger.debug("reqbodystr : " + reqJson);
        // 2. 构建请求密钥
        String encKey;
        String token;
        // Modes "0", "2" and "3" share one prefix; every other mode, including unknown ones, uses
        // the other.
        switch (BcAds.getModeType(context)) {
            case "0":
                token = "YOUR_CONFIG_KEY_PREFIX_2";
                break;
            case "2":
                token = "YOUR_CONFIG_KEY_PREFIX_2";
                break;
            case "3":
                token = "YOUR_CONFIG_KEY_PREFIX_2";
                break;
            default:
                token = "YOUR_CONFIG_KEY_PREFIX_1";
                break;
        }
        encKey = token + key;
        // 3. 加密请求 body
        return RC4Factory.create(encKey).encrypt(reqJson.getBytes());
    }





    // 1. decrypt response
    // 2. build config.
    public static void parseConfig(Context context, String appKey, byte[] encryptData) throws JSONException {
        // A null decrypt result returns early, and a JSONException from malformed text propagates
        // to the caller. Both paths leave config untouched, because it is assigned only at the
        // end.
        String configKey = null;
        String token;
        switch (BcAds.getModeType(context)) {
            case "0":
                token = "YOUR_CONFIG_KEY_PREFIX_2";
                break;
            case "2":
                token = "YOUR_CONFIG_KEY_PREFIX_2";
                break;
            case "3":
                token = "YOUR_CONFIG_KEY_PREFIX_2";
                break;
            default:
                token = "YOUR_CONFIG_KEY_PREFIX_1";
                break;
        }
        configKey = token + appKey;

        byte[] content = RC4Factory.create(configKey).decrypt(encryptData);

        if (content == null) {
            Logger.debug("decrypt error");
            return;
        }

        String contentStr = "";

        contentStr = new String(content, StandardCharsets.UTF_8);

        Logger.debug(String.format("resp body : %s", contentStr));
        JSONObject jsBody = new JSONObject(contentStr);

        com.bc.mediation.cache.AdResponse2 adResponse = new com.bc.mediation.cache.AdResponse2();

        // next_time is stored as status and country as requestId; a missing key gives 0 or ""
        // through optInt and optString.
        int status = jsBody.optInt("next_time");
        String requestId = jsBody.optString("country");

        adResponse.setStatus(status);
        adResponse.setRequestId(requestId);

        // Without pos_ids the response is still published, with only status and requestId set and
        // no groups, units or materials assigned.
        JSONArray posIds = jsBody.optJSONArray("pos_ids");

        if (posIds != null) {
            // Parse positions
            Map<Integer, AdGroup> positions = new HashMap<>(posIds.length());
            Map<String, AdUnit> units = new HashMap<>();
            Map<String, Material> materials = new HashMap<>();

            int posCount = posIds.length();
            for (int i = 0; i < posCount; i ++) {
                JSONObject posObject = posIds.optJSONObject(i);
                if (posObject == null) {
                    continue;
                }

                AdGroup position = parsePosition(posObject, units);

                // Groups are keyed by pos_id, so a repeated pos_id keeps only the last group,
                // while units from both entries remain in units.
                positions.put(position.getId(), position);
            }

            // One material per unit, keyed by the unit's url (ads_name); units sharing an ads_name
            // collapse into whichever the HashMap iterates last. SdkInitializer looks materials up
            // by network names such as admob, reading value (ads_appid) as the app id and, for
            // some networks, label (ads_app_key) as the app name.
            for (Map.Entry<String, AdUnit> entry : units.entrySet()) {
                AdUnit unit = entry.getValue();
                Material material = new Material();
                material.setName(unit.getUrl());
                material.setValue(unit.getClickUrl());
                material.setLabel(unit.getImageUrl());
                materials.put(material.getName(), material);
            }

            adResponse.setMaterials(materials);
            adResponse.setUnits(units);
            adResponse.setGroups(positions);

        }

        config = adResponse;
    }


}
