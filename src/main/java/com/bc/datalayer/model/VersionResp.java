package com.bc.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * 版本检测结果，UpdateDialog 据此显示更新提示
 */
public class VersionResp extends CommonResponse<VersionResp.Result> {

    /**
     * The newest version. Retrofit parses with Gson, which ignores @JSONField, so each key is
     * also given to Gson.
     */
    public static class Result {

        /**
         * 版本名称
         */
        @JSONField(name = "version_name")
        @SerializedName("version_name")
        public String versionName;

        /**
         * 更新说明
         */
        @JSONField(name = "description")
        public String description;

        /**
         * 是否强制更新
         */
        @JSONField(name = "is_force")
        @SerializedName("is_force")
        public boolean isForce;

        /**
         * 安装包下载地址
         */
        @JSONField(name = "download_url")
        @SerializedName("download_url")
        public String downloadUrl;
    }
}
