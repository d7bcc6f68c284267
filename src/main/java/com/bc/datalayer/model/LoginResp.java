package com.bc.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * 登录结果：账户信息，由 AccountPreferenceHelper 保存
 */
public class LoginResp extends CommonResponse<LoginResp.AccountInfo> {

    /**
     * The logged-in account. AccountPreferenceHelper also builds one from its saved values.
     */
    public static class AccountInfo {

        /**
         * 用户 id
         */
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "token")
        public String token;

        /**
         * 昵称
         */
        @JSONField(name = "name")
        public String name;

        /**
         * 头像地址
         */
        @JSONField(name = "photo_url")
        @SerializedName("photo_url")
        public String photoUrl;
    }
}
