/*
 * Caches remote bitmaps by first trying to decode a copy from the disk cache and, on a miss,
 * fetching the URL over HTTP. The fetched bitmap goes to an optional listener and the raw bytes
 * are written to the cache directory. prefetch and load share the same disk lookup and download
 * path, but prefetch passes no listener, so it only fills the cache. The download is a blocking
 * HttpURLConnection on the caller's thread, so calling it from the Android main thread trips the
 * platform's network-on-main-thread check.
 */
package com.ads.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bc.utils.CacheDirUtils;
import com.bc.mediation.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Eagerly created single instance; the class keeps no other state, so each call depends only on
 * its arguments and the disk.
 */
public class BitmapCache {
    public static final BitmapCache instance = new BitmapCache();

    /**
     * 获取单例对象
     */
    public static BitmapCache getInstance() {
        return instance;
    }

    /**
     * 预取大图
     */
    public boolean prefetch(Context context, final String url) {
        // A successful disk decode skips the network. Otherwise the result is whether the HTTP
        // fetch got a 200 and saved its bytes; those bytes are never decoded here because no
        // listener is passed.
        Bitmap bitmap = decodeFromDisk(context, url);
        return bitmap != null || downloadBitmap(context, url, null);
    }

    /**
     * 请求大图
     */
    public void load(Context context, final String url, LoadListener loadListener) {
        Bitmap bitmap = decodeFromDisk(context, url);

        // On a cache hit the listener is called synchronously with fromCache true; on a miss
        // downloadBitmap reports onLoaded with false or onError.
        if (bitmap != null) {
            if (loadListener != null) {
                loadListener.onLoaded(bitmap, true);
            }
        } else {
            downloadBitmap(context, url, loadListener);
        }

    }

    /**
     * 下载大图
     */
    private boolean downloadBitmap(Context context, String url, LoadListener loadListener) {

        HttpURLConnection connection = null;
        InputStream input = null;
        ByteArrayOutputStream outputStream = null;
        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setDoInput(true);
            connection.setUseCaches(true);
            // Connect and read each time out after 5000 ms, and a timeout lands in the catch block
            // as an error.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                input = connection.getInputStream();
                // The whole response body is buffered in memory, starting at 1 KB and growing,
                // before anything is decoded.
                outputStream = new ByteArrayOutputStream(1024);
                IoUtils.copy(input, outputStream);
                input.close();
                connection.disconnect();
                byte[] res = outputStream.toByteArray();

                // Decoding happens only when a listener wants the bitmap, and the bytes are saved
                // and true is returned even when decoding yields null.
                if (loadListener != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(res, 0, res.length);
                    if (bitmap != null) {
                        loadListener.onLoaded(bitmap, false);
                    } else {
                        loadListener.onError("bitmap is null");
                    }
                }
                // 保存到磁盘
                saveToDisk(context, res, url);
                return true;
            } else {
                if (loadListener != null) {
                    // A non-200 status such as 404 is reported as "response error 404 Not Found",
                    // and the method then returns false.
                    loadListener.onError(String.format("response error %s"
                            , connection.getResponseCode() + " "
                            + connection.getResponseMessage()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (loadListener != null) {
                loadListener.onError(String.format("response error %s", e.toString()));
            }
        } finally {
            // The finally block closes everything on every path, including the success path where
            // input and connection were already closed once.
            IoUtils.closeQuietly(connection);
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(outputStream);
        }
        return false;
    }

    /**
     * 加载磁盘中的缓存
     */
    private Bitmap decodeFromDisk(Context context, String url) {

        // A null or empty URL, or a null file from CacheDirUtils below, counts as a cache miss.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Bitmap ret = null;
        File target = CacheDirUtils.getCacheFile(context, url);

        if (target == null) {
            return null;
        }
        if (target.exists()) {

            FileInputStream in = null;
            try {
                in = new FileInputStream(target);
                // decodeStream yields null for unreadable data, so a corrupt cache file is treated
                // like a miss and leads to a download.
                ret = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
        return ret;
    }


    /**
     * 保存到磁盘
     */
    private void saveToDisk(Context context, byte[] res, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The file is named by url.hashCode() as decimal text, which can be negative (for example
        // "-1234"), and URLs with equal hash codes share one file.
        File target = new File(CacheDirUtils.getCacheDir(context), url.hashCode() + "");

        // Any old file is removed before writing; a failed write is only printed, leaving no cache
        // entry.
        if (target.exists()) {
            target.delete();
        }

        try { IoUtils.writeBytes(res, target); } catch (Exception e) { e.printStackTrace(); }
    }

    public interface LoadListener {
        /**
         * fromCache is true for a bitmap read from disk and false for one freshly downloaded.
         */
        void onLoaded(Bitmap bitmap, boolean fromCache);

        void onError(String msg);
    }
}
