/*
 * Posts report payloads to a server and retries failed posts, running each send off the caller's
 * thread. sendAsync may prebuild the payload into the caller's map, then hands a SendTask to the
 * three-thread pool, or starts it as a thread when the pool is null. The task builds any missing
 * payload and calls postWithData with attempts 1, 2 and 3, stopping at the first call that returns
 * 1. Only a non-null listener enables retries: postWithData returns 0 just when a listener is set,
 * the post failed and the attempt is not 3.
 */
package app.http;

import app.device.CipherKeys;
import app.common.log.Logger;
import com.bc.datalayer.api.Urls;
import com.zalnenor.utils.MD5Utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.X509TrustManager;

public class HttpPoster {
    public static final String LOG_TAG = "";
    /**
     * Fixed pool of three threads, so at most three posts from sendAsync run at once and later
     * ones wait in the pool's queue; the field is public and may be set to null, in which case
     * sendAsync starts each task as its own thread.
     */
    public ExecutorService executor;

    public HttpPoster() {
        this.executor = Executors.newFixedThreadPool(3);
    }

    /**
     * Makes one POST and reports through the listener, returning 0 to ask the caller for another
     * try and 1 otherwise. Worked case with a listener: attempt 1 fails and returns 0, attempt 2
     * fails and returns 0, attempt 3 fails, calls onHttpError and returns 1; a success at any
     * attempt calls onSuccess and onProgress and returns 1. With a null listener it returns 1 even
     * on failure.
     */
    public int postWithData(int attempt, String postUrl, String appId, String postData, String encryptIndex, ResponseListener responseListener) {
        boolean isSuccess = false;
        if (Constants.debugEnabled) {
            Logger.info(LOG_TAG, " postWithData encryptIndex = " + encryptIndex + " url = " + postUrl);
        }
        long length = 0;
        // The byte count later given to onProgress is the UTF-8 size of the body; below KitKat it
        // stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            length = postData.getBytes(StandardCharsets.UTF_8).length;
        }
        long requestTime = 0;
        long responseTime = 0;
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        // Stays 0 unless the body was read, so onHttpError receives 0 whenever the request threw,
        // for example on a connection failure or on a status that makes getInputStream throw.
        int responseCode = 0;
        try {
            // A context initialised with null managers uses the platform default key and trust
            // managers; installing it as the default factory affects every later
            // HttpsURLConnection in the process, not only this one.
            SSLContext instance = SSLContext.getInstance("TLS");
            instance.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(instance.getSocketFactory());
            httpURLConnection = (HttpURLConnection) new URL(Urls.toStubServer(postUrl)).openConnection();
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(30000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            // Outside debug the encrypt header must carry the same index the payload was built
            // with; SendTask and sendAsync pass that index in as encryptIndex. The debug branch
            // sends fixed values instead.
            if (Constants.debugEnabled) {
                httpURLConnection.setRequestProperty(Constants.encryptHeader, "0,0");
                httpURLConnection.setRequestProperty(Constants.modeHeader, "0");
            } else {
                httpURLConnection.setRequestProperty(Constants.encryptHeader, "1," + encryptIndex);
                httpURLConnection.setRequestProperty(Constants.modeHeader, "4");
            }
            httpURLConnection.setRequestProperty(Constants.appIdHeader, appId);
            // The sign value is recomputed from appId and the current time on each attempt, so
            // retries send different signatures.
            httpURLConnection.setRequestProperty(Constants.signHeader, MD5Utils.getString(appId + System.currentTimeMillis()));
            DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            dataOutputStream.writeBytes(postData);
            dataOutputStream.flush();
            dataOutputStream.close();
            // requestTime is taken after the body is written and responseTime when getInputStream
            // returns, so the elapsed value passed to onProgress covers the wait for the response
            // headers, not the upload or the body read.
            requestTime = System.currentTimeMillis();
            inputStream = httpURLConnection.getInputStream();
            responseTime = System.currentTimeMillis();
            // InputStreamReader without a charset decodes with the platform default; each line is
            // rejoined with CRLF, so a non-empty body ends with CRLF.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String response = "";
            while (true) {
                String readLine = reader.readLine();
                if (readLine == null) {
                    break;
                }
                response = response + readLine + "\r\n";
            }
            if (Constants.debugEnabled) {
                Logger.debug(LOG_TAG, "post ----Response!-----> origin = " + response);
            }
            // Reached only when getInputStream did not throw; HttpURLConnection throws there for
            // statuses of 400 and above, so those go to the catch clauses instead of being read
            // here.
            responseCode = httpURLConnection.getResponseCode();
            isSuccess = responseCode == 200;
            // An empty body counts as a failure whatever the status code
            try {
                if (!TextUtils.isEmpty(response)) {
                    isSuccess = response.contains("");
                } else {
                    isSuccess = false;
                }
            } catch (Throwable e) {
                if (Constants.debugEnabled) {
                    Logger.logError(LOG_TAG, "post ----Response!-----> e.message = " + e.getMessage());
                }
                isSuccess = false;
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                reader.close();
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        } catch (SSLException e) {
            isSuccess = false;
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isSuccess = false;
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        } catch (Error e) {
            e.printStackTrace();
            isSuccess = false;
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        } catch (Throwable th) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
            throw th;
        }
        // onSuccess always precedes onProgress, and onHttpError fires only on attempt 3, so a task
        // driven by SendTask reports a failure once rather than once per attempt.
        if (responseListener != null) {
            if (isSuccess) {
                responseListener.onSuccess();
                responseListener.onProgress(responseTime - requestTime, length);
            } else if (attempt != 3) {
                return 0;
            } else {
                responseListener.onHttpError(responseCode);
            }
        }
        return 1;
    }

