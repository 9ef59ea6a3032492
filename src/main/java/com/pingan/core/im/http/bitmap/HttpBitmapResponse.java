/*
 * Download response for images. getImageLocalPath returns the saved file path, which is null on
 * error.
 */
package com.pingan.core.im.http.bitmap;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.download.HttpDownloadResponse;

/**
 * 图片下载响应
 */
public class HttpBitmapResponse extends HttpDownloadResponse {

	public HttpBitmapResponse(HttpRequest request, int stateCode, String filePath) {
		super(request, stateCode, filePath);
	}

	public String getImageLocalPath() {
		return getFilePath();
	}
}
