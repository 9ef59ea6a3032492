/*
 * Carries the result of a download: the request and state code kept by HttpResponse, plus the
 * local path the file was saved to.
 */
package com.pingan.core.im.http.download;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;

/**
 * 下载响应：保存到本地的文件路径
 */
public class HttpDownloadResponse extends HttpResponse {

	private final String filePath;

	public HttpDownloadResponse(HttpRequest request, int stateCode, String filePath) {
		super(request, stateCode);
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}
}
