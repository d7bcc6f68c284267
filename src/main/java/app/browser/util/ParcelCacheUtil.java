/*
 * Loads a whole file from the app's files directory and rebuilds either an object through a
 * Parcelable.Creator or a list of strings from its bytes. readParcelable holds the shared read
 * lock while readFileBytes and unmarshallParcelable run, and returns null when the file is missing
 * or unreadable or the data cannot be rebuilt.
 */
package app.browser.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Reads parcel data stored in the app's files directory.
 */
public class ParcelCacheUtil {
    public static final String TAG = "WebShareListUtil";
    /**
     * Readers here take only the read side, so reads can overlap.
     */
    public static final ReentrantReadWriteLock LOCK = new ReentrantReadWriteLock();

    public static <T> T readParcelable(Context ctx, Parcelable.Creator<T> creator, boolean isString, String fileName) {
        T t = null;
        LOCK.readLock().lock();
        byte[] data = readFileBytes(ctx, fileName);
        try {
            // An OutOfMemoryError while rebuilding is swallowed, leaving t null.
            t = unmarshallParcelable(data, creator, isString);
        } catch (OutOfMemoryError e) {
        } finally {
            LOCK.readLock().unlock();
        }
        return t;
    }

    /**
     * Returns the file's bytes, or null when it is missing, reading throws or closing fails.
     */
    public static byte[] readFileBytes(Context ctx, String fileName) {
        byte[] bytes = null;
        FileInputStream fis = null;
        try {
            File file = new File(ctx.getFilesDir(), fileName);
            if (!file.exists()) {
                return null;
            }
            fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            bytes = buffer;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    bytes = null;
                }
            }
        }
        return bytes;
    }


    @SuppressWarnings("unchecked")
    public static <T> T unmarshallParcelable(byte[] data, Parcelable.Creator<T> creator, boolean isString) {
        if (data == null) {
            Logger.debug("fuck", "data is null");
            return null;
        }

        // A creator is needed only for non-string data; a string list ignores it.
        if (creator == null && !isString) {
            Logger.debug("fuck", "creator is null && not StringList");
            return null;
        }

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // unmarshall leaves the position at the end, so it is reset before reading.
        parcel.setDataPosition(0);

        T result = null;
        if (isString) {
            // With isString set, the result is a List<String>, so the caller's T must match it.
            List<String> list = parcel.createStringArrayList();
            result = (T) list;
        } else {
            result = creator.createFromParcel(parcel);
        }
        // Recycling returns the parcel to the pool, after the result has been built from it.
        parcel.recycle();
        return result;
    }

}