    /**
     * For the two types handled here the payload is built on the calling thread and stored in the
     * caller's map together with its index, which later makes SendTask skip building; all other
     * types are built on the worker thread.
     */
    public void sendAsync(Context context, Map<String, String> map, ResponseListener responseListener) {
        String type = map.get(Constants.typeKey);
        if (type != null && type.equals(Constants.pendingLogKey)) {
            int index = CipherKeys.nextIndex();
            String postData = ReportPostBuilder.buildPostDataByType(context, type, index);
            map.put(Constants.encryptIndexKey, index + "");
            map.put(Constants.contentKey, postData);
        } else if (type != null && type.equals(Constants.traceCountKey)) {
            int index = CipherKeys.nextIndex();
            String postData = ReportPostBuilder.buildFullPostData(context, index);
            map.put(Constants.encryptIndexKey, index + "");
            map.put(Constants.contentKey, postData);
        }
        SendTask sendTask = new SendTask(context, map, responseListener);
        if (this.executor == null) {
            // SendTask extends Thread, so it can be started directly or submitted to the pool as a
            // plain Runnable, where its run method executes on a pool thread.
            sendTask.start();
        } else {
            this.executor.submit(sendTask);
        }
    }

    /**
     * Builds the payload when needed and drives up to three attempts; params is the caller's map
     * itself, not a copy, so entries added by sendAsync are visible here.
     */
    public class SendTask extends Thread {
        public final Context context;
        public final Map<String, String> params;
        public final ResponseListener listener;

        public SendTask(Context context, Map<String, String> map, ResponseListener responseListener) {
            this.context = context;
            this.params = map;
            this.listener = responseListener;
        }

        @Override
        public void run() {
            String postData;
            String type = this.params.get(Constants.typeKey);
            String appId = this.params.get(Constants.appIdKey);
            String encryptIndex = this.params.get(Constants.encryptIndexKey);
            // A non-empty index means the payload was already built, by sendAsync or by the
            // caller, and contentKey holds it; otherwise a new index is taken and the payload is
            // built according to type, which must then be non-null.
            if (!TextUtils.isEmpty(encryptIndex)) {
                postData = this.params.get(Constants.contentKey);
            } else {
                int index = CipherKeys.nextIndex();
                encryptIndex = "" + index;
                String fileName;
                if (type.equals(Constants.traceLogKey)) {
                    fileName = this.params.get(Constants.fileKey);
                    postData = ReportPostBuilder.buildCachedEventsPostData(this.context, fileName, index);
                } else if (type.equals(Constants.instantLogKey)) {
                    // Instant events are built from the content value when present, otherwise from
                    // the cached file named by fileKey, the same way trace logs are.
                    if (!TextUtils.isEmpty(this.params.get(Constants.contentKey))) {
                        postData = ReportPostBuilder.buildEventPostData(this.context, index, this.params.get(Constants.contentKey));
                    } else {
                        fileName = this.params.get(Constants.fileKey);
                        postData = ReportPostBuilder.buildCachedEventsPostData(this.context, fileName, index);
                    }
                } else if (type.equals(Constants.trafficLogKey)) {
                    postData = ReportPostBuilder.buildResTimePostData(this.context, index);
                } else if (type.equals(Constants.crashLogKey)) {
                    postData = ReportPostBuilder.buildPayloadPostData(this.context, index, this.params.get(Constants.contentKey));
                } else {
                    postData = ReportPostBuilder.buildPostDataByType(this.context, type, index);
                }
            }
            // An empty payload ends the task without any post or listener call.
            if (TextUtils.isEmpty(postData)) {
                return;
            }
            Logger.logError("<**run**>", " retry1 = " + 1);
            // Each nested call runs only when the previous one returned 0, giving at most three
            // posts with the same payload, index and channel URL.
            if (HttpPoster.this.postWithData(1, this.params.get(Constants.channelKey), appId, postData, encryptIndex, this.listener) == 0) {
                Logger.logError("<**run**>", " retry2 = " + 2);
                if (HttpPoster.this.postWithData(2, this.params.get(Constants.channelKey), appId, postData, encryptIndex, this.listener) == 0) {
                    Logger.logError("<**run**>", " retry3 = " + 3);
                    HttpPoster.this.postWithData(3, this.params.get(Constants.channelKey), appId, postData, encryptIndex, this.listener);
                }
            }
        }
    }

    /**
     * Callbacks run on the thread that made the post, either a pool thread or the task's own
     * thread, never the thread that called sendAsync.
     */
    public interface ResponseListener {
        void onHttpError(int responseCode);

        void onProgress(long elapsedMillis, long bytes);

        void onSuccess();
    }

    public class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] certificates, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certificates, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
