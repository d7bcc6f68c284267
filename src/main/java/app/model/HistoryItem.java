package app.model;

/**
 * One entry of a history or suggestion list: its title, its url, its kind (a number the lists
 * tell their rows apart by: 6 a stored search, 7 a typed word, 9/10 a typed address or search
 * from the input store, 11 an address-like word, 8 a promoted entry), its time, the extra text
 * a search carries (the words searched for) and, for promoted entries, their source type
 * ("softbox", "novel_free", "video"). It is the one HistoryItem of the app; the imports
 * app.browser.core.history, core.model and app.browser.history.HistoryItem point here.
 */
public class HistoryItem {
    public String title;
    public String url;
    public int type;
    public long time;
    public String extra;
    public String sourceType;

    public HistoryItem() {
    }

    public HistoryItem(String title, String url, int type, long time) {
        this.title = title;
        this.url = url;
        this.type = type;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getSourceType() {
        return sourceType;
    }
}
