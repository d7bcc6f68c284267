package com.bc.account.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * What a third-party (Facebook / Google) sign-in returned, sent to the account server to log in.
 * Guess: the JSON keys; the second uid is the provider's open id (the callers pass the uid twice).
 */
public class ThirdPartyResponse implements JSONBean {

    @JSONField(name = "appid")
    public String appid;

    @JSONField(name = "token")
    public String token;

    @JSONField(name = "nickname")
    public String nickname;

    @JSONField(name = "uid")
    public String uid;

    @JSONField(name = "email")
    public String email;

    @JSONField(name = "logourl")
    public String logourl;

    @JSONField(name = "openid")
    public String openid;

    @JSONField(name = "type")
    public String type;

    public ThirdPartyResponse(String appid, String token, String nickname, String uid, String email,
            String logourl, String openid, String type) {
        this.appid = appid;
        this.token = token;
        this.nickname = nickname;
        this.uid = uid;
        this.email = email;
        this.logourl = logourl;
        this.openid = openid;
        this.type = type;
    }
}
