package com.pingan.core.im.http.upload;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;

/**
 * 上传响应：服务器返回的文件下载地址
 */
public class HttpUploadResponse extends HttpResponse {

	private final String downloadUrl;

	public HttpUploadResponse(HttpRequest request, int stateCode, String downloadUrl) {
		super(request, stateCode);
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
