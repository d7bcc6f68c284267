/*
 * GZIP-compresses strings or byte arrays in memory and inflates GZIP bytes back into a string,
 * with UTF-8 as the default charset; the one-argument forms also log the elapsed milliseconds.
 * Null or empty input gives null, and compress(String, String) and uncompressToString also return
 * null on a charset or stream error.
 */
package com.zalnenor.utils;

import app.common.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPUtils {
    public static final String TAG = "GZIPUtils";
    public static final String GZIP_ENCODE_UTF_8 = "UTF-8";
    public static final String GZIP_ENCODE_ISO_8859_1 = "ISO-8859-1";

    /**
     * Declares IOException, but the two-argument form catches its own errors.
     */
    public static byte[] compress(String string) throws IOException {
        long start = System.currentTimeMillis();
        byte[] result = compress(string, GZIP_ENCODE_UTF_8);
        Logger.info(TAG, "compress " + (System.currentTimeMillis() - start));
        return result;
    }

    public static byte[] compress(String value, String enc) {
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            byte[] data = value.getBytes(enc);
            return compress(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static byte[] compress(byte[] value) {
        if (value == null || value.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(value);
            gzip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // close() writes the GZIP trailer, so the buffer is read only after it; if writing throws,
        // whatever bytes were buffered are returned.
        return out.toByteArray();
    }

    public static String uncompressToString(byte[] cvalue) {
        long start = System.currentTimeMillis();
        String result = uncompressToString(cvalue, GZIP_ENCODE_UTF_8);
        Logger.info(TAG, "uncompressToString " + (System.currentTimeMillis() - start));
        return result;
    }


    public static String uncompressToString(byte[] cvalue, String enc) {
        if (cvalue == null || cvalue.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(cvalue);
        try {
            GZIPInputStream gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[512];
            int offset = -1;
            // Reads 512-byte chunks until read returns -1; input that is not valid GZIP throws and
            // is mapped to null.
            while ((offset = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
            // The whole inflated content is decoded at once with enc.
            return out.toString(enc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
