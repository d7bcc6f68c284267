/*
 * Posts report payloads to a server over HTTP on a pool of three worker threads and tells a
 * listener how each upload went. For two report types, send builds the encrypted content and its
 * key index itself and writes them into the map. It then hands the map to a PostTask, whose run
 * method builds the payload when no index was supplied and calls postWithData. postWithData
 * returns 0 to ask for another attempt, which only happens while a callback is present and fewer
 * than three attempts have been made. The map is shared: send writes into the caller's map and the
 * task reads it later on another thread.
 */
package app.stat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.device.CipherKeys;
import app.http.Constants;
import app.http.ReportPostBuilder;
import com.zalnenor.utils.MD5Utils;
import app.common.log.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLException;

public class Uploader {

    public static final String TAG = "l";
    /**
     * Holds three threads, so at most three posts run at once; if this public field is set to
     * null, send starts each task as its own thread instead.
     */
    public ExecutorService executor;

    public Uploader() {
        executor = Executors.newFixedThreadPool(3);
    }

    /**
     * On success the listener gets onSuccess and then onProgress with elapsed milliseconds and
     * payload bytes; onFailure comes once, only on the third failed attempt.
     */
    public interface UploadListener {
        void onProgress(long time, long dataLength);
        void onSuccess();
        void onFailure(int erroCode);
    }

    /**
     * For the pendingLogKey and traceCountKey types the payload is built here on the caller's
     * thread and stored with its index, so run finds the index and skips building.
     */
    public void send(final Context context, Map<String, String> map, final UploadListener callback) {
        String custom = map.get(Constants.typeKey);
        if (custom != null && custom.equals(Constants.pendingLogKey)) {
            int encryptIndex = CipherKeys.nextIndex();
            String postData = ReportPostBuilder.buildPostDataByType(context, custom, encryptIndex);
            map.put(Constants.encryptIndexKey, "" + encryptIndex);
            map.put(Constants.contentKey, postData);
        } else if(custom != null && custom.equals(Constants.traceCountKey)){
            int encryptIndex = CipherKeys.nextIndex();
            String postData = ReportPostBuilder.buildFullPostData(context, encryptIndex);
            map.put(Constants.encryptIndexKey, "" + encryptIndex);
            map.put(Constants.contentKey, postData);
        }
        // Extending Thread lets the same object be started directly or submitted to the pool as a
        // Runnable.
        Thread task = new PostTask(context, map, callback);
        if (executor == null) {
            task.start();
        } else {
            executor.submit(task);
        }
    }

    public class PostTask extends Thread {
        public final Context context;
        public final Map<String, String> params;
        public final UploadListener callback;

        public PostTask(Context context, Map<String, String> params, UploadListener callback) {
            this.context = context;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            int status = -1;
            int retry = 1;
            String custom = params.get(Constants.typeKey);
            String appKey = params.get(Constants.appIdKey);

            String postData = "";
            String encryptIndex = "";
            String idx = params.get(Constants.encryptIndexKey);
            // A supplied index means the content is already built with that index; otherwise a
            // fresh index is drawn and the payload built with it, so the index sent in the header
            // matches the encryption. The map must carry a type in this branch.
            if(!TextUtils.isEmpty(idx)){
                postData = params.get(Constants.contentKey);
                encryptIndex = "" + idx;
            } else {
                int id = CipherKeys.nextIndex();
                encryptIndex = "" + id;
                if (custom.equals(Constants.traceLogKey)) {
                    String cache = params.get(Constants.fileKey);
                    postData = ReportPostBuilder.buildCachedEventsPostData(context, cache, id);
                }else if(custom.equals(Constants.instantLogKey)){
                    String content = params.get(Constants.contentKey);
                    if(TextUtils.isEmpty(content)){
                        String cache = params.get(Constants.fileKey);
                        postData = ReportPostBuilder.buildCachedEventsPostData(context, cache, id);
                    }else{
                        postData = ReportPostBuilder.buildEventPostData(context, id, content);
                    }
                }else if(custom.equals(Constants.trafficLogKey)){
                    postData = ReportPostBuilder.buildResTimePostData(context, id);
                } else if(custom.equals(Constants.crashLogKey)){
                    String content = params.get(Constants.contentKey);
                    postData = ReportPostBuilder.buildPayloadPostData(context,id,content);
                } else {
                    postData = ReportPostBuilder.buildPostDataByType(context, custom, id);
                }
            }

            // An empty payload ends the task without calling the listener.
            if(TextUtils.isEmpty(postData)){
                return;
            }
		    // Up to three attempts with retry set to 1, 2, 3. If all three fail, the third call
		    // sees retry 3, calls onFailure and returns 1, so the chain stops.
		    Logger.logError("<**run**>", " retry" + retry + " = " + retry);
                status = postWithData(retry, params.get(Constants.channelKey), appKey, postData, encryptIndex, callback);
                if (status == 0) {
                    retry++;
                    Logger.logError("<**run**>", " retry" + retry + " = " + retry);
                    status = postWithData(retry, params.get(Constants.channelKey), appKey, postData, encryptIndex, callback);
                    if (status == 0) {
                        retry++;
                        Logger.logError("<**run**>", " retry" + retry + " = " + retry);
                        status = postWithData(retry, params.get(Constants.channelKey), appKey, postData, encryptIndex, callback);
                    }
                }
        }
    }

