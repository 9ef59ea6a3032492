/*
 * Immutable pair set in the constructor: userName is the text to show, and loginName is the
 * account identifier.
 */
package com.pingan.eztpro.dto.orgscreen;

/**
 * 机构成员：显示名称和登录名（UM 号）。
 */
public class UserDto{

	private String userName;
	private String loginName;

	public UserDto(String userName, String loginName) {
		this.userName = userName;
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public String getLoginName() {
		return loginName;
	}
}
