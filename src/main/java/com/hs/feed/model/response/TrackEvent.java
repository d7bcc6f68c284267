/*
 * One tracking entry: a notify_url with its plat, event_type and url_type strings.
 */
package com.hs.feed.model.response;

public class TrackEvent {
    public String notify_url;
    public String plat;
    public String event_type;
    public String url_type;
}
