/*
 * Holds the username, set once at construction, that HTTP request bodies share.
 */
package com.pingan.core.im.client.http;

/**
 * http接口请求体里的公共数据
 */
public class HttpData {

	private final String username;

	public HttpData(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
