/*
 * Serves files to other apps by mapping a content URI back to a file under external storage and
 * opening it read-only. openFile first fills the shared static authority from the package name.
 * toDirectoryPath then strips that authority and rewrites the path prefix into a directory, to
 * which the last URI segment is joined. A file is opened only when it exists and its canonical
 * path lies inside the external storage root; otherwise null is returned.
 */
package com.bc.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import app.common.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CloverFileProvider extends FileProvider {
    public static String authority;

    /**
     * With external root /sdcard, ".../CloverFileProvider/external_files/Download/a.apk" gives
     * "/sdcard/Download/" and ".../CloverFileProvider/a.apk" gives "/sdcard/torch/apk/"; a URI not
     * starting with authority is returned whole, and authority must already be set.
     */
    private String toDirectoryPath(Uri uri) {
        String prePath = uri.toString();
        StringBuilder result = new StringBuilder();
        if (prePath.startsWith(CloverFileProvider.authority)) {
            //截取authority后面的
            String path = prePath.substring(CloverFileProvider.authority.length());
            String externalFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (path.startsWith("/external_files")) {
                path = path.replaceFirst("/external_files", externalFilePath);
            } else if (path.startsWith("/externalCache")) {
                path = path.replaceFirst("/externalCache", externalFilePath);
            } else if (path.lastIndexOf("/") == 0) {
                path = externalFilePath + "/torch/apk" + path;
            }
            // Keeps everything up to and including the last slash, dropping the file name.
            int temp = path.lastIndexOf("/");
            result.append(path.substring(0, temp + 1));
        } else {
            result.append(prePath);
        }
        return result.toString();
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // An empty URI or mode is handed to the FileProvider implementation unchanged.
        if (TextUtils.isEmpty(uri.toString()) || TextUtils.isEmpty(mode)) {
            Logger.debug("CloverFileProvider", " uri and mode exists null");
            return super.openFile(uri, mode);
        }

        ParcelFileDescriptor parcelFileDescriptor = null;
        // authority is static, so the first call that reaches here fixes it for every instance.
        if (CloverFileProvider.authority == null) {
            Context context = getContext();
            if (context != null) {
                String packName = context.getPackageName();
                if (!TextUtils.isEmpty(packName)) {
                    CloverFileProvider.authority = "content://" + packName + ".provider.CloverFileProvider";
                }
            }
        }

        Logger.debug("CloverFileProvider", " open file " + uri + " mode " + mode);
        String directoryPath = toDirectoryPath(uri);

        String originalPath = uri.getPath();
        if (!TextUtils.isEmpty(originalPath)) {
            // The name keeps its leading slash, e.g. "/a.apk", and File joins it onto
            // directoryPath.
            String fileName = originalPath.substring(originalPath.lastIndexOf("/"));
            File file = new File(directoryPath, fileName);
            Logger.debug("CloverFileProvider", " file " + file.getAbsolutePath());
            // The requested mode is not consulted: any match is opened read-only.
            if (file.exists() && isInExternalStorage(file)) {
                parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        return parcelFileDescriptor;
    }

    private boolean isInExternalStorage(File file) {
        try {
            String base = Environment.getExternalStorageDirectory().getCanonicalPath();
            String target = file.getCanonicalPath();
            // Canonical paths resolve ".." and symbolic links, and the trailing separator keeps a
            // sibling such as /sdcard2 from matching /sdcard; an IOException counts as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
