/*
 * Boots the IM SDK from an application's onCreate. In every process it loads config, sets up
 * logging from config keys and initialises the HTTP layer. Only when the caller marks this as the
 * chosen process does it start the connection module, the token manager and the chat, contact,
 * conversation and data-sync manager singletons. Logging settings are read from PAConfig after it
 * is initialised and written straight into PALog's static fields.
 */
package com.pingan.paimkit;

import android.content.Context;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.util.ApplicationUtil;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.contact.manager.PMContactManager;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;
import com.pingan.paimkit.module.datasysnc.manager.DataSyncManager;

/**
 * im sdk信息版本类
 */
public class PAIMKitInfo {

	public static final boolean IS_DEBUG = false;

	public static final String PAIMKIT_NAME = "PAIMKIT";

	public static final String PAIMKIT_VISION = "1.0.2";
	
	public static final int PAIMKIT_VISION_CODE = 100;

	public static boolean isDebug() {
		return false;
	}
	
	/**
	 * 说明：im通信的初始化函数，在application的onCreate方法中调用；
	 * 		只有在指定的进程中才初始化通信服务。
	 * @param appPackageName 应用包名，用于默认的日志目录
	 * @param context 系统上下文
	 * @param isCurrentAppProcess 是否是在指定的进程中开启通信
	 */
	public static void initPAIMKit(String appPackageName, Context context, boolean isCurrentAppProcess) {
		
		// PAConfig is initialised first because initLogConfig and the later steps read their
		// settings from it.
		PAConfig.init(context);
		PALog.initLog(context);
		
		initLogConfig(appPackageName);
		
		HttpConnector.init(context);
		
		// Passing false leaves the process with config, logging and HTTP only, and no connection
		// or manager singleton is created.
		if (isCurrentAppProcess) { // 判断当前是否为指定进程，只在指定进程中boot 通信（服务）

			initBySdk(context);
			
			// These getters are called only so that each manager singleton gets created; their
			// results are discarded.
			PMChatBaseManager.getInstace();
			PMContactManager.getInstance();
			PMConversationManager.getInstance();
			DataSyncManager.getInstace(); // 初始化DataSyncManager
		}
	}
	
	/**
	 * 通过sdk来加载 im 通信的
	 * 
	 * @param context
	 */
	private static void initBySdk(Context context) {

		// With the constants above this is "PAIMKIT_1.0.2", which ApplicationUtil receives as the
		// version name.
		String versionName = PAIMKIT_NAME + "_" + PAIMKIT_VISION;
		ApplicationUtil.init(context, versionName);

		// 初始化 connect 模块
		PAConnectManager.getInstace().init(context);

		PATokenManager.init(context);
	}

	/**
	 * this function is used for initing the com.pingan.core.im.log module
	 * parameters.
	 */
	private static void initLogConfig(String appPackageName) {

		// Any of these may be null when the key is absent, and every comparison below puts the
		// literal first, so a null value takes the else branch instead of throwing.
		String LOG_DEBUG = PAConfig.getConfig("LOG_DEBUG");
		String LOG_LEVEL = PAConfig.getConfig("LOG_LEVEL");
		String LOG_TAG = PAConfig.getConfig("LOG_TAG");
		String IS_SECURITY_LOG = PAConfig.getConfig("IS_SECURITY_LOG");
		String LOG_SAVE_LEVEL = PAConfig.getConfig("LOG_SAVE_LEVEL");
		String LOG_DIR = PAConfig.getConfig("LOG_DIR");
		String LOG_SAVE_MODE = PAConfig.getConfig("LOG_SAVE_MODE");
		String IS_LOG_POSITION = PAConfig.getConfig("IS_LOG_POSITION");

		if ("true".equalsIgnoreCase(LOG_DEBUG)) {
			PALog.IS_DEBUG = true;
		} else {
			PALog.IS_DEBUG = false;
		}

		// Maps v/d/i/w/e to 1 through 5 case-insensitively, so "W" gives 4, while any other or
		// missing value falls back to 1, the most verbose level.
		if ("v".equalsIgnoreCase(LOG_LEVEL)) {

			PALog.DEBUG_LEVEL = 1;

		} else if ("d".equalsIgnoreCase(LOG_LEVEL)) {

			PALog.DEBUG_LEVEL = 2;

		} else if ("i".equalsIgnoreCase(LOG_LEVEL)) {

			PALog.DEBUG_LEVEL = 3;

		} else if ("w".equalsIgnoreCase(LOG_LEVEL)) {

			PALog.DEBUG_LEVEL = 4;

		} else if ("e".equalsIgnoreCase(LOG_LEVEL)) {

			PALog.DEBUG_LEVEL = 5;

		} else {

			PALog.DEBUG_LEVEL = 1;
		}

		// A blank tag such as "  " is treated like a missing one and stored as null.
		if (null != LOG_TAG && !"".equalsIgnoreCase(LOG_TAG.trim())) {
			PALog.LOG_TAG = LOG_TAG;
		} else {
			PALog.LOG_TAG = null;
		}

		// One key drives two switches: secure logging, and whether PAIMApi catches exceptions
		// while processing packets.
		if ("true".equalsIgnoreCase(IS_SECURITY_LOG)) {

			PALog.IS_SECURITY_LOG = true;
			PAIMApi.setIS_CATCH_PROCESS_PACKET_EXCEPTION(true);

		} else {

			PALog.IS_SECURITY_LOG = false;
			PAIMApi.setIS_CATCH_PROCESS_PACKET_EXCEPTION(false);
		}

		// Uses the same letter mapping as the display level, but an unknown or missing value gives
		// 0 rather than 1.
		if ("v".equalsIgnoreCase(LOG_SAVE_LEVEL)) {

			PALog.setLogSaveLevel(1);

		} else if ("d".equalsIgnoreCase(LOG_SAVE_LEVEL)) {

			PALog.setLogSaveLevel(2);

		} else if ("i".equalsIgnoreCase(LOG_SAVE_LEVEL)) {

			PALog.setLogSaveLevel(3);

		} else if ("w".equalsIgnoreCase(LOG_SAVE_LEVEL)) {

			PALog.setLogSaveLevel(4);

		} else if ("e".equalsIgnoreCase(LOG_SAVE_LEVEL)) {

			PALog.setLogSaveLevel(5);

		} else {

			PALog.setLogSaveLevel(0);
		}

		// Without a configured directory the log folder is named after the package, so "a.b"
		// becomes "a.b_log".
		if (null != LOG_DIR && !"".equalsIgnoreCase(LOG_DIR.trim())) {
			PALog.LOG_DIR = LOG_DIR;
		} else {
			PALog.LOG_DIR = appPackageName + "_log";
		}

		// The value is trimmed before comparison, so " Day " selects mode 2, and anything else,
		// including null, selects mode 1.
		if (null != LOG_SAVE_MODE && "day".equalsIgnoreCase(LOG_SAVE_MODE.trim())) {

			PALog.SAVE_MODE = 2;
			
		} else {
			PALog.SAVE_MODE = 1;
		}
		
		if("true".equalsIgnoreCase(IS_LOG_POSITION)){
			PALog.IS_LOG_POSITION = true;
		}else{
			PALog.IS_LOG_POSITION = false;
		}
	}
}
