/*
 * Null-tolerant checks and comparisons: each helper treats null as an ordinary value instead of
 * throwing. For example, empty() is true for null and for zero length alike, and equals(null,
 * null) is true.
 */
package com.lanvenor.feed.common.utils;

import java.util.Arrays;

/**
 * Null-safe string helpers of the tracker SDK (HTTPHelper, the feed's downloader and dislike
 * screen).
 */
public class TextUtils {

    public static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(String[] s) {
        return s == null || s.length == 0;
    }

    public static boolean empty(byte[] s) {
        return s == null || s.length == 0;
    }

    /**
     * Prints "null" for a null array; {"a","b"} gives "[a, b]".
     */
    public static String toText(Object[] array) {
        return array == null ? "null" : Arrays.toString(array);
    }

    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
