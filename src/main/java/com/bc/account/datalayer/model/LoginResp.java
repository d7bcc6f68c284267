package com.bc.account.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Login result; its Data (uid, token, expiry) is what AccountPreferenceHelper stores and what
 * signed-in requests send back.
 */
public class LoginResp extends CommonResp<LoginResp.Data> {

    public static class Data implements JSONBean {

        @JSONField(name = "uid")
        public String uid;

        @JSONField(name = "token")
        public String token;

        /**
         * Expiry as epoch milliseconds (see AccountPreferenceHelper.isExpired).
         */
        @JSONField(name = "expirein")
        public String expirein;

        @JSONField(name = "account")
        public String account;

        public String getAccount() {
            return account;
        }

        public String getExpirein() {
            return expirein;
        }

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }
    }
}
