/*
 * Data holder for a tip: type, target app package and name, open, web and download URLs, and
 * display duration, template and info.
 */
package com.hs.feed.model.entity;

public class TipEntity {

    public String type;
    public String package_name;

    public String app_name;
    public String open_url;
    public String web_url;
    public String download_url;
    public int display_duration;
    public String display_template;
    public String display_info;
}
