/*
 * Builds a request signature. Three strings are joined with CRLF, signed with HMAC-MD5 using the
 * app secret as a UTF-8 key, Base64-encoded without line breaks, and URL-encoded.
 */
package app.user;

import android.util.Base64;

import app.common.log.Logger;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Locale;

public class SignUtils {

    /**
     * For example, ("a", "1", "2") gives "a\r\n1\r\n2"; a null argument is appended as the text
     * "null".
     */
    public static String joinWithCrlf(String stringToSign, String myNumber, String customerNumber) {
        StringBuffer queryBuf = new StringBuffer();
        queryBuf.append(stringToSign).append("\r\n").append(myNumber).append("\r\n").
                append(customerNumber);
        return queryBuf.toString();
    }


    public static String signAndEncode(String stringToSign, String myNumber, String customerNumber, String appSecret) {
        String queryString = joinWithCrlf(stringToSign,myNumber,customerNumber);
        Logger.log("dev","publicKey是：" + queryString);
        String accessKey = "";
        try {
            byte[] appSecretBinary = appSecret.getBytes(StandardCharsets.UTF_8);
            HmacMd5 hmac = new HmacMd5(appSecretBinary);
            byte[] signHmacResult = hmac.computeHmac(queryString.getBytes(StandardCharsets.UTF_8));
            String signHmacResultBase64 = Base64.encodeToString(signHmacResult,Base64.NO_WRAP);
            // The one-argument encode uses the platform default charset. The Base64 text is ASCII,
            // so only '+', '/' and '=' change, to %2B, %2F and %3D.
            accessKey = URLEncoder.encode(signHmacResultBase64);
        } catch(GeneralSecurityException e){
            e.printStackTrace();
        }
        // Stays an empty string when the HMAC key cannot be set up.
        return accessKey;
    }


    /**
     * Always returns "zh-cn", whatever the device locale is.
     */
    public static String getLocaleTag() {
        Locale.getDefault().getLanguage();
        return "zh-cn";
    }

}
