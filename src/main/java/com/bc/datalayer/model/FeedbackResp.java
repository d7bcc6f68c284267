/*
 * Device registration response; its result holds the feedback service's user id, parsed by Gson or
 * fastjson under the key uid.
 */
package com.bc.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * 设备注册结果：反馈服务分配的用户 id，提交反馈时使用
 */
public class FeedbackResp extends CommonResponse<FeedbackResp.Result> {

    public static class Result {

        /**
         * 用户 id
         */
        @JSONField(name = "uid")
        @SerializedName("uid")
        public String uId;
    }
}
