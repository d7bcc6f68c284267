/*
 * Makes blocking HttpURLConnection GET and POST requests and wraps the status, message and body in
 * a ResponseInfo; on Android these must run off the main thread. get uses 5-second timeouts,
 * follows 301/302 redirects itself by recursing with a counter, and stores an exception's text as
 * the message. post sends a byte body as JSON using setTimeout's 10 s connect and 20 s read
 * limits. Both read 2xx bodies through streamToByte and disconnect in a finally block.
 */
package com.zalnenor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zalnenor.common.Device;
import app.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    public static final String SSP_MEDIA_TYPE = "application/json; charset=utf-8";
    public static String TAG = "HttpUtil";

    public static void setTimeout(HttpURLConnection urlConnection) {
        urlConnection.setConnectTimeout(10 * 1000);
        urlConnection.setReadTimeout(20 * 1000);
    }

    public static ResponseInfo get(Context context, String url) {
        return get(context, url, 0);
    }

    // Follows up to 5 redirects (301/302) through the "location" header.
    public static ResponseInfo get(Context context, String url, int redirectNum) {
        // Created before the request so even a failure returns an object, with the exception text
        // as its message.
        ResponseInfo responseInfo = new ResponseInfo();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url)
                    .openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.addRequestProperty("Connection", "close");
            connection.addRequestProperty("User-Agent", Device.getUserAgent(context));
            connection.connect();
            int code = connection.getResponseCode();
            responseInfo.setCode(code);
            responseInfo.setMsg(connection.getResponseMessage());

            // Any status from 200 to 299 has its body read; other codes leave the result unset.
            if (code >= 200 && code <= 299) {
                byte[] result = streamToByte(connection.getInputStream());
                Logger.info(TAG, "get success code = 200, result = " + new String(result));
                responseInfo.setResult(result);
            } else {
                // redirectNum starts at 0 and grows by one per hop, so five redirects are
                // followed; a sixth 301/302 is returned with its code and no body, as is a
                // redirect with an empty location.
                if (redirectNum < 5 && (code == 302 || code == 301)) {
                    String location = connection.getHeaderField("location");
                    if (!TextUtils.isEmpty(location)) {
                        // Resolving against connection.getURL() turns a relative location such as
                        // "../next" into an absolute URL; the nested call's result is returned,
                        // and finally still disconnects this connection.
                        return get(context, new URL(connection.getURL(), location).toString(), redirectNum + 1);
                    }
                } else {
                    Logger.e(TAG, "post fail code = " + code);
                }
            }
        } catch (Throwable e) {
            responseInfo.setMsg(e + "");
            Logger.e(TAG, e.toString());
        } finally {
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Throwable e) {
            }
        }
        return responseInfo;
    }

    public static ResponseInfo post(Context context, String url, String data) {
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        return post(context, url, data.getBytes());
    }

    public static ResponseInfo post(Context context, String url, byte[] data) {
        // Stays null until a response code is read, so a failure while connecting or writing
        // returns null rather than a ResponseInfo.
        ResponseInfo responseInfo = null;
        HttpURLConnection connection = null;
        try {

            connection = (HttpURLConnection) new URL(url)
                    .openConnection();

            setTimeout(connection);

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Content-Type", SSP_MEDIA_TYPE);
            // The body is written exactly as given; this method does no encryption itself.
            connection.setRequestProperty("Content-Encrypt", "AES");
            connection.setRequestProperty("User-Agent", Device.getUserAgent(context));
            connection.connect();
            DataOutputStream out = new DataOutputStream(
                    connection.getOutputStream());
            out.write(data);
            out.flush();
            out.close();
            int code = connection.getResponseCode();
            responseInfo = new ResponseInfo();
            responseInfo.setCode(code);
            if (code >= 200 && code <= 299) {
                byte[] result = streamToByte(connection.getInputStream());
                responseInfo.setResult(result);
                Logger.info(TAG, "post success code = 200, result = " + result);
            } else {
                Logger.e(TAG, "post fail code = " + code);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "http post error: " + e);
        } finally {
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Throwable e) {
            }
        }

        return responseInfo;
    }

    public static byte[] streamToByte(InputStream inStream) {
        try {
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            // Copies in 1024-byte chunks until read returns -1, then closes both streams; any
            // Throwable gives null.
            while ((len = inStream.read(buffer)) != -1) {
                outstream.write(buffer, 0, len);
            }
            outstream.close();
            inStream.close();
            return outstream.toByteArray();
        } catch (Throwable e) {
            Logger.e(TAG, "stream to string error: " + e);
        }

        return null;
    }
}
