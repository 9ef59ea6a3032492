/*
 * Download request fixed to GET. It carries the save directory, an optional token callback, and a
 * file name taken from the URL.
 */
package com.pingan.core.im.http.download;

import android.content.Context;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.listener.TokenCallback;

/**
 * 文件下载请求：GET 地址，保存到 saveDir 下，文件名取地址最后一段
 */
public class HttpDownloadRequest extends HttpRequest {

	private final String saveDir;
	private final TokenCallback tokenCallback;

	public HttpDownloadRequest(Context context, String url, String saveDir, TokenCallback tokenCallback) {
		super(url, "GET");
		// 没有指定目录时保存到应用缓存目录
		this.saveDir = saveDir != null ? saveDir : (context != null ? context.getCacheDir().getPath() : null);
		this.tokenCallback = tokenCallback;
	}

	/**
	 * 文件名（也是文件在存储中的key）
	 */
	public String getFileName() {
		String url = getUrl();
		if (url == null) {
			return null;
		}
		// The query is removed before the last segment is taken. For example, /a/b.png?x=1 gives
		// b.png, and a URL ending in / gives an empty name.
		int query = url.indexOf('?');
		if (query >= 0) {
			url = url.substring(0, query);
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 资源样式，原图下载没有样式
	 */
	public String getStyleName() {
		// Returns null in this class; a subclass can override it.
		return null;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public TokenCallback getTokenCallback() {
		return tokenCallback;
	}
}
