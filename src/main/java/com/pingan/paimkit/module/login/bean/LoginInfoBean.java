/*
 * Login credentials that cannot be changed after construction: the constructor sets all five
 * values, and the getters only read them, for example when LoginProcessor starts the session.
 */
package com.pingan.paimkit.module.login.bean;

/**
 * 登录成功后服务器返回的凭证
 */
public class LoginInfoBean {

	private String username;// 用户名
	private String accesstoken;// 访问令牌
	private String loginsession;// 登录会话
	private String encryptkey;// 加密密钥
	/**
	 * A Boolean that may be null; LoginProcessor reads it with Boolean.TRUE.equals, so null counts
	 * as false.
	 */
	private Boolean pull;// 是否需要拉取离线消息

	public LoginInfoBean(String username, String accesstoken, String loginsession, String encryptkey, Boolean pull) {
		this.username = username;
		this.accesstoken = accesstoken;
		this.loginsession = loginsession;
		this.encryptkey = encryptkey;
		this.pull = pull;
	}

	public String getUsername() {
		return username;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public String getLoginsession() {
		return loginsession;
	}

	public String getEncryptkey() {
		return encryptkey;
	}

	public Boolean getPull() {
		return pull;
	}
}
