/*
 * Fetches store details for one app package from a remote ad server and copies them into the
 * caller's AppDetails object. queryAppDetails builds a JSON request from the package name and
 * device data, encrypts it with CryptoManager and posts it with HttpUtil. It then decrypts the
 * reply and passes it to parseResponse. The outcome goes to a QueryListener, and onSuccess
 * receives the same AppDetails instance, filled in place. The endpoint URL is kept in requestParam
 * after the first query, so later queries on the same instance reuse it.
 */
package com.bc.activities.details;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalnenor.aidl.AppDetails;
import com.bc.common.Device;
import app.common.log.Logger;
import com.bc.crypto.CryptoManager;
import com.zalnenor.utils.HttpUtil;
import com.zalnenor.utils.ResponseInfo;
import com.lanvenor.stroke.common.crypto.AesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class AppDetailQueryHelper {

    public Context context;
    /**
     * Endpoint URL, resolved on the first query and kept for the helper's lifetime. Because the
     * field is public, a caller can set it beforehand so the decryption step is skipped.
     */
    public String requestParam = null;

    public AppDetailQueryHelper(Context context) {
        this.context = context;
    }


    /**
     * Runs the whole request and response cycle on the calling thread. Results are written into
     * appDetails itself rather than into a copy.
     */
    public void queryAppDetails(AppDetails appDetails, QueryListener listener) {

        // Without a listener there is nowhere to report, so the request is not even built.
        if (listener == null) {
            Logger.error("AppDetailQerryHelper", "appDetailsQerryListener is null");
            return;
        }
        QueryResult result;
        // A package name is required because it is both the only entry in the request's packages
        // array and the key looked up in the reply's data object.
        if (appDetails == null || TextUtils.isEmpty(appDetails.getPackageName())) {
            result = new QueryResult();
            result.errorMessage = "adinfo or pkg is null";
            listener.onFailure(result.errorMessage);
            return;
        }

        String packageName = appDetails.getPackageName();

        JSONObject appDetailsRequest = buildRequestJson(appDetails, packageName);

        // Resolved lazily, once per instance. If decryptString fails, it hands back the encoded
        // text unchanged, and that text is then used as the URL.
        if (TextUtils.isEmpty(requestParam)) {
            requestParam = decryptString("BGuWlkq0r0E3VvttEXsjNqpwMK6rzr77px7jYSAJjtLaimYMCRfNDgj8Ibs=");
        }

        result = new QueryResult();
        byte[] requestContent;
        ResponseInfo response;
        try {
            // The request JSON is turned into bytes with the platform default charset and
            // encrypted by the CryptoManager singleton. The reply goes through the same
            // singleton's decrypt, so both steps depend on that shared instance's key state.
            requestContent = CryptoManager.getInstance().encrypt(appDetailsRequest.toString().getBytes());
            // On this path neither onSuccess nor onFailure is called.
            if(requestContent == null)
            {
                return;
            }
            // The endpoint's key is not in the tree: with the stub.server setting on, the query
            // goes to the stand-in server's ad server (its /ad/details).
            String url = TextUtils.isEmpty(System.getProperty("stub.server")) ? requestParam
                    : com.bc.datalayer.api.Urls.toStubServer(com.bc.loader.CloverApi.AD_SERVER + "/ad/details");
            response = HttpUtil.post(context,url,requestContent);
            Logger.debug("AppDetailQerryHelper", "responseInfo = " + response);
            // Each failure branch only records a message; the single onFailure call below reports
            // whichever one applies.
            if (response != null) {
                if (response.isSuccessful()) {
                    byte[] getResult = response.getResult();
                    if (getResult != null) {
                        // parseResponse writes fields into appDetails only after it has found the
                        // package entry, so a rejected reply leaves appDetails untouched.
                        QueryResult parsed = parseResponse(appDetails, CryptoManager.getInstance().decrypt(getResult), packageName);
                        if (parsed != null && parsed.success) {
                            listener.onSuccess(appDetails);
                            return;
                        }
                        // The parser's message can be null, for example when the reply has no data
                        // object, so onFailure may receive null.
                        result.errorMessage = parsed.errorMessage;
                    } else {
                        // errorMessage stays null here, so the listener is called with
                        // onFailure(null).
                        Logger.debug("AppDetailQerryHelper", "getResult is null ");
                    }

                } else {
                    result.errorMessage = "response is not successful";
                }
            } else {
                result.errorMessage = "response is null";
            }
            listener.onFailure(result.errorMessage);
        } catch (Exception e) {
            Logger.error("AppDetailQerryHelper", e.toString() + " fail " + new Date(System.currentTimeMillis()));
            listener.onFailure(e.getMessage());
        }


    }


    /**
     * Expects a reply shaped like {"errno":"0","errmsg":...,"data":{"<packageName>":{...}}}. It
     * marks success as soon as the package entry exists, then copies each field it recognises. A
     * null returned from JSON.parseObject is reported as its own error.
     */
    private QueryResult parseResponse(AppDetails appDetails, String responseText, String packageName) throws IOException {
        QueryResult result = new QueryResult();
        JSONObject jsonObject = JSON.parseObject(responseText);
        if (null != jsonObject) {
            // Both values are cast directly, so a numeric errno such as 0 throws instead of
            // comparing. The exception reaches the catch in queryAppDetails.
            String errno = (String) jsonObject.get("errno");
            String errmsg = (String) jsonObject.get("errmsg");

            // A missing errno fails here too, with errmsg (possibly null) as the reason.
            if (!"0".equals(errno)) {
                result.errorMessage = errmsg;
                return result;
            }

            JSONObject data = jsonObject.getJSONObject("data");

            // When data is absent, success stays false and errorMessage stays null.
            if(data != null)
            {
                JSONObject packageDetails = data.getJSONObject(packageName);

                if (packageDetails != null) {
                    result.success = true;

                    // Each field replaces the caller's value only when the reply has a non-empty
                    // string for it, so values already set on appDetails survive missing keys.
                    String singleWord = packageDetails.getString("single_word");

                    if (!TextUtils.isEmpty(singleWord)) {
                        appDetails.setSingleWord(singleWord);
                    }

                    String description = packageDetails.getString("description");
                    if (!TextUtils.isEmpty(description)) {
                        appDetails.setIntroduction(description);
                    }


                    String logoUrl = packageDetails.getString("logo_url");
                    if (!TextUtils.isEmpty(logoUrl)) {
                        appDetails.setIconUrl(logoUrl);
                    }

                    String apk_md5 = packageDetails.getString("apk_md5");
                    if (!TextUtils.isEmpty(apk_md5)) {
                        appDetails.setFileMd5(apk_md5);
                    }

                    String download_times = packageDetails.getString("download_times");
                    if (!TextUtils.isEmpty(download_times)) {
                        // A non-numeric count is logged and skipped; the other fields are still
                        // applied.
                        try {
                            appDetails.setDownloadTimes(Long.parseLong(download_times));
                        } catch (NumberFormatException e) {
                            Logger.error("AppDetailQerryHelper", "download_times " + e);
                        }
                    }

                    String softCorpName = packageDetails.getString("soft_corp_name");
                    if (!TextUtils.isEmpty(softCorpName)) {
                        appDetails.setCorpName(softCorpName);
                    }

                    String name = packageDetails.getString("name");
                    if (!TextUtils.isEmpty(name)) {
                        appDetails.setAppName(name);
                    }

                    // Any error while reading screenshots is swallowed. Fields set earlier, and
                    // success, remain in place.
                    try {
                        JSONArray array = packageDetails.getJSONArray("screenshots");
                        if (null != array && array.size() > 0) {
                            ArrayList<String> list = new ArrayList<>();
                            ArrayList<String> sizeList = new ArrayList<>();
                            int count = array.size();
                            // Original and thumbnail URLs are collected independently. An entry
                            // missing one of them still adds the other to its own list.
                            for (int i = 0; i < count; i++) {
                                JSONObject jobj = array.getJSONObject(i);
                                if (null != jobj) {
                                    String url = jobj.getString("originalUrl");
                                    if (!TextUtils.isEmpty(url)) {
                                        list.add(url);
                                    }
                                    url = jobj.getString("size180Url");
                                    if (!TextUtils.isEmpty(url)) {
                                        sizeList.add(url);
                                    }
                                }
                            }

                            // thumbnails are only used when every screenshot has one
                            int listSize = list.size();
                            if (listSize > 0) {
                                appDetails.setScreenshotList(list);
                                // Example: three entries with originalUrl and two with size180Url
                                // give three screenshots and no thumbnail list, because 2 != 3.
                                if (sizeList.size() == listSize) {
                                    appDetails.setThumbnailList(sizeList);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                    // The reported size fills in only when the caller has no positive size, so a
                    // known size is never overwritten.
                    if (appDetails.getPkgSize() <= 0) {
                        String size = packageDetails.getString("size");
                        if (!TextUtils.isEmpty(size)) {
                            try {
                                appDetails.setPkgSize(Long.parseLong(size));
                            } catch (NumberFormatException e) {
                                Logger.error("AppDetailQerryHelper", "size " + e);
                            }
                        }
                    }

                } else {
                    result.errorMessage = "data is empty";
                }
            }




        } else {
            result.errorMessage = "json response is null ";
        }
        return result;
    }

    // returns the input unchanged when it cannot be decrypted
    private String decryptString(String text) {
        try {
            // The constant is Base64-decoded without line wrapping and AES-decrypted; the
            // resulting bytes are read as UTF-8.
            byte[] bytes = AesUtils.decrypt(Base64.decode(text, Base64.NO_WRAP), "YOUR_DECRYPT_KEY");
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * packageName is the one package queried. appvint is sent only for a positive version code,
     * and net falls back to "unknown" when no network type is found.
     */
    private JSONObject buildRequestJson(AppDetails appDetails, String packageName) {
        // Device values come from Device, while several keys are sent with fixed values such as
        // empty strings, "0", "-1" and "1".
        JSONObject req = new JSONObject();
        try {

            int version = appDetails.getVersionCode();
            if(version > 0)
            {
               req.put("appvint",appDetails.getVersionCode());
            }
            req.put("appname", appDetails.getAppName());
            // A one-element array. parseResponse looks up the reply under this same name.
            req.put("packages", new String[]{packageName});
            req.put("dip", Device.getDensity(context));
            req.put("osv", Device.getOsVersion());
            req.put("appv", "");
            req.put("carrier", "0");
            req.put("mac", Device.getMacAddress(context));
            req.put("chanel", "-1");
            Device.NetworkType networkType = Device.getNetworkType(context);
            if(networkType != null)
            {
                req.put("net", networkType.getName());
            }else
            {
                req.put("net","unknown");
            }
            req.put("os", Device.getOsName());
            req.put("so", "1");
            req.put("md", "");
            req.put("m2", "");
            req.put("imsi", Device.getImsi(context));
            req.put("solution", Device.getResolution());
            // This is the host application's own package, not the package being queried.
            req.put("apppkg", context.getPackageName());
            req.put("m2_plaintext", "");
            req.put("serialno", Device.getSerialNumber());
            req.put("br", Device.getBrand());
            req.put("m1_plaintext", Device.getM1Plaintext(context));
            req.put("m1", Device.getM1(context));
            req.put("last_interface_name", "");
            req.put("adv_source", "bcrd");
            // The MAC address is sent twice, under mac and under macAddress.
            req.put("macAddress", Device.getMacAddress(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return req;
    }

    /**
     * Defaults to success false and a null message; parseResponse sets only what applies.
     */
    private static class QueryResult {
        public boolean success;
        public String errorMessage;
    }

    /**
     * queryAppDetails calls onSuccess with the same object it was given, now filled in.
     */
    public interface QueryListener {
        void onSuccess(AppDetails appDetails);

        void onFailure(String errmsg);
    }
}
