package com.lanvenor.stroke.common.util;

import java.util.Arrays;

/**
 * Null-safe checks on strings, string arrays and byte arrays.
 */
public class StringUtil {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String text) {
        return null == text || text.length() == 0;
    }

    /**
     * True for a null or zero-length array.
     */
    public static boolean isEmpty(String[] array) {
        return null == array || array.length == 0;
    }

    /**
     * True for a null or zero-length array.
     */
    public static boolean isEmpty(byte[] data) {
        return null == data || data.length == 0;
    }

    /**
     * Prints the array as [a, b]; a null array prints as "null".
     */
    public static String arrayToString(String[] array) {
        return Arrays.toString(array);
    }

    /**
     * True when text is not null and contains part. A null part never matches.
     */
    public static boolean contains(String text, String part) {
        return null != text && null != part && text.contains(part);
    }

    /**
     * Case-sensitive equality where two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        return null == a ? null == b : a.equals(b);
    }
}
