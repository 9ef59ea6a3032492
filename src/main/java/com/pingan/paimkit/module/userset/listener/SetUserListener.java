/*
 * Profile-edit callback: each result is tagged with the field that changed, or with ALL.
 */
package com.pingan.paimkit.module.userset.listener;

import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;

/**
 * 修改个人信息的结果
 */
public interface SetUserListener {

	/**
	 * 修改的信息类型
	 */
	enum UserSetType {
		NICK_NAME, REAL_NAME, MOBILE_PHONE, SEX, ALBUMURL, SIGNATURE, REGION, ALL
	}

	void onSetUserResult(UserSetType type, InfoUpdateResultBean resultBean);
}
