package com.bc.account.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bc.account.datalayer.api.Urls;
import com.bc.account.datalayer.prefs.AccountPreferenceHelper;

/**
 * Base of the "req" part of signed-in requests (UpdateInfoReq.Req). Guess: the callers name no
 * members, so it carries the app id and the stored uid and token, which the server needs to know
 * whose data to change.
 */
public class CommonReq implements JSONBean {

    @JSONField(name = "appid")
    public String appid = Urls.APPID;

    @JSONField(name = "uid")
    public String uid = AccountPreferenceHelper.getUid();

    @JSONField(name = "token")
    public String token = AccountPreferenceHelper.getToken();
}
