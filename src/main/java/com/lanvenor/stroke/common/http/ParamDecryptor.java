package com.lanvenor.stroke.common.http;

import android.util.Base64;

import com.lanvenor.stroke.common.util.ByteCodec;

/**
 * Reverses HttpRequests.encryptToBase64 step by step.
 */
public class ParamDecryptor {

    /**
     * Decrypts a string made by {@link HttpRequests#encryptToBase64}.
     * <p>
     * Chain: Base64 decode -> byte decode -> decrypt.
     *
     * @return decrypted plaintext, or "" on failure
     */
    public static String decrypt(String encrypted, String key, String iv) {
        try {
            // NO_WRAP matches the encoder. A null input fails inside the try and returns "".
            byte[] base64Bytes = Base64.decode(encrypted.getBytes("UTF-8"), Base64.NO_WRAP);
            byte[] decrypted = com.lanvenor.stroke.common.util.CryptoUtil.decrypt(ByteCodec.decode(base64Bytes), key, iv);
            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
