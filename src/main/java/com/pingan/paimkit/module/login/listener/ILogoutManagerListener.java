/*
 * Logout counterpart of the login callbacks: success gets the user name, failure gets a
 * LoginErrorBean.
 */
package com.pingan.paimkit.module.login.listener;

import com.pingan.paimkit.module.login.bean.LoginErrorBean;

/**
 * 登出结果（给界面）
 */
public interface ILogoutManagerListener {

	void onLogoutSuccess(String userName);

	void onLogoutError(LoginErrorBean errorBean);
}
