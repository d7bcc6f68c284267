package app.webview;

/**
 * The result of a web view hit test: the android.webkit.WebView.HitTestResult type and its extra
 * (link or image address). Callers may change both, e.g. to turn a hit into a selected-text one.
 */
public class HitTestInfo {
    public int type;
    public String extra;

    public HitTestInfo(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
