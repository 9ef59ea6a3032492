/*
 * Contract for the logged-in user's session data: identifiers, server names, the Android Context
 * and the default database helper.
 */
package com.pingan.paimkit.common.userdata;

import android.content.Context;

import com.pingan.paimkit.core.dbkit.DBHelper;

/**
 * 当前登录用户的数据：jid、用户名、服务器名称和数据库
 */
public interface ImData {

	String getJid();

	String getUsername();

	String getServerName();

	String getResource();

	String getPublicSpaceName();

	String getConferenceHost();

	Context getContext();

	DBHelper getDefaultDbHelper();
}
