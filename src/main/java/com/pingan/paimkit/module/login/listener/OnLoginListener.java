/*
 * Internal login outcome: success passes the credentials together with the server's version
 * numbers, and failure passes a LoginErrorBean.
 */
package com.pingan.paimkit.module.login.listener;

import com.pingan.paimkit.module.datasysnc.bean.SyncBean;
import com.pingan.paimkit.module.login.bean.LoginErrorBean;
import com.pingan.paimkit.module.login.bean.LoginInfoBean;

/**
 * 登录请求的处理结果（LoginProcessing 给 PMLoginManager）
 */
public interface OnLoginListener {

	void onLoginSuccess(LoginInfoBean userInfo, SyncBean syncBean);

	void onLoginError(LoginErrorBean errorBean);
}
