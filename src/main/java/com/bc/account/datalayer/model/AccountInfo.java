/*
 * Holds a signed-in account's profile, read from the JSON keys accountid, nickname, logourl and
 * phone, together with login data that is attached separately. Account, uid, token and expiry are
 * read from that login data, so those getters need setLoginData to have been called first.
 */
package com.bc.account.datalayer.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @Description: 账户信息
 */
public class AccountInfo implements JSONBean {

	public LoginResp.Data mLoginData;

	@JSONField(name = "accountid")
	public String accountId;

	@JSONField(name = "nickname")
	public String displayName;

	@JSONField(name = "logourl")
	public String photoUrl;

	@JSONField(name = "phone")
	public String phone;

	public AccountInfo() {
	}

	public void setLoginData(LoginResp.Data loginData) {
		this.mLoginData = loginData;
	}

	public String getAccount() {
		return mLoginData.getAccount();
	}

	public String getAccountId() {
		return accountId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getExpirein() {
		return mLoginData.getExpirein();
	}

	public String getPhone() {
		return phone;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getToken() {
		return mLoginData.getToken();
	}

	public String getUid() {
		return mLoginData.getUid();
	}
}
