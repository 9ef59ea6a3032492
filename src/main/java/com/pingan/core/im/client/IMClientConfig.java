/*
 * Process-wide singleton holding the client session: username, access token, login session,
 * encryption key and device id. It also holds server settings and the last connection state type.
 * initConfig reads server names and the long-connection host and port from PAConfig. It then fills
 * only the session fields that are still empty, taking them from the client database's current
 * user and from shared preferences, so values already set in memory win.
 */
package com.pingan.core.im.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.app.LoginSession;
import com.pingan.core.im.client.db.IMClientDBController;
import com.pingan.core.im.client.http.HttpData;
import com.pingan.core.im.server.socket.ConfigEditor;

/**
 * IM 客户端配置：当前用户、授权信息、服务器名称和连接状态
 */
public class IMClientConfig {

	private static IMClientConfig instance;

	private String username;
	private String accesstoken;
	private LoginSession loginSession;
	private String encryptkey;
	private String deviceId;
	private int imConnectState;

	private String serverName;
	private String conferenceHost;
	private String publicSpaceName;
	private String resource;
	/**
	 * Starts as a placeholder with null names and port 0 until initConfig replaces it, so callers
	 * before initialization see no host.
	 */
	private ConnectionConfig connectionConfig = new ConnectionConfig(null, null, 0);

	private IMClientConfig() {
	}

	public static synchronized IMClientConfig getInstance() {
		if (instance == null) {
			instance = new IMClientConfig();
		}
		return instance;
	}

	/**
	 * 从配置读取服务器信息，并恢复上次保存的登录用户和授权信息
	 */
	public void initConfig(Context context) {
		serverName = PAConfig.getConfig("SERVER_NAME");
		conferenceHost = PAConfig.getConfig("ConferenceHost");
		publicSpaceName = PAConfig.getConfig("PublicSpaceName");
		resource = PAConfig.getConfig("RESOURCE");
		int port = 0;
		try {
			// A missing or non-numeric port is swallowed and leaves port 0.
			port = Integer.parseInt(PAConfig.getConfig("SERVER_PORT"));
		} catch (Exception e) {
		}
		connectionConfig = new ConnectionConfig(serverName, PAConfig.getConfig("SERVER_HOST"), port);

		if (TextUtils.isEmpty(username)) {
			// Reading the current user opens the client database through its singleton, which
			// needs the application context already set in AppGlobal.
			username = IMClientDBController.getInstance().getIMClientConversationDao().getCurrentUser();
		}
		SharedPreferences sp = context.getSharedPreferences(ConfigEditor.PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (TextUtils.isEmpty(accesstoken)) {
			accesstoken = sp.getString(ConfigEditor.KEY_ACCESSTOKEN, null);
		}
		// A login session is rebuilt only when a non-empty value is stored; its create and update
		// times default to 0 if absent.
		if (loginSession == null && !TextUtils.isEmpty(sp.getString(ConfigEditor.KEY_LOGINSESSION, null))) {
			loginSession = new LoginSession(sp.getString(ConfigEditor.KEY_LOGINSESSION, null),
					sp.getLong(ConfigEditor.KEY_LOGINSESSION_CREATE_TIME, 0),
					sp.getLong(ConfigEditor.KEY_LOGINSESSION_UPDATE_TIME, 0));
		}
		if (TextUtils.isEmpty(encryptkey)) {
			encryptkey = sp.getString(ConfigEditor.KEY_ENCRYPTKEY, null);
		}
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	public LoginSession getLoginSession() {
		return loginSession;
	}

	public void setLoginsession(LoginSession loginSession) {
		this.loginSession = loginSession;
	}

	public String getEncryptkey() {
		return encryptkey;
	}

	public void setEncryptkey(String encryptkey) {
		this.encryptkey = encryptkey;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceid(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * 最近一次的连接状态类型，见 PAIMStateListener.StateType
	 */
	public int getIMConnectState() {
		return imConnectState;
	}

	public void setIMConnectState(int imConnectState) {
		this.imConnectState = imConnectState;
	}

	public String getServerName() {
		return serverName;
	}

	public String getConferenceHost() {
		return conferenceHost;
	}

	public String getPublicSpaceName() {
		return publicSpaceName;
	}

	public String getResource() {
		return resource;
	}

	/**
	 * http接口公共数据
	 */
	public HttpData getHttpData() {
		// Builds a fresh object on each call from the current username, so later username changes
		// are reflected.
		return new HttpData(username);
	}

	public ConnectionConfig getConnectionConfig() {
		return connectionConfig;
	}

	/**
	 * 长连接配置：服务名、主机和端口
	 */
	public static class ConnectionConfig {
		private final String serviceName;
		private final String host;
		private final int port;

		/**
		 * Immutable; initConfig replaces the whole instance rather than editing it.
		 */
		public ConnectionConfig(String serviceName, String host, int port) {
			this.serviceName = serviceName;
			this.host = host;
			this.port = port;
		}

		public String getServiceName() {
			return serviceName;
		}

		public String getHost() {
			return host;
		}

		public int getPort() {
			return port;
		}
	}
}
