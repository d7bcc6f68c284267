package com.bc.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Names cached files after their URL: the MD5 of a string as 32 lowercase hex digits. Written from
 * CacheAssetUtils and AdCacheFileDownloadManager (which keeps the last 7 digits).
 */
public class HashUtils {

    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, digest.digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            return String.format("%032x", text.hashCode() & 0xffffffffL);
        }
    }
}
