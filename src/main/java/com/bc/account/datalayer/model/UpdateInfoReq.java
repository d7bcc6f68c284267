/*
 * Request body for a profile update. Under "dev" it carries freshly collected device info. Under
 * "req" it carries the new nickname plus the photo URL already stored in preferences, so the
 * current photo is sent back unchanged.
 */
package com.bc.account.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bc.account.datalayer.prefs.AccountPreferenceHelper;

public class UpdateInfoReq implements JSONBean {

    @JSONField(name = "dev")
    public final DeviceInfo deviceInfo = new DeviceInfo();

    @JSONField(name = "req")
    public final Req req = new Req();

    public UpdateInfoReq(String displayName) {
        req.displayName = displayName;
        req.logourl = AccountPreferenceHelper.getPhotoUrl();
    }

    public static class Req extends CommonReq {

        @JSONField(name = "nickname")
        public String displayName;

        @JSONField(name = "logourl")
        public String logourl;
    }
}
