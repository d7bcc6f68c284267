package com.lanvenor.stroke.common.util;

import android.util.Base64;

import java.nio.charset.Charset;

// Encodes text as single-line standard Base64 of its UTF-8 bytes ("" stays "").
public class Encoder {

    /**
     * Base64 (NO_WRAP) of the UTF-8 bytes of text.
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
