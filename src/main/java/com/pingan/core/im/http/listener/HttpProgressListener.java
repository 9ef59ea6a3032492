/*
 * Adds progress reports, as a 0 to 1 fraction plus read and total lengths, to HttpListener.
 */
package com.pingan.core.im.http.listener;

import com.pingan.core.im.http.HttpRequest;

public interface HttpProgressListener extends HttpListener {

	/**
	 * @param progress 0~1
	 */
	void onProgress(HttpRequest request, float progress, long readLength, long contentLength);
}
