/*
 * Describes one network request as plain fields: the HTTP method, request parameters, URL path,
 * whether authentication is needed, loading-indicator options, a callback name for after success,
 * and a timestamp. Each value is set and read through its own getter and setter. Nothing in this
 * class sends the request or checks the fields against each other.
 */
package com.pingan.eztpro.dto;

public class NetWork {

	private String httpMethod;
	private String htmlParam; // 请求参数
	private String urlPath;
	/**
	 * isAuth starts false, and the other booleans default to false too. A request therefore needs
	 * no auth and shows no loading indicator until a setter changes that.
	 */
	private boolean isAuth = false;
	private boolean isShowLoading;
	private String showLoadingText;
	private boolean showRefalse;
	private String requestCallback; // 请求，并在请求成功事后的动作

	private String timestamp;

	public boolean isShowLoading() {
		return isShowLoading;
	}

	public void setIsShowLoading(boolean isShowLoading) {
		this.isShowLoading = isShowLoading;
	}

	public String getShowLoadingText() {
		return showLoadingText;
	}

	public void setShowLoadingText(String showLoadingText) {
		this.showLoadingText = showLoadingText;
	}

	public boolean isShowRefalse() {
		return showRefalse;
	}

	public void setShowRefalse(boolean showRefalse) {
		this.showRefalse = showRefalse;
	}

	public String getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}

	public String getHtmlParam() {
		return htmlParam;
	}

	public void setHtmlParam(String htmlParam) {
		this.htmlParam = htmlParam;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	public boolean isAuth() {
		return isAuth;
	}

	public void setIsAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}

	public String getRequestCallback() {
		return requestCallback;
	}

	public void setRequestCallback(String requestCallback) {
		this.requestCallback = requestCallback;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
