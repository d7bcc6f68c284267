package com.zalnenor.encrypt;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Digests for the feed (DeviceUtils builds its device id with it). encryptSHA1ToString gives the
 * SHA-1 of the UTF-8 text as upper-case hex (the caller lower-cases it), or null when the text is
 * null or the digest is unavailable.
 */
public class EncryptUtil {
    private static final EncryptUtil sInstance = new EncryptUtil();
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static EncryptUtil getInstance() {
        return sInstance;
    }

    public String encryptSHA1ToString(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0xF];
                out[i * 2 + 1] = HEX[digest[i] & 0xF];
            }
            return new String(out);
        } catch (Exception e) {
            return null;
        }
    }
}
