/*
 * Redirects requests tagged with HOST_HEADER_KEY to another base host, and sets an empty
 * User-Agent on every request before forwarding it. A tag of update or feedback picks the matching
 * host from Urls, and any other non-empty tag picks the default host; untagged requests keep their
 * URL. When the chosen host begins with http, its scheme, host and port replace the request's.
 * Path, query, fragment and credentials are copied over in encoded form.
 */
package com.bc.datalayer.interceptor;

import android.text.TextUtils;

import android.support.annotation.NonNull;

import com.bc.datalayer.api.Urls;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class HostReplaceInterceptor implements Interceptor {

    public static final String TAG = "HostReplaceInterceptor";

    public static final String HOST_HEADER_KEY = "HOST_HEADER_KEY";

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = null;
        boolean proceeded = false;
        try {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();

            String hostType = request.header(HOST_HEADER_KEY);
            if (!TextUtils.isEmpty(hostType)) {
                HttpUrl newHttpUrl = request.url();
                HttpUrl.Builder newHttpUrlBuilder = new HttpUrl.Builder();
                String host = Urls.getDefaultHost();
                if (hostType.equals("update")) {
                    host = Urls.getUpdateHost();
                } else if (hostType.equals("feedback")) {
                    host = Urls.getFeedbackHost();
                }
                host = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;

                if (host.startsWith("https") || host.startsWith("http")) {
                    // 设置uri scheme
                    int firstSchemeIndex = host.indexOf(":");
                    int lastSchemeIndex = host.lastIndexOf(":");
                    String scheme = host.substring(0, firstSchemeIndex);

                    // 设置Host
                    String hostUrl = host.substring(firstSchemeIndex + 3, lastSchemeIndex < firstSchemeIndex + 1 ? host.length() : lastSchemeIndex);

                    // 设置Port
                    int port = lastSchemeIndex < firstSchemeIndex + 1 ? HttpUrl.defaultPort(scheme) : Integer.valueOf(host.substring(lastSchemeIndex + 1));

                    newHttpUrlBuilder.scheme(scheme).host(hostUrl).port(port);
                } else {
                    // The chosen host does not start with http, so the request keeps its own
                    // scheme, host and port.
                    newHttpUrlBuilder.scheme(newHttpUrl.scheme()).host(newHttpUrl.host()).port(newHttpUrl.port());
                }

                // 设置PathSegments属性
                for (int i = 0; i < newHttpUrl.pathSegments().size(); i++) {
                    newHttpUrlBuilder.addEncodedPathSegment(newHttpUrl.encodedPathSegments().get(i));
                }
                // 设置其他属性
                newHttpUrlBuilder.encodedUsername(newHttpUrl.encodedUsername())
                        .encodedPassword(newHttpUrl.encodedPassword())
                        .encodedQuery(newHttpUrl.encodedQuery())
                        .encodedFragment(newHttpUrl.encodedFragment());

                //更新请求信息
                requestBuilder.url(newHttpUrlBuilder.build());
            }

            requestBuilder.removeHeader("User-Agent")
                    .header("User-Agent", "");

            request = requestBuilder.build();
            proceeded = true;
            return chain.proceed(request);
        } catch (Throwable e) {
            // If building the request fails, the original request is sent unchanged.
            if (proceeded) {
                throw e;
            }
            if (chain != null) {
                response = chain.proceed(chain.request());
            }
        }
        return response;
    }
}
