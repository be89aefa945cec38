/*
 * Shared account state held in App.userinfo. Its fields are public and also have accessors;
 * BindPhoneActivity reads userAccount directly. App.setInfoUser fills every field from a login
 * reply, and binding later updates the phone, binding flag and password.
 */
package com.game.gamerebate.entity;

/**
 * 用户信息
 */
public class UserInfo {
	public String memberid;
	public String userAccount;
	public String phonenumber;
	/**
	 * Set to "1" after a successful binding; otherwise it holds the server's isbinding value.
	 */
	public String isBind;
	public String userHeadface;
	/**
	 * After binding, this holds the MD5 of the new password, and BindPhoneActivity sends it as the
	 * current password on the next bind.
	 */
	public String password;
	public String username;
	public String userCoin;
	public String mobileregister;

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getIsBind() {
		return isBind;
	}

	public void setIsBind(String isBind) {
		this.isBind = isBind;
	}

	public String getUserHeadface() {
		return userHeadface;
	}

	public void setUserHeadface(String userHeadface) {
		this.userHeadface = userHeadface;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserCoin() {
		return userCoin;
	}

	public void setUserCoin(String userCoin) {
		this.userCoin = userCoin;
	}

	public void setMobileregister(String mobileregister) {
		this.mobileregister = mobileregister;
	}
}
