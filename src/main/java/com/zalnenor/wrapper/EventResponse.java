/*
 * Holds the result of handling an ad event as a tree, where each node keeps optional connect,
 * host, code, msg and body values in a map plus a list of child results. Nodes are assembled with
 * the Builder, which drops null values and null children. convertToString turns a node and all its
 * children into JSON text, and isConnect reports whether this node or any descendant is connected.
 */
package com.zalnenor.wrapper;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventResponse {

    public static final String KEY_CONNECT = "connect";
    public static final String KEY_HOST = "host";
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    public static final String KEY_BODY = "body";

    public static final String RESPONSE_LIST = "children";

    /**
     * Writes only the keys that are set. Each child is serialized to its own JSON string and added
     * to the array as a string, so children appear as quoted text rather than nested objects. Any
     * exception, such as one from a null response, is printed and the method returns null.
     */
    public static String convertToString(EventResponse response) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (response.hasConnect()) {
                jsonObject.put(KEY_CONNECT, response.getConnect());
            }
            if (response.getHost() != null) {
                jsonObject.put(KEY_HOST, response.getHost());
            }
            if (response.getCode() != null) {
                jsonObject.put(KEY_CODE, response.getCode());
            }
            if (response.getMsg() != null) {
                jsonObject.put(KEY_MSG, response.getMsg());
            }
            if (response.getBody() != null) {
                jsonObject.put(KEY_BODY, response.getBody());
            }
            if (!response.mChildren.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (EventResponse eventChildResponse : response.mChildren) {
                    // 递归
                    String str = convertToString(eventChildResponse);
                    jsonArray.add(str);
                }
                jsonObject.put(RESPONSE_LIST, jsonArray);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * These are the Builder's own map and list, not copies, so adding to the Builder after build()
     * also changes this response.
     */
    public Map<String, Object> mParams;
    public List<EventResponse> mChildren;

    private boolean getConnect() {
        Object value = mParams.get(KEY_CONNECT);
        // A missing key reads as false, which is why hasConnect is needed to tell an unset value
        // from an explicit false.
        return value != null && (boolean) value;
    }

    private boolean hasConnect() {
        Object value = mParams.get(KEY_CONNECT);
        return value != null;
    }

    public String getHost() {
        return (String) mParams.get(KEY_HOST);
    }

    public String getCode() {
        return (String) mParams.get(KEY_CODE);
    }

    public String getMsg() {
        return (String) mParams.get(KEY_MSG);
    }

    public String getBody() {
        return (String) mParams.get(KEY_BODY);
    }

    /**
     * 错误原因（JSON 字符串）
     */
    public String getReason() {
        return convertToString(this);
    }

    /**
     * Walks every child with no early exit. For example, a root with connect false and one child
     * with connect true returns true, and a node with no connect value and no children returns
     * false.
     */
    public boolean isConnect() {
        boolean connect = getConnect(); // 当前是否连通
        for (EventResponse eventResponse : mChildren) {
            connect |= eventResponse.isConnect(); // 检测下级是否连通
        }
        return connect;
    }

    @Override
    public String toString() {
        return convertToString(this);
    }

    private EventResponse(Builder builder) {
        this.mParams = builder.mParams;
        this.mChildren = builder.mChildren;
    }

    public static class Builder {
        public Map<String, Object> mParams;
        public List<EventResponse> mChildren;

        public Builder() {
            mParams = new HashMap<>();
            mChildren = new ArrayList<>();
        }

        /**
         * Stores only the host part of the URL. If the parsed URI has no host, the key stays unset
         * because putParam ignores null.
         */
        public Builder(String url) {
            this();
            host(Uri.parse(url).getHost());
        }

        public Builder add(EventResponse response) {
            if (response != null) {
                mChildren.add(response);
            }
            return this;
        }

        public Builder connect(boolean value) {
            putParam(KEY_CONNECT, value);
            return this;
        }

        public Builder host(String value) {
            putParam(KEY_HOST, value);
            return this;
        }

        public Builder url(String value) {
            host(Uri.parse(value).getHost());
            return this;
        }

        public Builder code(String value) {
            putParam(KEY_CODE, value);
            return this;
        }

        public Builder msg(String value) {
            putParam(KEY_MSG, value);
            return this;
        }

        public Builder body(String value) {
            putParam(KEY_BODY, value);
            return this;
        }

        public void putParam(String key, Object value) {
            // Null values and empty keys are ignored, so passing null never clears an earlier
            // value, while a repeated key overwrites it.
            if (!TextUtils.isEmpty(key) && value != null) {
                mParams.put(key, value);
            }
        }

        public EventResponse build() {
            return new EventResponse(this);
        }
    }
}
