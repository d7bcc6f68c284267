package com.bc.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索热词. The same HotWords entries also come as a bare JSON array from the Sogou list, which
 * callers parse with fastjson.
 */
public class HotWordsResp extends CommonResponse<List<HotWordsResp.HotWords>> {

    /**
     * One hot word. Retrofit parses with Gson, which ignores @JSONField, so each key is also given
     * to Gson.
     */
    public static class HotWords {

        /**
         * 热词文本
         */
        @JSONField(name = "key_words")
        @SerializedName("key_words")
        public String keyWords;

        /**
         * 热词链接；为空时按搜索引擎搜索热词
         */
        @JSONField(name = "link_url")
        @SerializedName("link_url")
        public String linkUrl;
    }
}
