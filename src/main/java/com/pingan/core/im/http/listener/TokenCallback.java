/*
 * Supplies per-request token headers for uploads and downloads, and builds a download URL from a
 * file name and size options.
 */
package com.pingan.core.im.http.listener;

import com.pingan.core.im.http.HttpRequest;

import java.util.HashMap;

/**
 * 文件上传下载的token提供者
 */
public interface TokenCallback {

	/**
	 * 请求需要携带的token头（jid、Token、Etc），取不到时为null
	 */
	HashMap<String, String> getToken(HttpRequest httpRequest);

	String getDownloadUrl(String fileName, int width, int height, int isCenterCrop);
}
