package com.bc.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bc.mediation.sdk.ad.nativead.BcNativeAd;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 影视网站列表：分组（Result），每组包含若干网站（QuYing）
 */
public class QuYingResp extends CommonResponse<List<QuYingResp.Result>> {

    /**
     * One group of video sites. QuYingAdapter inserts {@code new Result()} as an ad slot and
     * recognises it by style -1, so style starts at -1 and only JSON sets a real style.
     */
    public static class Result {

        /**
         * 分组名称
         */
        @JSONField(name = "name")
        public String name;

        /**
         * 展示样式：0 小卡片，1 大卡片，2 网格，3 图标；-1 为广告位
         */
        @JSONField(name = "style")
        public int style = -1;

        /**
         * 分组内的网站
         */
        @JSONField(name = "list")
        public List<QuYing> list;

        /**
         * The ad shown in an ad slot; filled by the adapter. Transient, so the JSON parsers
         * skip it.
         */
        public transient BcNativeAd bcNativeAd;

        /**
         * One video site, keyed like SiteNavigationResp.SiteNavigation from the same server.
         */
        public static class QuYing {

            @JSONField(name = "name")
            public String name;

            @JSONField(name = "link_url")
            @SerializedName("link_url")
            public String linkUrl;

            @JSONField(name = "icon")
            @SerializedName("icon")
            public String iconUrl;
        }
    }
}
