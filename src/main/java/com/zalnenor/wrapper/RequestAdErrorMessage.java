/*
 * Turns an ad request error code into a readable message by looking it up in a static table keyed
 * first by request target and then by code. The table is built on the first lookup through init,
 * and only the bc_ad target has entries. getErrorMessage formats a found entry with toString and
 * otherwise returns a fallback that names the code and the target.
 */
package com.zalnenor.wrapper;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestAdErrorMessage {

    /**
     * Stays null until init runs, so code that reads this public field directly must call init
     * first.
     */
    public static Map<String, Map<String, RequestAdErrorMessage>> allErrorMessgages;

    public String mErrorCode;
    public String mDescription;
    public String mSuggest;

    public RequestAdErrorMessage(String errorCode, String description, String suggest) {
        super();
        this.mErrorCode = errorCode;
        this.mDescription = description;
        this.mSuggest = suggest;
    }

    public static String getErrorMessage(String requestTarget, String errorCode) {
        RequestAdErrorMessage resdAdErrorMessge = getRequestAdErrorMessage(requestTarget, errorCode);
        if (resdAdErrorMessge == null) {
            // Also returned for an empty target or code. For example, target bc_ad with code 9
            // gives "unknown error code:9, need to ask bc_ad".
            return "unknown error code:" + errorCode + ", need to ask " + requestTarget;
        }
        return resdAdErrorMessge.toString();
    }

    public static RequestAdErrorMessage getRequestAdErrorMessage(String requestTarget, String errorCode) {
        // Runs before the argument checks, so the table exists even when this lookup returns null
        // early.
        init();
        if (TextUtils.isEmpty(requestTarget)
                || TextUtils.isEmpty(errorCode)) {
            return null;
        }
        Map<String, RequestAdErrorMessage> targetMessages = allErrorMessgages.get(requestTarget);
        if (targetMessages != null) {
            return targetMessages.get(errorCode);
        }
        return null;
    }

    public static void init() {
        // The null check makes repeated calls build the table only once.
        if (allErrorMessgages == null) {
            allErrorMessgages = new HashMap<>();
            initErrorMessage();
        }
    }

    public static void initErrorMessage() {
        Map<String, RequestAdErrorMessage> adErrorMessage = new HashMap<>();
        adErrorMessage.put("1", new RequestAdErrorMessage("1", "协议错误", "联系相关人员确定协议"));
        adErrorMessage.put("2", new RequestAdErrorMessage("2", "程序错误", "联系相关人员确定协议"));
        adErrorMessage.put("3", new RequestAdErrorMessage("3", "没有找到返回结果", ""));
        adErrorMessage.put("4", new RequestAdErrorMessage("4", "设备在黑名单中", "联系相关人员加白或者换台手机"));
        // Any other target finds no map, so its lookups return null.
        allErrorMessgages.put("bc_ad", adErrorMessage);
    }

    @Override
    public String toString() {
        StringBuffer msg = new StringBuffer("Error Message:[");
        msg.append("errorCode=").append(mErrorCode).append(",");
        msg.append("description=").append(mDescription).append(",");
        // An empty suggestion, as for code 3, prints "no suggest." in its place.
        msg.append("suggest=").append(TextUtils.isEmpty(mSuggest) ? "no suggest." : mSuggest);
        msg.append("]");
        return msg.toString();
    }
}
