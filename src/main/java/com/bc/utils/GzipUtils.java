/*
 * Gzip-compresses strings and byte arrays in memory and expands gzip data back into strings, using
 * java.util.zip streams over byte arrays. The string methods encode or decode with a named
 * charset. compressText and uncompressToString fix the charset to UTF-8 and log the elapsed
 * milliseconds. Null or empty input yields null. Exceptions in compressString and
 * uncompressBytesToString are printed and returned as null.
 */
package com.bc.utils;

import app.common.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static byte[] compressString(String srcTxt, String encoding) {
        if (srcTxt == null || srcTxt.length() == 0) {
            return null;
        }
        try {
            byte[] bytes = srcTxt.getBytes(encoding);
            return compressBytes(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String uncompressToString(byte[] bytes) {
        long startTime = System.currentTimeMillis();
        String ret = uncompressBytesToString(bytes, "UTF-8");
        Logger.info("GZIPUtils", "uncompressToString " + (System.currentTimeMillis() - startTime));
        return ret;
    }


    public static byte[] compressBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(bytes);
            // Closing finishes the deflater and writes the gzip trailer into out, so toByteArray
            // must come after it to hold complete gzip data.
            gzip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    public static byte[] compressText(String text) throws IOException {
        long startTime = System.currentTimeMillis();
        byte[] ret = compressString(text, "UTF-8");
        Logger.info("GZIPUtils", "compress " + (System.currentTimeMillis() - startTime));
        return ret;
    }

    public static String uncompressBytesToString(byte[] bytes, String encoding) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try (GZIPInputStream ungzip = new GZIPInputStream(in)) {
            byte[] buffer = new byte[512];
            int n;
            // read returns -1 at the end of the stream. Bytes are collected first and decoded in
            // one step, so a multibyte character split across two 512-byte reads still decodes
            // correctly.
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(encoding);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
