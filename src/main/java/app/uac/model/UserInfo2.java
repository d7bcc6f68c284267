package app.uac.model;

/**
 * The signed-in user's profile: what UacClient.getUserInfo reads back from LocalStorage, and what
 * login listeners get in userMsg after a user-info reply. Written once for the three names the
 * callers import (app.uac.model, app.uac.sdk.model, lib.uac.core.model). userName, gender,
 * birthday and email are only read, into UserInfo by AccountSession and ThirdPartySignInManager;
 * nothing in the module fills them.
 */
public class UserInfo2 {
    public String uid;
    public String nickName;
    public String userName;
    public String headUrl;
    public String gender;
    public String birthday;
    public String email;
    public String phone;
    public String account;
    public String realName;
    public int userStatus;
    public int userType;
    public boolean isSignIn;
}
