/*
 * Holds one joke feed item for both fastjson and Gson: author, text, style, image and video lists,
 * like and favourite flags and counts, and an optional featured comment. ImageInfo and VideoInfo
 * are nested Serializable media records that JokeCommentResponse reuses for its own attachments.
 * As a MultiItemEntity, the item hands its style value straight to a multi-type list as its view
 * type. An ad field with no key annotation can carry a native ad object alongside the parsed data.
 */
package com.bc.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.bc.mediation.sdk.ad.nativead.BcNativeAd;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 段子数据实体
 * Retrofit parses with Gson, which ignores @JSONField, so each key is also given as @SerializedName.
 */

public class JokeListResponse extends CommonResponse<List<JokeListResponse>> implements MultiItemEntity {

    /**
     * View types that match the style key: a server style of 1, 2 or 3 selects the video, image or
     * text layout directly. TYPE_AD is 4, a value outside the three styles the style field's
     * comment lists.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_PLAIN_TEXT = 3;
    public static final int TYPE_AD = 4;

    /**
     * 主键id
     */
    @JSONField(name = "pid")
    @SerializedName("pid")
    public long id;

    /**
     * 头像
     */
    @JSONField(name = "profile_photo")
    @SerializedName("profile_photo")
    public String userIconUrl;

    /**
     * 用户名
     */
    @JSONField(name = "user_name")
    @SerializedName("user_name")
    public String userName;

    /**
     * 段子文本内容
     */
    @JSONField(name = "content")
    @SerializedName("content")
    public String content;

    /**
     * 段子类型：1视频 2图片 3文本
     */
    @JSONField(name = "style")
    @SerializedName("style")
    public int jokeType;

    /**
     * 段子图片列表
     */
    @JSONField(name = "images")
    @SerializedName("images")
    public List<ImageInfo> picUrlList;

    /**
     * 段子视频列表
     */
    @JSONField(name = "videos")
    @SerializedName("videos")
    public List<VideoInfo> videoInfoList;

    /**
     * 是否喜欢（是否点赞）
     */
    @JSONField(name = "has_praised")
    @SerializedName("has_praised")
    public boolean hasLiked;

    /**
     * 是否收藏
     */
    @JSONField(name = "has_favorited")
    @SerializedName("has_favorited")
    public boolean hasCollected;

    /**
     * 喜欢（点赞）段子总数
     */
    @JSONField(name = "likes_count")
    @SerializedName("likes_count")
    public int likeCount;

    /**
     * 评论数量
     */
    @JSONField(name = "reviews_count")
    @SerializedName("reviews_count")
    public int commentCount;

    /**
     * 评论内容
     */
    @JSONField(name = "comment")
    @SerializedName("comment")
    public JokeCommentResponse commentInfo;

    /**
     * Has no key annotation and is not printed by toString.
     */
    public BcNativeAd ad;

    @Override
    public int getItemType() {
        return jokeType;
    }

    @Override
    public String toString() {
        // Omits id, the video list, both flags and ad; commentInfo is printed through
        // JokeCommentResponse.toString.
        return "JokeListResponse{" +
                "userIconUrl='" + userIconUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", content='" + content + '\'' +
                ", jokeType=" + jokeType +
                ", picUrlList=" + picUrlList +
                ", likeCount=" + likeCount +
                ", commentCount=" + commentCount +
                ", commentInfo=" + commentInfo +
                '}';
    }

    /**
     * 图片信息类
     */
    public static class ImageInfo implements Serializable {

        /**
         * 图片大小
         */
        @JSONField(name = "size")
        @SerializedName("size")
        public String size;

        /**
         * 图片链接
         */
        @JSONField(name = "url")
        @SerializedName("url")
        public String url;

        /**
         * 图片缩略图链接
         */
        @JSONField(name = "thumb")
        @SerializedName("thumb")
        public String thumb;

        /**
         * Empty constructor for the JSON parsers, which fill the fields by key after construction.
         */
        public ImageInfo() {
        }

        /**
         * Leaves size null.
         */
        public ImageInfo(String url, String thumb) {
            this.url = url;
            this.thumb = thumb;
        }

        /**
         * Same as the two-argument form, but also records size.
         */
        public ImageInfo(String url, String thumb, String size) {
            this.thumb = thumb;
            this.size = size;
            this.url = url;
        }
    }

    /**
     * One video attachment; size and time are kept as the unparsed strings the server sends.
     */
    public static class VideoInfo implements Serializable {

        /**
         * A fixed serialVersionUID keeps serialized instances readable after compatible field
         * changes. ImageInfo declares none, so its UID is computed from the class shape.
         */
        public static final long serialVersionUID = -8411065988149923654L;

        /**
         * 视频大小
         */
        @JSONField(name = "size")
        @SerializedName("size")
        public String size;

        /**
         * 视频链接
         */
        @JSONField(name = "url")
        @SerializedName("url")
        public String videoUrl;

        /**
         * 视频时长
         */
        @JSONField(name = "time")
        @SerializedName("time")
        public String videoDuration;

        /**
         * 视频封面图链接
         */
        @JSONField(name = "thumb")
        @SerializedName("thumb")
        public String thumbnailUrl;

        @Override
        public String toString() {
            // Leaves out size.
            return "VideoInfo{" +
                    "videoUrl='" + videoUrl + '\'' +
                    ", videoDuration='" + videoDuration + '\'' +
                    ", thumbnailUrl='" + thumbnailUrl + '\'' +
                    '}';
        }
    }

}
