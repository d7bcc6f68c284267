/*
 * Computes lowercase hex MD5 digests of strings, byte arrays and files. Byte input is hashed in
 * one update and files are streamed through getMd5ByFile; both paths end in bufferToHex. The str
 * overloads and getPartMd5 wrap these calls and return a value on failure instead of throwing an
 * exception.
 */
package com.zalnenor.utils;

import android.text.TextUtils;

import app.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Locale;

public class MD5Utils {
    public static final String TAG = "MD5";
    public static final long MAX_APK_SIZE = 50 * 1024 * 1024;

    public MD5Utils() {
    }

    /**
     * Renders the bytes from offset up to offset+length as hex. The end is clipped to the array
     * length, so an overlong length is not an error.
     */
    public static String bufferToHex(byte[] bytes, int offset, int length) {
        StringBuffer stringBuffer = new StringBuffer();
        int end = offset + length;
        if (end > bytes.length) {
            end = bytes.length;
        }
        // OR-ing in 0xffffff00 forces eight hex digits, so substring(6) keeps the last two: byte
        // 0x0a gives "ffffff0a", then "0a".
        for (int i = offset; i < end; ++i) {
            // 每个字节固定输出两位十六进制
            stringBuffer.append(Integer.toHexString(bytes[i] & 0xff | 0xffffff00).substring(6));
        }
        return stringBuffer.toString().toLowerCase(Locale.getDefault());
    }

    public static String getString(String content) throws Exception {
        return getString(content.getBytes("UTF-8"));
    }

    public static String getString(byte[] buffer) throws Exception {
        MessageDigest md5Hasher = MessageDigest.getInstance("MD5");
        md5Hasher.update(buffer);
        byte[] digest = md5Hasher.digest();
        return bufferToHex(digest, 0, digest.length);
    }

    public static String getString(File file) throws Exception {
        return getMd5ByFile(file);
    }

    /**
     * Hashes the given string again and keeps the slice from one fifth to three fifths of its
     * length: for a 32-character digest that is indices 6 to 18, 13 characters. Yields "" for
     * empty input or when hashing fails.
     */
    public static String getPartMd5(String md5) {
        String partMd5 = "";
        if (TextUtils.isEmpty(md5)) {
            return partMd5;
        }
        try {
            String fullMd5 = getString(md5);
            partMd5 = fullMd5.substring(1 * fullMd5.length() / 5, 3 * fullMd5.length() / 5);
        } catch (Exception e) {
            Logger.e(TAG, "getPartMd5: " + md5);
        }
        return partMd5;
    }

    /**
     * getMd5ByFile catches its own errors and returns null, so an unreadable file gives null here,
     * not the exception text.
     */
    public static String str(File file) {
        String s1 = "";
        try {
            return getString(file);
        } catch (Exception e) {
            return s1 + e;
        }
    }

    /**
     * The comparison is exact and case-sensitive against the lowercase digest, so an uppercase md5
     * never matches.
     */
    public static boolean checkFileMd5Value(File file, String md5) throws Exception {
        if (file == null) {
            return false;
        } else if (file.isFile() && file.exists() && !TextUtils.isEmpty(md5)) {
            return getMd5ByFile(file).equals(md5);
        }
        return false;
    }

    /**
     * Loads the whole file into memory in 64 KB chunks. Open and read errors propagate, while a
     * failed close is only logged.
     */
    public static byte[] loadFromFile(File file) throws Exception {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[64 * 1024];
            int len;
            while (-1 != (len = fis.read(buffer))) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    Logger.e(TAG, "close file stream failed(Exception): " + e.getMessage());
                }
            }
        }
    }

    /**
     * Returns "" on any failure, including a null info.
     */
    public static String str(String info) {
        String s1 = "";
        try {
            return getString(info.getBytes("UTF-8"));
        } catch (Exception ignored) {
        }
        return s1;
    }

    /**
     * Streams the file in 2 KB chunks, so it is never held in memory whole. Returns null when the
     * file cannot be opened or reading fails, and closes an opened stream whether or not reading
     * succeeds.
     */
    public static String getMd5ByFile(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (in == null) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        try {
            byte[] buffer = new byte[2048];
            int len = 0;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            byte[] mdbytes = digest.digest();
            value = bufferToHex(mdbytes, 0, mdbytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }
}
