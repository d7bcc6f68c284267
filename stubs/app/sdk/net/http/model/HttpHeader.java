package app.sdk.net.http.model;

/**
 * Stand-in for the Pangle SDK's response header (name and value), as OkHttpStack builds it.
 */
public class HttpHeader {

    private final String mName;
    private final String mValue;

    public HttpHeader(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
