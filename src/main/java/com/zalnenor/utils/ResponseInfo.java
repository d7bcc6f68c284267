package com.zalnenor.utils;

/**
 * Holds an HTTP result code, body bytes and a message. Only code 200 counts as success, and the
 * getters return "" or an empty array instead of null.
 */
public class ResponseInfo {
    public int code;
    public byte[] result;
    public String msg;

    public ResponseInfo() {
    }

    public int code() {
        return this.code;
    }

    public String getMsg() {
        return null == this.msg ? "" : this.msg;
    }

    public boolean isSuccessful() {
        return this.code == 200;
    }

    public byte[] getResult() {
        return null == this.result ? new byte[0] : this.result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(byte[] result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // The body appears as the array's identity string, not its contents.
        return "ResponseInfo{code=" + this.code + ", result='" + this.result + '\'' + ", msg='" + this.msg + '\'' + '}';
    }
}
