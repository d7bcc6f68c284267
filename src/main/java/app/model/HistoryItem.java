package app.model;

/**
 * One entry of a history or suggestion list: its title, its url, its kind (a number the lists
 * tell their rows apart by) and its time. So far only the members
 * that SearchHistoryDao uses; it is also imported as app.browser.core.history, core.model and
 * app.browser.history.HistoryItem, whose callers are to be pointed here.
 */
public class HistoryItem {
    public String title;
    public String url;
    public int type;
    public long time;

    public HistoryItem(String title, String url, int type, long time) {
        this.title = title;
        this.url = url;
        this.type = type;
        this.time = time;
    }
}
