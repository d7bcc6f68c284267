/*
 * Copies stream bytes, overwrites files, and closes streams or HTTP connections without letting
 * close failures escape. copy leaves both of its streams open for the caller to close.
 */
package com.bc.mediation.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Stream helpers of the mediation config fetch and cache (BcInitializer, ConfigLoader).
 */
public class IoUtils {

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        // Reads to end of stream (-1), writing only the n bytes each read filled, so 10000 bytes
        // go out as 4096, 4096 and 1808.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Replaces the file's content with data.
     */
    public static void writeBytes(byte[] data, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do
        }
    }

    /**
     * HttpURLConnection is not Closeable, so this overload disconnects it instead, and null is
     * ignored.
     */
    public static void closeQuietly(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
