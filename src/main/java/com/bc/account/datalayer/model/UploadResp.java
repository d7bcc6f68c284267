package com.bc.account.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Avatar upload result; data.logourl is the new photo URL.
 */
public class UploadResp extends CommonResp<UploadResp.Data> {

    public static class Data implements JSONBean {

        @JSONField(name = "logourl")
        public String logourl;
    }
}
