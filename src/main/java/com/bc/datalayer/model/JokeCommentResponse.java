/*
 * Holds one comment on a joke, bound to the server's keys for both fastjson and Gson, and acts as
 * a row of a multi-type list through MultiItemEntity. Author, text, images, videos and publish
 * time come from re_-prefixed keys, and humor nests the owning joke as a JokeListResponse. The
 * view type is not read from any declared key: getItemType returns commentType, which starts as
 * TYPE_DETAILS_COMMENT.
 */
package com.bc.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 评论（跟帖）实体
 * Retrofit parses with Gson, which ignores @JSONField, so each key is also given as @SerializedName.
 */
public class JokeCommentResponse extends CommonResponse<List<JokeCommentResponse>> implements MultiItemEntity {

	public static final long serialVersionUID = -5270269768321970172L;

	/**
	 * The view types getItemType can report for the details list: hot comment, plain comment, and
	 * comment ad.
	 */
	public static final int TYPE_DETAILS_HOT_REVIEW = 1;
	public static final int TYPE_DETAILS_COMMENT = 2;
	public static final int TYPE_DETAILS_COMMENT_AD = 3;

	/**
	 * 主键id
	 */
	@JSONField(name = "pid")
	@SerializedName("pid")
	public long id;

	/**
	 * 如果是跟帖  cr_item_id存在
	 * 段子或者视频的id
	 */
	@JSONField(name = "cr_item_id")
	@SerializedName("cr_item_id")
	public long crItemId;

	/**
	 * 是否是神评论
	 */
	@JSONField(name = "is_hot")
	@SerializedName("is_hot")
	public boolean isHotComment;

	/**
	 * 头像
	 */
	@JSONField(name = "re_profile_photo")
	@SerializedName("re_profile_photo")
	public String userIconUrl;

	/**
	 * 用户名
	 */
	@JSONField(name = "re_user_name")
	@SerializedName("re_user_name")
	public String userName;

	/**
	 * 评论内容
	 */
	@JSONField(name = "re_content")
	@SerializedName("re_content")
	public String content;

	/**
	 * 图片数组
	 */
	@JSONField(name = "re_images")
	@SerializedName("re_images")
	public List<JokeListResponse.ImageInfo> picUrlList;

	/**
	 * 视频数组
	 */
	@JSONField(name = "re_videos")
	@SerializedName("re_videos")
	public List<JokeListResponse.VideoInfo> videoInfoList;

	/**
	 * 跟帖(评论)发表时间
	 */
	@JSONField(name = "re_publish_time")
	@SerializedName("re_publish_time")
	public String publishTime;

	/**
	 * 所属的段子
	 */
	@JSONField(name = "humor")
	@SerializedName("humor")
	public JokeListResponse joke;

	public int commentType = TYPE_DETAILS_COMMENT;

	@Override
	public int getItemType() {
		return commentType;
	}

	@Override
	public String toString() {
		// Prints only author, text and type. Leaving out the nested joke means
		// JokeListResponse.toString, which prints its comment, does not recurse back through it.
		return "JokeCommentResponse{" +
				"userName='" + userName + '\'' +
				", userIconUrl='" + userIconUrl + '\'' +
				", content='" + content + '\'' +
				", commentType=" + commentType +
				'}';
	}
}
