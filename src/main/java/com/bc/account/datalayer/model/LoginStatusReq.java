package com.bc.account.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Request for calls on the current session (logout): the stored login data and this device.
 * Guess: the keys follow UpdateInfoReq ("req", "dev").
 */
public class LoginStatusReq implements JSONBean {

    @JSONField(name = "req")
    public LoginResp.Data loginData;

    @JSONField(name = "dev")
    public DeviceInfo deviceInfo;

    public LoginStatusReq(LoginResp.Data loginData, DeviceInfo deviceInfo) {
        this.loginData = loginData;
        this.deviceInfo = deviceInfo;
    }
}
