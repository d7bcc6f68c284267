package com.bc.account.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The account-and-password login data (UserPwdLoginReq sends it). Guess: the JSON keys, and that
 * Country's four values are code, name, phone prefix and English name ("IN", "India", "91",
 * "India").
 */
public class LoginReq2 {

    public static class Data implements JSONBean {

        @JSONField(name = "account")
        public String account;

        /** SHA-256 hex digest of the password. */
        @JSONField(name = "pwd")
        public String pwd;

        @JSONField(name = "appid")
        public String appid;

        @JSONField(name = "country")
        public Country country;

        public static class Country implements JSONBean {

            @JSONField(name = "code")
            public String code;

            @JSONField(name = "name")
            public String name;

            @JSONField(name = "phonecode")
            public String phoneCode;

            @JSONField(name = "enname")
            public String enName;

            public Country(String code, String name, String phoneCode, String enName) {
                this.code = code;
                this.name = name;
                this.phoneCode = phoneCode;
                this.enName = enName;
            }
        }
    }
}
