package app.uac.model;

/**
 * The signed-in user's profile: what UacClient.getUserInfo reads back from LocalStorage, and what
 * login listeners get in userMsg after a user-info reply. Written once for the two names the
 * callers import (app.uac.model and app.uac.sdk.model). userName, gender, birthday and email are
 * read by AccountSession only; nothing in the module fills them.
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
