package com.bc.account.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Third-party login request: the provider's answer and this device. Guess: the keys follow
 * UpdateInfoReq ("req", "dev").
 */
public class LoginReq implements JSONBean {

    @JSONField(name = "req")
    public ThirdPartyResponse req;

    @JSONField(name = "dev")
    public DeviceInfo deviceInfo;

    public LoginReq(ThirdPartyResponse req, DeviceInfo deviceInfo) {
        this.req = req;
        this.deviceInfo = deviceInfo;
    }
}
