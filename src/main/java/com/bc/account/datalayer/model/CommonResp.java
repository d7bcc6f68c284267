package com.bc.account.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Envelope of every account server response: code, msg and the payload data. Guess: code "0"
 * means success, as errno 0 does on the browser server.
 */
public class CommonResp<T> implements JSONBean {

    @JSONField(name = "code")
    public String code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "data")
    public T data;

    public boolean isSuccessful() {
        return "0".equals(code);
    }
}
