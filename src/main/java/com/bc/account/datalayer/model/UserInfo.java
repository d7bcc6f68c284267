/*
 * Plain holder for a user signed in through a third party: the per-provider ids, nickname, phone,
 * avatar URL, email, token and two int flags. Other code reads it field by field, for example when
 * a third-party login request is built from it.
 */
package com.bc.account.datalayer.model;

public class UserInfo {
    public String userUid;//用户id
    public String userNickName;//昵称
    public String userPhoneNum;//手机号码
    public String userHeadUrl;//用户头像的url
    public String userWxId; // 微信id
    public String userWbId; // 微博id
    public String userQqId; // qq id
    public String fbAppId;//facebook账号
    public String googleAppId;//谷歌账号
    /**
     * -1 means the login type was not supplied; the no-arg and uid-only constructors leave it at
     * -1.
     */
    public int accType = -1;//登录方式
    /**
     * -1 likewise means unknown; any other value is whatever the full constructor was given.
     */
    public int hasPwd = -1;//是否已设置密码
    public String email;
    public String token;

    public UserInfo() {
    }

    public UserInfo(String userUid) {
        this.userUid = userUid;
    }

    /**
     * Sets all thirteen fields in declaration order; the two ints passed here replace the -1
     * defaults.
     */
    public UserInfo(String userUid, String userNickName, String userPhoneNum, String userHeadUrl, String userWxId, String userWbId, String userQqId, String fbAppId, String googleAppId, int accType, int hasPwd, String email, String token) {
        this.userUid = userUid;
        this.userNickName = userNickName;
        this.userPhoneNum = userPhoneNum;
        this.userHeadUrl = userHeadUrl;
        this.userWxId = userWxId;
        this.userWbId = userWbId;
        this.userQqId = userQqId;
        this.fbAppId = fbAppId;
        this.googleAppId = googleAppId;
        this.accType = accType;
        this.hasPwd = hasPwd;
        this.email = email;
        this.token = token;
    }

    @Override
    public String toString() {
        // Prints every field in order; a token "abc" appears as token='***', and a null token
        // appears as token='null'.
        return "UserInfo{" +
                "userUid='" + userUid + '\'' +
                ", userNickName='" + userNickName + '\'' +
                ", userPhoneNum='" + userPhoneNum + '\'' +
                ", userHeadUrl='" + userHeadUrl + '\'' +
                ", userWxId='" + userWxId + '\'' +
                ", userWbId='" + userWbId + '\'' +
                ", userQqId='" + userQqId + '\'' +
                ", fbAppId='" + fbAppId + '\'' +
                ", googleAppId='" + googleAppId + '\'' +
                ", accType=" + accType +
                ", hasPwd=" + hasPwd +
                ", email='" + email + '\'' +
                // the token is masked so that it never ends up in logs
                ", token='" + (token == null ? null : "***") + '\'' +
                '}';
    }
}
