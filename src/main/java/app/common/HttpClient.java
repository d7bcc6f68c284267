package app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.net.HttpResponse;

import com.bc.datalayer.api.Urls;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Asynchronous HTTP for the sign-in module, on OkHttp: JSON posts, multipart uploads and stream
 * downloads, sent to the stand-in server when the stub.server setting is on (Urls.toStubServer).
 * A post or upload reports any reply through onResult, with the body text as message,
 * and a failed request as onResult(null). The booleans are guesses, the callers name none:
 * mainThread chooses whether the callback runs on the main thread or on OkHttp's thread; upload's
 * last flag is not known from its one caller and is not used.
 */
public class HttpClient {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType OCTET = MediaType.parse("application/octet-stream");
    private static final HttpClient INSTANCE = new HttpClient();

    public final OkHttpClient client = new OkHttpClient();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ResultCallback {
        void onResult(HttpResponse httpResponse);
    }

    public interface ImageCallback {
        void onStream(InputStream inputStream);

        void onError(Throwable error);
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void post(Context context, String url, JSONObject body, ResultCallback callback) {
        Request request = new Request.Builder().url(Urls.toStubServer(url)).post(RequestBody.create(JSON, body.toString())).build();
        enqueue(request, true, callback);
    }

    /**
     * files maps each part's file name to the path of the file sent under it.
     */
    public void upload(Context context, String url, Map<String, String> params, Map<String, String> files,
                       boolean mainThread, boolean unknownFlag, ResultCallback callback) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, String> file : files.entrySet()) {
            form.addFormDataPart("file", file.getKey(), RequestBody.create(OCTET, new File(file.getValue())));
        }
        enqueue(new Request.Builder().url(Urls.toStubServer(url)).post(form.build()).build(), mainThread, callback);
    }

    /**
     * Only status 200 counts: its whole body is handed on as a stream. Any other status, or a
     * failed request, goes to onError.
     */
    public void download(Context context, String url, boolean mainThread, final ImageCallback callback) {
        client.newCall(new Request.Builder().url(Urls.toStubServer(url)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliver(mainThread, new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final byte[] bytes;
                try {
                    bytes = response.body().bytes();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                deliver(mainThread, new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200) {
                            callback.onStream(new ByteArrayInputStream(bytes));
                        } else {
                            callback.onError(new Throwable("code is " + code));
                        }
                    }
                });
            }
        });
    }

    private void enqueue(Request request, final boolean mainThread, final ResultCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(mainThread, new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final HttpResponse httpResponse = new HttpResponse();
                httpResponse.code = response.code();
                try {
                    httpResponse.message = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                deliver(mainThread, new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(httpResponse);
                    }
                });
            }
        });
    }

    private void deliver(boolean mainThread, Runnable runnable) {
        if (mainThread) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
