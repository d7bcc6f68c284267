package app.sdk.net.http.stack;

import com.bytedance.sdk.adnet.core.Request;
import com.bytedance.sdk.adnet.err.VAdError;

import app.sdk.net.http.model.HttpResponse;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the Pangle SDK's pluggable HTTP stack (network.okhttp.OkHttpStack implements it).
 */
public interface HttpStack {

    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, VAdError;
}
