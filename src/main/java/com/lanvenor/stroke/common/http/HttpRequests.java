package com.lanvenor.stroke.common.http;

import android.content.Context;
import android.util.Base64;

import com.lanvenor.stroke.common.util.ByteCodec;
import com.lanvenor.stroke.common.util.DeviceInfo;
import com.lanvenor.stroke.common.util.Encoder;
import com.lanvenor.stroke.common.util.StringUtil;

/**
 * Shortcuts for building HTTPHelper instances and the query parameters they share.
 */
public class HttpRequests {

    /**
     * Creates a configured {@link HTTPHelper} with user-agent.
     */
    public static HTTPHelper createHelper(Context context) {
        final HTTPHelper helper = HTTPHelper.create(context);
        helper.setUserAgent(DeviceInfo.getUserAgent(context));
        return helper;
    }

    /**
     * Encodes the value sent as the m1 parameter.
     */
    public static String encodeAppKey(Context context) {
        // A null identifier is encoded as "".
        return Encoder.encode(nullToEmpty(com.lanvenor.stroke.common.util.AppInfo.getIdentifier(context)));
    }

    /**
     * Creates a helper with hosts and path configured.
     */
    public static HTTPHelper createWithHosts(Context context, String[] hosts, String path) {
        HTTPHelper helper = createHelper(context);
        helper.setHosts(hosts);
        helper.setPath(path);
        return helper;
    }

    /**
     * Adds common parameters: m1, n, ch, method, mediaId, pver.
     */
    public static void addCommonParams(Context context, HTTPHelper helper,
                                       String channel, String method, String pver, String mediaId) {
        // Empty values are left out rather than sent blank. Call order fixes the query order,
        // ahead of t, syn and sign.
        putIfNotEmpty(helper, "m1", encodeAppKey(context));
        putIfNotEmpty(helper, "n", DeviceInfo.getNetworkType(context));
        putIfNotEmpty(helper, "ch", channel);
        putIfNotEmpty(helper, "method", method);
        putIfNotEmpty(helper, "mediaId", mediaId);
        putIfNotEmpty(helper, "pver", pver);
    }

    /**
     * Puts a param only when the value is not empty.
     */
    public static HTTPHelper putIfNotEmpty(HTTPHelper helper, String key, String value) {
        if (!StringUtil.isEmpty(value)) {
            helper.putParam(key, value);
        }
        return helper;
    }

    /**
     * Returns empty string when input is null, providing null-safety.
     */
    public static String nullToEmpty(String value) {
        return null == value ? "" : value;
    }

    /**
     * Encrypts plainText, encodes the result and returns it as Base64.
     *
     * @return the Base64-encoded ciphertext, or "" on failure
     */
    public static String encryptToBase64(String plainText, String key, String iv) {
        try {
            // Encrypts, applies ByteCodec.encode, then Base64 NO_WRAP, which gives a single line
            // with no newline. Any failure returns "".
            byte[] encoded = ByteCodec.encode(com.lanvenor.stroke.common.util.CryptoUtil.encrypt(plainText, key, iv));
            return new String(Base64.encode(encoded, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
