package com.bc.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bc.loader.opensdk.BCVideo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Finds splash videos that CacheAssetUtils has already stored, and checks a stored file against
 * the size and md5 the ad gives. Written from CloverSplashView and CacheAssetUtils; the Handler
 * the splash passes is not needed here (guess: it was for a later cache fill).
 */
public class VideoCacheManager {

    private static final VideoCacheManager INSTANCE = new VideoCacheManager();

    public static VideoCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * The cached file's path, or "" when the video is not cached (or the copy fails the check).
     */
    public String getCachedVideoPath(Context context, BCVideo video, Handler handler) {
        if (context == null || video == null || TextUtils.isEmpty(video.getVideoUrl())) {
            return "";
        }
        String path = CacheAssetUtils.getVideoFilePath(context, video.getVideoUrl());
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        return file.exists() && isCacheValid(file, video.getMd5(), video.getVideoSize()) ? path : "";
    }

    /**
     * A size above 0 must match the file's length; a non-empty md5 must match its digest (hex,
     * any case).
     */
    public static boolean isCacheValid(File file, String md5, long size) {
        if (file == null || !file.isFile()) {
            return false;
        }
        if (size > 0 && file.length() != size) {
            return false;
        }
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            String hex = String.format("%032x", new BigInteger(1, digest.digest()));
            return hex.equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }
}
