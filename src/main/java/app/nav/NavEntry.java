package app.nav;

/**
 * Holds one navigation site: a numeric id, a display name and a url.
 */
public class NavEntry {
    public int id;
    public String name;
    public String url;

    public NavEntry(int id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }
}
