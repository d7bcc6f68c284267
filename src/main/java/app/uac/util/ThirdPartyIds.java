package app.uac.util;

/**
 * Third-party sign-in ids and the policy page addresses. The lower-case fields are filled by
 * UacClient.init from the manifest and resources; the constants are the ids sent with a
 * third-party login (placeholders).
 */
public class ThirdPartyIds {
    public static final String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";

    public static String wxAppId = "";
    public static String qqAppId = "";
    public static String wbAppId = "";
    public static String agreementUrl = "";
    public static String privacyUrl = "";
}
