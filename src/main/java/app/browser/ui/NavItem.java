/*
 * Plain data holder for one navigation entry, with public fields only.
 */
package app.browser.ui;

public class NavItem {
    public int position;
    public String name;
    public String subtitle;
    public String iconUrl;
    public String url;
}