    public int postWithData(int retry, String urlString, String appKey, String postData, String encryptIndex, UploadListener callback) {
		if (Constants.debugEnabled)
			Logger.info(TAG, " postWithData encryptIndex = " + encryptIndex + " url = " + urlString);
        boolean success = false;
        long startTime = 0;
        long endTime = 0;
        long dataLength =  0;
        // Byte length is only measured on KitKat and later; on older systems onProgress reports 0
        // bytes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            dataLength = postData.getBytes(StandardCharsets.UTF_8).length;
        }
        InputStream cr = null;
        BufferedReader rd = null;
        HttpURLConnection conn = null;
        int responseCode = 0;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Release builds mark the body as encrypted with "1," plus the key index and mode 4;
			// debug sends "0,0" and mode 0.
			if (!Constants.debugEnabled) {
                conn.setRequestProperty(Constants.encryptHeader, "1," + encryptIndex);
                conn.setRequestProperty(Constants.modeHeader, "4");
            } else {
                conn.setRequestProperty(Constants.encryptHeader, "0,0");
                conn.setRequestProperty(Constants.modeHeader, "0");
            }
            long now = System.currentTimeMillis();
            conn.setRequestProperty(Constants.appIdHeader, appKey);
            // The sign value comes from MD5Utils.getString over appKey followed by the current
            // milliseconds, e.g. key "abc" at time 1000 gives input "abc1000".
            conn.setRequestProperty(Constants.signHeader, MD5Utils.getString(appKey + now));
 
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes(postData);
            out.flush();
            out.close();
            // Timing starts after the body is written, so it covers only the wait for the response
            // stream.
            startTime = System.currentTimeMillis();
			cr = conn.getInputStream();
            endTime = System.currentTimeMillis();
            rd = new BufferedReader(new InputStreamReader(cr));

            String line;
            String origin = "";
            // Each response line is kept with a CRLF appended, e.g. lines "a" and "ok" give
            // "a\r\nok\r\n".
            while ((line = rd.readLine()) != null) {
                origin += line;
                origin += "\r\n";
            }
            if(Constants.debugEnabled)
                Logger.debug(TAG, "post ----Response!-----> origin = " + origin);
			// The code is kept only for onFailure; the 200 check below is overwritten by the body
			// check, so a 200 without "ok" still fails.
			responseCode = conn.getResponseCode();
            success = responseCode == 200;
            // the outcome is decided by an "ok" in the response body
            try {
                success = !TextUtils.isEmpty(origin) ? origin.contains("ok") : false;
            } catch (Throwable e) {
                if (Constants.debugEnabled)
                    Logger.logError(TAG, "post ----Response!-----> e.message = " + e.getMessage());
                success = false;
            }
		} catch (SSLException e) {
            success = false;
            responseCode = 0;
		} catch (FileNotFoundException e) {
            success = false;
            responseCode = 0;
            e.printStackTrace();
		} catch (IOException e) {
            success = false;
            responseCode = 0;
            e.printStackTrace();
		} catch (Exception e) {
            success = false;
            responseCode = 0;
            e.printStackTrace();
		} catch (Error e) {
            success = false;
            e.printStackTrace();
		} finally {
			// Stream and connection are released on every path, and errors while closing are only
			// printed.
			try{
                if(cr != null)
                    cr.close();
                if(rd != null)
                    rd.close();
                if (conn != null)
                    conn.disconnect();
            }catch(Exception e){
             e.printStackTrace();
            }
		}
        // With no callback the method always returns 1, so run makes a single attempt.
        if(callback != null){
            if(success){
                callback.onSuccess();
                callback.onProgress(endTime - startTime, dataLength);
            }else {
                if(retry == 3) {
                    callback.onFailure(responseCode);
                } else {
                    // Returning 0 tells run to try again with retry one higher.
                    return 0;
                }
            }
        }
        return 1;
	}
}
