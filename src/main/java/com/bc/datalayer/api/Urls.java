/*
 * Collects the endpoint addresses used by the data layer. Most hosts are stored as Base64 text and
 * decoded on each getter call. The main host is chosen from the dev-test and oversea flags read
 * once at class initialization. Every getter passes its result through toStubServer, so the one
 * stub.server system property can redirect all of them.
 */
package com.bc.datalayer.api;

import android.text.TextUtils;
import android.util.Base64;

import com.bc.datalayer.DataLayerEnv;

import app.telemetry.DeviceInfo2;

import okhttp3.HttpUrl;

public class Urls {

    /**
     * Both flags are read once when the class loads, so later changes in DataLayerEnv do not
     * affect the hosts chosen here.
     */
    public static boolean isDevTest = DataLayerEnv.isDevTest();
    public static boolean isOversea = DataLayerEnv.isOversea();
    /**
     * The encoded constants are decoded with Base64.DEFAULT and turned into text with the platform
     * default charset.
     */
    public static final String HOST_CHINA = "aHR0cHM6Ly9icm93c2VyLmFudHV6aGkuY29t";
    public static final String FEEDBACK_HOST = "aHR0cHM6Ly9hcHAtZmVlZGJhY2suYW50dXpoaS5jb20=";
    public static final String UPDATE_HOST = "aHR0cHM6Ly9hcHAtdmVyc2lvbi5hbnR1emhpLmNvbQ==";
    public static final String UPDATE_HOST_TEST = "aHR0cDovL2FwcC11cGRhdGUtdGVzdC5hbnR1emhpLmNvbQ==";
    public static final String SAFE_BROWSER_REQUEST_URL = "aHR0cHM6Ly9zYWZlLWJyb3dzZXIuYW50dXpoaS5jb20vdjQvdGhyZWF0TWF0Y2hlczpmaW5k";
    public static final String HOST_DEV_TEST = "aHR0cHM6Ly9icm93c2VyLXRlc3QuYW50dXpoaS5jb20=";
    public final static String ANALYTICS_URL_TEST = "http://pine-test.app-one.example/songshu/v1/track";
    public final static String ANALYTICS_URL_CHINA = "http://pine.app-one.example/songshu/v1/track";
    public final static String ANALYTICS_URL_OVERSEA = "http://pine.app-two.example/songshu/v1/track";
    public static final String HOST_OVERSEA = "aHR0cHM6Ly9icm93c2VyLXRlc3QuYW50dXpoaS5jb20=";

    /**
     * The device id is appended once at class initialization, so this URL stays fixed for the life
     * of the process.
     */
    public static final String SOGOU_URL = "https://ts.epro.sogou.com/query?pid=SOGOU_PID_PLACEHOLDER&num=50&length=32&devicetype=0&deviceid=" + DeviceInfo2.getDeviceId();
    /**
     * Dev test takes precedence: with both flags true, the dev-test host is chosen, and only when
     * both are false is the China host used. The flags are declared above, so they are already set
     * when this initializer runs.
     */
    public static final String HOST_MAIN = isDevTest ? HOST_DEV_TEST : isOversea ? HOST_OVERSEA : HOST_CHINA;

    public static final String TAG = "Urls";

    public static String getSogouUrl() {
        return toStubServer(SOGOU_URL);
    }

    public static String getDefaultHost() {
        // The host is decoded on every call and then possibly rewritten. Nothing is cached.
        return toStubServer(new String(Base64.decode(HOST_MAIN, Base64.DEFAULT)));
    }

    public static String getUpdateHost() {
        // The same dev-test flag that selects the main host also selects the update host.
        return toStubServer(new String(Base64.decode(isDevTest ? UPDATE_HOST_TEST : UPDATE_HOST, Base64.DEFAULT)));
    }

    public static String getFeedbackHost() {
        return toStubServer(new String(Base64.decode(FEEDBACK_HOST, Base64.DEFAULT)));
    }

    /**
     * The setting that points the app at the stand-in server (stubs/stub/server, see README): when
     * the system property stub.server holds its base URL (e.g. http://127.0.0.1:8642), url's scheme,
     * host and port are replaced by it. Without it, or for an empty url, url comes back unchanged.
     */
    public static String toStubServer(String url) {
        String stub = System.getProperty("stub.server");
        if (TextUtils.isEmpty(stub) || TextUtils.isEmpty(url)) return url;
        // HttpUrl.get throws IllegalArgumentException for a malformed property value or url. When
        // the property gives no port, port() returns the scheme's default port.
        HttpUrl server = HttpUrl.get(stub);
        // Only the scheme, host and port are replaced. The path, query and fragment of url are
        // kept, so fixed API paths still line up.
        return HttpUrl.get(url).newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }

    public static String getHttpsUrl(String iconUrl) {
        // replace changes every occurrence, not just the prefix, so a plain-http address embedded
        // in a query also becomes https. Null and empty input come back unchanged.
        if (!TextUtils.isEmpty(iconUrl) && iconUrl.contains("http://"))
            return iconUrl.replace("http://", "https://");
        return iconUrl;
    }
}
