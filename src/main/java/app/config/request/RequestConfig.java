package app.config.request;

public class RequestConfig {
    public String mode = MODE_MOBILE;
    public String urlMode = MODE_URLSAFE;
    public String clientName = CLIENT_ANDROID_BROWSER;
    public int connectTimeout = CONNECT_TIMEOUT_MS;
    public int readTimeout = READ_TIMEOUT_MS;
    /**
     * 30 * 1000 ms is 30 seconds. Both timeouts default to this and can be changed per instance.
     */
    public static final int CONNECT_TIMEOUT_MS = 30 * 1000;
    public static final int READ_TIMEOUT_MS = 30 * 1000;

    public static final String MODE_MOBILE = "mobile";
    public static final String MODE_URLSAFE = "urlsafe";
    public static final String CLIENT_ANDROID_BROWSER = "androidbrowser";
}
