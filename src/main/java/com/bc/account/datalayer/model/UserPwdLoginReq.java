package com.bc.account.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Account-and-password login request. Guess: the keys follow UpdateInfoReq ("req", "dev").
 */
public class UserPwdLoginReq implements JSONBean {

    @JSONField(name = "req")
    public LoginReq2.Data req;

    @JSONField(name = "dev")
    public DeviceInfo deviceInfo;

    public UserPwdLoginReq(LoginReq2.Data req, DeviceInfo deviceInfo) {
        this.req = req;
        this.deviceInfo = deviceInfo;
    }
}
