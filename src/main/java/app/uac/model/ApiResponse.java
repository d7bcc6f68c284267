package app.uac.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One passport reply. code 0 is success and 20 an expired token; the other fields are read from
 * the JSON object under their own names (guess: the callers name no keys). A reply that is not
 * JSON becomes code -1.
 */
public class ApiResponse {
    public int code;
    public String msg;
    public String token;
    public long uid;
    public String avatarUrl;
    public String nickName;
    public String realName;
    public String phone;
    public String thirdInfo;
    public String password;
    public String official;
    public String account;
    public int userStatus;
    public int userType;
    public JSONArray devices;

    public ApiResponse parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            code = obj.optInt("code", -1);
            msg = obj.optString("msg");
            token = obj.optString("token");
            uid = obj.optLong("uid");
            avatarUrl = obj.optString("avatarUrl");
            nickName = obj.optString("nickName");
            realName = obj.optString("realName");
            phone = obj.optString("phone");
            thirdInfo = obj.optString("thirdInfo");
            password = obj.optString("password");
            official = obj.optString("official");
            account = obj.optString("account");
            userStatus = obj.optInt("userStatus");
            userType = obj.optInt("userType");
            devices = obj.optJSONArray("devices");
        } catch (Throwable t) {
            return error(-1, "parse error");
        }
        return this;
    }

    public ApiResponse error(int code, String msg) {
        this.code = code;
        this.msg = msg;
        return this;
    }
}
