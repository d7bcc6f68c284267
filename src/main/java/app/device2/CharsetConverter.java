/*
 * Re-encodes strings by turning them into bytes in one charset and reading those bytes back as
 * another, among GB2312, GBK, ISO-8859-1 and UTF-8. Every helper prints the exception and returns
 * null on failure. detectCharset reports the first of these charsets that round-trips a string
 * without change.
 */
package app.device2;

import java.nio.charset.StandardCharsets;

public class CharsetConverter {
    public static final String CHARSET_GB2312 = "GB2312";
    public static final String CHARSET_ISO_8859_1 = "ISO-8859-1";
    public static final String CHARSET_UTF_8 = "UTF-8";
    public static final String CHARSET_GBK = "GBK";

    /**
     * 将字符串转换为 GB2312 编码
     *
     * @param str     原始字符串
     * @param charset 原始字符串的编码格式
     * @return 转换后的字符串
     */
    public static String convertToGB2312(String str, String charset) {
        // If charset is GB2312 itself, the result matches the input except for characters GB2312
        // cannot encode, which getBytes replaces.
        try {
            byte[] bytes = str.getBytes(charset);
            return new String(bytes, CHARSET_GB2312);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将字符串转换为 GBK 编码
     *
     * @param str     原始字符串
     * @param charset 原始字符串的编码格式
     * @return 转换后的字符串
     */
    public static String convertToGBK(String str, String charset) {
        try {
            byte[] bytes = str.getBytes(charset);
            return new String(bytes, CHARSET_GBK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将字符串转换为 ISO-8859-1 编码
     *
     * @param str     原始字符串
     * @param charset 原始字符串的编码格式
     * @return 转换后的字符串
     */
    public static String convertToIso88591(String str, String charset) {
        try {
            byte[] bytes = str.getBytes(charset);
            // Decoding through the StandardCharsets constant cannot fail on an unsupported name;
            // only the source charset name can throw.
            return new String(bytes, StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将字符串转换为指定的编码格式
     *
     * @param str     原始字符串
     * @param charset 目标编码格式
     * @return 转换后的字符串
     */
    public static String convert(String str, String charset) {
        // Names match case-insensitively, so "utf-8" works. The same name is passed as the source
        // charset, so each branch encodes and decodes with one charset. An unknown name returns
        // null, and a null name throws.
        if (charset.equalsIgnoreCase(CHARSET_GB2312)) {
            return convertToGB2312(str, charset);
        } else if (charset.equalsIgnoreCase(CHARSET_ISO_8859_1)) {
            return convertToIso88591(str, charset);
        } else if (charset.equalsIgnoreCase(CHARSET_UTF_8)) {
            return convertToUtf8(str, charset);
        } else if (charset.equalsIgnoreCase(CHARSET_GBK)) {
            return convertToGBK(str, charset);
        }
        return null;
    }


    /**
     * 将字符串转换为 UTF-8 编码
     *
     * @param str     原始字符串
     * @param charset 原始字符串的编码格式
     * @return 转换后的字符串
     */
    public static String convertToUtf8(String str, String charset) {
        try {
            byte[] bytes = str.getBytes(charset);
            return new String(bytes, CHARSET_UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 判断字符串的可能编码格式
     *
     * @param str 字符串
     * @return 可能的编码格式
     */
    public static String detectCharset(String str) {
        // Tries GBK, GB2312, ISO-8859-1 and UTF-8 in that order, and the first lossless round trip
        // wins. "abc" gives "GBK", while a string with an emoji gives "UTF-8" because the first
        // three replace it. A null string fails every attempt and returns null.
        try {
            String originalString = str;
            String convertedString;
            byte[] bytes = originalString.getBytes("GBK");
            convertedString = new String(bytes, "GBK");
            if (convertedString.equals(originalString)) {
                return "GBK";
            }
        } catch (Exception e) {
        }
        try {
            String originalString = str;
            String convertedString;
            byte[] bytes = originalString.getBytes("GB2312");
            convertedString = new String(bytes, "GB2312");
            if (convertedString.equals(originalString)) {
                return "GB2312";
            }
        } catch (Exception e) {
        }

        try {
            String originalString = str;
            String convertedString;
            byte[] bytes = originalString.getBytes("ISO-8859-1");
            convertedString = new String(bytes, "ISO-8859-1");
            if (convertedString.equals(originalString)) {
                return "ISO-8859-1";
            }
        } catch (Exception e) {
        }
        try {
            String originalString = str;
            String convertedString;
            byte[] bytes = originalString.getBytes("UTF-8");
            convertedString = new String(bytes, "UTF-8");
            if (convertedString.equals(originalString)) {
                return "UTF-8";
            }
        } catch (Exception e1) {
        }
        return null;
    }


}
