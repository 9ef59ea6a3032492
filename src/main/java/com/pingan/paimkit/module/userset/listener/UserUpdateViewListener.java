/*
 * Single callback telling a view whether to refresh profile data.
 */
package com.pingan.paimkit.module.userset.listener;

/**
 * 个人信息变化后通知界面刷新
 */
public interface UserUpdateViewListener {

	void updataUser(boolean isNeedUpdate);
}
