/*
 * UI callbacks for a login attempt: success gets the user name, failure gets a LoginErrorBean.
 */
package com.pingan.paimkit.module.login.listener;

import com.pingan.paimkit.module.login.bean.LoginErrorBean;

/**
 * 登录结果（给界面）
 */
public interface ILoginManagerListener {

	void onLoginSuccess(String userName);

	void onLoginError(LoginErrorBean errorBean);
}
