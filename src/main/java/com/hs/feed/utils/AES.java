package com.hs.feed.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the body of a feed report (EventReporter). The scheme is not known from the code; the
 * guess made here: AES/CBC/PKCS5Padding, the key's UTF-8 bytes and the request's nonce as IV, each
 * cut or zero-padded to 16 bytes, the result in Base64 without line breaks. Any failure gives null.
 */
public class AES {

    public static final Charset UTF8 = Charset.forName("UTF-8");

    public static String buildCipherBody(String json, String key, String nonce) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(to16(key), "AES"), new IvParameterSpec(to16(nonce)));
            byte[] encrypted = cipher.doFinal(json.getBytes(UTF8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] to16(String text) {
        return Arrays.copyOf((text == null ? "" : text).getBytes(UTF8), 16);
    }
}
