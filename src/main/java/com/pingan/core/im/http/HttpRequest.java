/*
 * Base for every request. It holds the URL, method, headers, the Handler and listener for
 * callbacks, data attached by the caller, and the login session set at send time. The fields are
 * mutable and unsynchronized, and the connector reads them from a pool thread.
 */
package com.pingan.core.im.http;

import android.os.Handler;

import com.pingan.core.im.client.app.LoginSession;
import com.pingan.core.im.http.listener.HttpSimpleListener;

import java.util.HashMap;

/**
 * http请求基类：地址、方法、请求头、回调和附带数据
 */
public abstract class HttpRequest {

	private String url;
	private String method;
	private HashMap<String, Object> headers;
	private Handler handler;
	private HttpSimpleListener httpListener;
	private Object data;
	private LoginSession loginSession;

	protected HttpRequest(String url, String method) {
		this.url = url;
		this.method = method;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public HashMap<String, Object> getHeaders() {
		return headers;
	}

	public void setHeaders(HashMap<String, Object> headers) {
		this.headers = headers;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 回调在此Handler的线程执行；为null时在请求线程回调
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public HttpSimpleListener getHttpListener() {
		return httpListener;
	}

	public void setHttpListener(HttpSimpleListener httpListener) {
		this.httpListener = httpListener;
	}

	/**
	 * 调用方附带的数据，回调时从请求中取回
	 */
	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * 本次请求发出时使用的loginsession
	 */
	public LoginSession getLoginSession() {
		return loginSession;
	}

	/**
	 * Package-private, so only the connector sets it, before each attempt. A resent request
	 * therefore reports the renewed session.
	 */
	void setLoginSession(LoginSession loginSession) {
		this.loginSession = loginSession;
	}
}
