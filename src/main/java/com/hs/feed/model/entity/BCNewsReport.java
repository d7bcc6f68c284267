/*
 * LitePal-persisted report record for a news item or ad. It holds request and item ids, channel
 * code, bid, ad id, app credentials and four report flags.
 */
package com.hs.feed.model.entity;

import org.litepal.crud.LitePalSupport;

public class BCNewsReport extends LitePalSupport {

    /**
     * bid : external
     * adid : 2
     * appkey : ttt
     * appId : ttt
     */

    public String req_id;
    public String item_id;
    public String channelCode;
    public String bid;
    public String adid;
    public String appkey;
    public String appId;


    /**
     * All four flags start false and are set only through the full constructor or direct writes.
     */
    public boolean is_validreport = false;
    public boolean is_notvalidreport = false;
    public boolean is_click = false;
    public boolean is_g_validreport = false;

    /**
     * No-argument constructor for LitePal, which creates instances this way when it reads rows.
     */
    public BCNewsReport(){}

    /**
     * Takes appId before appKey, and stores appKey in the field spelled appkey.
     */
    public BCNewsReport(String req_id,String item_id,String channelCode,String bid, String adid, String appId, String appKey, boolean is_validreport,boolean is_notvalidreport,boolean is_click,boolean is_g_validreport) {
        this.bid = bid;
        this.adid = adid;
        this.appId = appId;
        this.appkey = appKey;
        this.req_id = req_id;
        this.item_id = item_id;
        this.channelCode = channelCode;
        this.is_validreport  = is_validreport;
        this.is_notvalidreport  = is_notvalidreport;
        this.is_click  = is_click;
        this.is_g_validreport  = is_g_validreport;
    }

    @Override
    public String toString() {
        // Prints all eleven fields, with string values in single quotes.
        return "BCNewsReport{" +
                "req_id='" + req_id + '\'' +
                ", item_id='" + item_id + '\'' +
                ", channelCode='" + channelCode + '\'' +
                ", bid='" + bid + '\'' +
                ", adid='" + adid + '\'' +
                ", appkey='" + appkey + '\'' +
                ", appId='" + appId + '\'' +
                ", is_validreport=" + is_validreport +
                ", is_notvalidreport=" + is_notvalidreport +
                ", is_click=" + is_click +
                ", is_g_validreport=" + is_g_validreport +
                '}';
    }



}
