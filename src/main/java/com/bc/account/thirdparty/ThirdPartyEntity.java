/*
 * Pairs a drawable resource id with a sign-in type string, describing one third-party login
 * option; both fields are public and can also be changed through the setters.
 */
package com.bc.account.thirdparty;

import android.support.annotation.DrawableRes;

/**
 * @Description: entity for third party type
 */

public class ThirdPartyEntity {

	/**
	 * 相关类型图标
	 */
	public int imgId;

	/**
	 * 相关登录方式
	 */
	public String type;

	public ThirdPartyEntity(@DrawableRes int imgId, String type) {
		this.imgId = imgId;
		this.type = type;
	}

	public int getImgId() {
		return imgId;
	}

	public String getType() {
		return type;
	}

	public void setImgId(@DrawableRes int imgId) {
		this.imgId = imgId;
	}

	public void setType(String type) {
		this.type = type;
	}
}
