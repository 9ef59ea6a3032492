/*
 * Keeps process-wide state in one lazily built singleton: the application context, and an HTTP
 * cookie string. resetHttpCookie rebuilds that cookie from the username and login session
 * currently held by the client config. The cookie is refreshed only when that method is called, so
 * callers must invoke it after those values change.
 */
package com.pingan.core.im;

import android.content.Context;

import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.LoginSession;

/**
 * 进程全局信息：应用上下文和http请求携带的cookie
 */
public class AppGlobal {

	private static AppGlobal instance;

	private Context applicationContext;

	private String httpCookie = "";

	private AppGlobal() {
	}

	public static synchronized AppGlobal getInstance() {
		if (instance == null) {
			instance = new AppGlobal();
		}
		return instance;
	}

	public void setApplicationContext(Context context) {
		// Stores the application context rather than the given one, so holding it in a static
		// singleton does not keep an activity alive.
		applicationContext = context == null ? null : context.getApplicationContext();
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * 按当前用户和loginsession重新生成http cookie
	 */
	public synchronized void resetHttpCookie() {
		StringBuilder cookie = new StringBuilder();
		String username = IMClientConfig.getInstance().getUsername();
		if (username != null) {
			cookie.append("username=").append(username);
		}
		LoginSession session = IMClientConfig.getInstance().getLoginSession();
		if (session != null && session.getValue() != null) {
			// The separator goes only between two parts. With username alice and session s1 the
			// cookie is "username=alice; loginsession=s1". With no username it is just
			// "loginsession=s1", and with neither it is empty.
			if (cookie.length() > 0) {
				cookie.append("; ");
			}
			cookie.append("loginsession=").append(session.getValue());
		}
		httpCookie = cookie.toString();
	}

	public synchronized String getHttpCookie() {
		return httpCookie;
	}
}
