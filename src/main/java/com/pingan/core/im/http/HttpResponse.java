/*
 * Base response that pairs the originating request with a state code; subclasses add the payload.
 */
package com.pingan.core.im.http;

/**
 * http响应基类；状态码 0 成功，1 网络或服务器错误
 */
public class HttpResponse {

	public static final int STATE_SUCCESS = 0;
	public static final int STATE_ERROR = 1;

	private final HttpRequest httpRequest;
	private final int stateCode;

	public HttpResponse(HttpRequest httpRequest, int stateCode) {
		this.httpRequest = httpRequest;
		this.stateCode = stateCode;
	}

	public int getStateCode() {
		return stateCode;
	}

	public HttpRequest getHttpRequest() {
		return httpRequest;
	}

	@Override
	public String toString() {
		// Includes the request URL so that logged responses show which call they belong to.
		return getClass().getSimpleName() + " stateCode:" + stateCode + " url:" + httpRequest.getUrl();
	}
}
