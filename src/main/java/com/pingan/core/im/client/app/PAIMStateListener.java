/*
 * Callback for connection state changes, reported as a type and a numeric code, with nested
 * constant holders naming those values. Each getMessage maps a known constant to a short label.
 * Any other number gets a fallback prefix followed by the raw number, e.g. type 7 gives the
 * unknown-state label plus 7.
 */
package com.pingan.core.im.client.app;

/**
 * IM 服务连接状态监听
 */
public interface PAIMStateListener {

	void onIMServiceStateChange(int type, int code);

	/**
	 * 状态类型
	 */
	class StateType {
		/** 有新的推送数据包 */
		public static final int PACKET_PUSH = 6;
		/** 授权（accesstoken）登录结果，消息为JSON */
		public static final int LOGIN_ACCESSTOKEN = 9;
		/** 长连接失败 */
		public static final int CONNECT_FAIL = 10;
		/** 长连接成功 */
		public static final int CONNECTED = 11;
		/** 长连接断开 */
		public static final int DISCONNECTED = 12;
		/** 开始同步离线消息 */
		public static final int SYNC_OFFLINE = 13;

		public static String getMessage(int type) {
			switch (type) {
			case PACKET_PUSH:
				return "有推送数据包";
			case LOGIN_ACCESSTOKEN:
				return "授权登录结果";
			case CONNECT_FAIL:
				return "长连接失败";
			case CONNECTED:
				return "长连接成功";
			case DISCONNECTED:
				return "长连接断开";
			case SYNC_OFFLINE:
				return "同步离线消息";
			default:
				return "未知状态" + type;
			}
		}
	}

	/**
	 * 状态码
	 */
	class StateCode {
		/**
		 * Codes follow the HTTP numbers 200, 401 and 500.
		 */
		public static final int SUCCESS = 200;
		public static final int AUTH_FAIL = 401;
		public static final int NETWORK_ERROR = 500;

		public static String getMessage(int code) {
			switch (code) {
			case SUCCESS:
				return "成功";
			case AUTH_FAIL:
				return "授权失败";
			case NETWORK_ERROR:
				return "网络错误";
			default:
				return "未知状态码" + code;
			}
		}
	}
}
