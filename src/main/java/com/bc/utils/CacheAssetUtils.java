/*
 * Prefetches ad assets into local caches: images and GIFs go through the image loaders, and videos
 * are downloaded with FileDownloader into a size-bounded directory. cacheAssets and
 * cacheAssetsDelayed both lead to cacheAssetsAsync. It runs on the shared executor, first trims
 * the video directory to maxCacheBytes, then dispatches each asset by type. Video files are named
 * by a hash of their URL inside the directory from getVideoDirectory, whose path is kept in
 * videoDirPath once resolved. Trimming deletes the least recently modified entry, one at a time,
 * until the directory fits the limit.
 */
package com.bc.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.bc.image.ImageLoader;
import com.ads.cache.BitmapCache;
import com.ads.cache.downloader.AdCacheFileDownloadManager;
import com.bc.common.ExecutorUtils;
import app.common.log.Logger;
import com.bc.common.util.NetworkUtils2;
import com.bc.loader.opensdk.BCAsset;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class CacheAssetUtils {
    /**
     * Shared executor that runs all work queued by cacheAssetsAsync off the calling thread.
     */
    public static ExecutorService executor = ExecutorUtils.getExecutor();
    /**
     * Absolute path of the video directory, cached by getVideoDirectory only once the directory
     * exists or mkdirs succeeded. A failed creation leaves it null, so the next call computes the
     * path again.
     */
    public static String videoDirPath;
    /**
     * Limit in bytes on the summed sizes of the video directory's direct children: 50 * 1024 *
     * 1024 = 52,428,800.
     */
    public static long maxCacheBytes = 50 * 1024 * 1024;// 50m

    public static void cacheAssets(Context context, List<BCAsset> bcAssets) {
        cacheAssetsAsync(context, bcAssets);
    }

    /**
     * Nothing is scheduled when the handler is null; otherwise the work runs on that handler's
     * thread after delayMills. The posted task hands cacheAssetsAsync the application context
     * rather than the context passed in.
     */
    public static void cacheAssetsDelayed(final Handler checkCrossHandler, final Context context, final List<BCAsset> bcAssets, long delayMills) {
        if (checkCrossHandler != null) {
            checkCrossHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cacheAssetsAsync(context.getApplicationContext(), bcAssets);
                }
            }, delayMills);
        }
    }

    public static void cacheAssetsAsync(final Context context, final List<BCAsset> bcAssets) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty list does nothing, not even the trim. The trim happens before
                // any new download is started. Null assets, and assets that are neither image nor
                // video, are skipped.
                if (bcAssets != null && bcAssets.size() > 0) {
                    trimVideoCache(context);
                    for (BCAsset bcAsset : bcAssets) {
                        if (bcAsset != null) {
                            if (bcAsset.isImage()) {
                                cacheAssetUrl(context, bcAsset.getUrl());
                            } else if (bcAsset.isVideo()) {
                                cacheVideo(context, bcAsset);
                            }
                        }
                    }
                }
            }
        });
    }

    public static void cacheAssetUrl(Context context, String imageUrl) {
        cacheImageOrGif(context, imageUrl);
    }

    /**
     * Picks the loader by URL suffix. Only a URL ending exactly in .gif or .GIF goes to
     * ImageLoader.loadGif, where success means a non-null result. Anything else, such as x.Gif or
     * x.gif?a=1, goes to BitmapCache.prefetch. An empty URL returns silently, and exceptions are
     * only logged.
     */
    public static void cacheImageOrGif(Context context, String imageUrl) {
        try {
            if (TextUtils.isEmpty(imageUrl)) return;
            boolean result = false;
            if (imageUrl.endsWith(".gif") || imageUrl.endsWith(".GIF")) {
                Logger.info("CacheAssetUtils", "cacheAsset gif");
                if (ImageLoader.loadGif(context, imageUrl) != null) {
                    result = true;
                }
            } else {
                Logger.info("CacheAssetUtils", "cacheAsset img");
                result = BitmapCache.getInstance().prefetch(context, imageUrl);
            }
            if (result) {
                Logger.info("CacheAssetUtils", "cacheAsset success");
            } else {
                Logger.info("CacheAssetUtils", "cacheAsset failed imageUrl : " + imageUrl);
            }
        } catch (Exception e) {
            Logger.info("CacheAssetUtils", "cacheAsset error");
        }
    }

    public static void cacheAssetItem(Context context, BCAsset bcAsset) {
        cacheVideo(context, bcAsset);
    }

    /**
     * A download starts only when every guard passes: non-null context and asset, a non-empty URL,
     * a Wi-Fi connection, the AdCacheFileDownloadManager switch on, a resolvable target path, and
     * no existing file that VideoCacheManager accepts against the asset's md5 and size. A file
     * that is present but fails that check gets a new download to the same path.
     */
    public static void cacheVideo(Context context, BCAsset bcAsset) {
        if (context == null || bcAsset == null) {
            Logger.error("CacheAssetUtils", "cacheVideo context or bcAsset is null");
            return;
        }
        String videoUrl = bcAsset.getUrl();
        if (TextUtils.isEmpty(videoUrl)) {
            Logger.error("CacheAssetUtils", "cacheVideo videoUrl is null");
            return;
        }
        if (!NetworkUtils2.isWifi(context)) {
            Logger.error("CacheAssetUtils", "is not wifi return");
            return;
        }
        if (!AdCacheFileDownloadManager.fileDownloadEnabled) {
            Logger.error("CacheAssetUtils", "cacheVideo FILE_DOWNLOAD_DB_SWITCH is false");
            return;
        }
        String videoPath = getVideoFilePath(context, videoUrl);
        if (TextUtils.isEmpty(videoPath)) {
            Logger.error("CacheAssetUtils", "cacheVideo path is null");
            return;
        }
        File file = new File(videoPath);
        if (file.exists() && VideoCacheManager.isCacheValid(file, bcAsset.getMd5(), bcAsset.getSize())) {
            Logger.error("CacheAssetUtils", "video is cache");
            return;
        }
        // The download runs asynchronously with up to three automatic retries. The listener only
        // logs each state, so nothing is reported back to the caller.
        FileDownloader.getImpl().create(videoUrl)
                .setAutoRetryTimes(3)
                .setListener(new FileDownloadListener() {
                    @Override
                    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Logger.info("CacheAssetUtils", "cacheVideo pending");
                    }

                    @Override
                    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Logger.info("CacheAssetUtils", "cacheVideo progress soFarBytes = " + soFarBytes + ", totalBytes = " + totalBytes);
                    }

                    @Override
                    public void completed(BaseDownloadTask task) {
                        Logger.info("CacheAssetUtils", "cacheVideo completed " + task.getPath());
                    }

                    @Override
                    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Logger.info("CacheAssetUtils", "cacheVideo paused ");
                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        Logger.info("CacheAssetUtils", "cacheVideo error " + e);
                    }

                    @Override
                    public void warn(BaseDownloadTask task) {
                        Logger.info("CacheAssetUtils", "cacheVideo warn ");
                    }
                })
                .setPath(videoPath)
                .start();
    }

    /**
     * Joins the video directory and the hashed URL name. Returns null if the URL is empty, the
     * directory cannot be obtained, or the hash is empty. cacheVideo checks this path for a copy
     * from an earlier download.
     */
    public static String getVideoFilePath(Context context, String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            Logger.error("CacheAssetUtils", "cacheVideo videoUrl is null");
            return null;
        }
        String dirPath = getVideoDirectory(context);
        if (TextUtils.isEmpty(dirPath)) {
            Logger.error("CacheAssetUtils", "cacheVideo dirPath is null");
            return null;
        }
        String videoName = getVideoFileName(videoUrl);
        if (TextUtils.isEmpty(videoName)) {
            Logger.error("CacheAssetUtils", "cacheVideo videoName is null");
            return null;
        }
        return dirPath + File.separator + videoName;
    }

    public static void trimVideoCache(Context context) {

        trimCacheDir(context);
    }

    /**
     * Synchronized on the class so two trims do not measure and delete in the same directory at
     * once. Each pass deletes the oldest entry and re-measures. It stops when the size is no
     * longer above maxCacheBytes or a delete fails. Example: six 10 MB files (60 MB) lose the
     * oldest one, leaving 50 MB, which equals the limit, so the loop stops.
     */
    public synchronized static void trimCacheDir(Context context) {
        String videoDirectory = getVideoDirectory(context);
        if (TextUtils.isEmpty(videoDirectory)) return;
        File videoDir = new File(videoDirectory);
        if (!videoDir.exists()) {
            Logger.info("CacheAssetUtils", " directory is not exists " + videoDirectory);
            return;
        }
        long dirSize = getDirSize(videoDir);
        Logger.info("CacheAssetUtils", " directory size is before " + dirSize);
        while (dirSize > maxCacheBytes) {
            // Without this break, an entry that can never be deleted would keep the size unchanged
            // and the loop would never end.
            if (!deleteOldestFile(videoDir)) {
                Logger.info("CacheAssetUtils", " oldest entry could not be deleted");
                break;
            }
            dirSize = getDirSize(videoDir);
        }
        Logger.info("CacheAssetUtils", " directory size is after " + dirSize);
    }

    public static String getVideoFileName(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) return null;
        return HashUtils.hash(videoUrl);
    }

    /**
     * Sums File.length of direct children only, so the contents of subdirectories are not counted.
     * A directory that cannot be listed counts as 0.
     */
    public static long getDirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Returns the cached path when one is set. Otherwise, on API 19+ it uses bc_v_cache under the
     * external files dir when external storage is mounted or not removable, and under the internal
     * cache dir in the remaining case. Before API 19 it uses the internal cache dir.
     * getExternalFilesDir can return null, which makes this method return null.
     */
    public static String getVideoDirectory(Context context) {
        if (!TextUtils.isEmpty(videoDirPath)) {
            Logger.info("CacheAssetUtils", "[getVideoPath] video directory is " + videoDirPath);
            return videoDirPath;
        }
        File downloadApkDir;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The literal equals Environment.MEDIA_MOUNTED.
            if ("mounted".equals(Environment.getExternalStorageState()) ||
                    !Environment.isExternalStorageRemovable()) {
                downloadApkDir = context.getExternalFilesDir("");
                if (downloadApkDir != null) {
                    downloadApkDir = new File(downloadApkDir.getPath() + File.separator + "bc_v_cache");
                }
            } else {
                downloadApkDir = new File(context.getCacheDir(), "bc_v_cache");
            }
        } else {
            downloadApkDir = new File(context.getCacheDir(), "bc_v_cache");
        }
        Logger.info("CacheAssetUtils", "[getVideoPath] idownloadApkDir " + downloadApkDir);

        if (downloadApkDir == null) {
            return null;
        }

        // The path is cached only if the directory already exists or mkdirs succeeds. A failed
        // mkdirs returns the still-null videoDirPath.
        if (!downloadApkDir.exists()) {
            boolean result = downloadApkDir.mkdirs();
            Logger.info("CacheAssetUtils", "[getVideoPath] init video directory " + result + ", downloadApkDir" + ":" + downloadApkDir.getAbsolutePath());
            if (result) {
                videoDirPath = downloadApkDir.getAbsolutePath();
            }
        } else {
            videoDirPath = downloadApkDir.getAbsolutePath();
        }
        return videoDirPath;
    }

    /**
     * Deletes children depth-first because File.delete fails on a non-empty directory. Failures on
     * children are ignored: the result reflects only the deletion of dir itself. A path that does
     * not exist counts as success.
     */
    public static boolean deleteRecursively(File dir) {
        if (!dir.exists()) {
            Logger.info("CacheAssetUtils", "deleteDir dir not exist,path:" + dir.getAbsolutePath());
            return true;
        } else {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                if (children != null) {
                    for (int i = 0; i < children.length; ++i) {
                        deleteRecursively(new File(dir, children[i]));
                    }
                }
                Logger.info("CacheAssetUtils", "delete dir: " + dir);
                return dir.delete();
            } else {
                Logger.info("CacheAssetUtils", "delete file: " + dir);
                return dir.delete();
            }
        }
    }

    /**
     * Sorts entries by lastModified, ascending, and deletes the first, which may be a whole
     * subdirectory. Returns false when the directory cannot be listed.
     */
    public synchronized static boolean deleteOldestFile(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return false;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return Long.valueOf(lhs.lastModified()).compareTo(Long.valueOf(rhs.lastModified()));
            }
        });
        return deleteRecursively(files[0]);
    }
}
