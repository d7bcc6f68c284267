/*
 * Flat set of string fields about a downloadable ad item and its identifiers, plus a list of
 * TrackEvent entries.
 */
package com.hs.feed.model.response;

import java.util.List;

public class DetailDownResp {
    public String adTitile;
    public String downUrl;
    public String pakcageName;
    public String adSource;
    public String downFileName;
    public String downSize;
    public String adId;
    public String exp_ids;
    public String reqid;
    public String itemid;
    public String requestId;
    public String bid;
    public String callerId;
    public String articleId;

    public List<TrackEvent> trackEvent;
}
