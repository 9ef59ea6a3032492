/*
 * Image download request; the connector answers it with an HttpBitmapResponse.
 */
package com.pingan.core.im.http.bitmap;

import android.content.Context;

import com.pingan.core.im.http.download.HttpDownloadRequest;
import com.pingan.core.im.http.listener.TokenCallback;

/**
 * 图片下载请求
 */
public class HttpBitmapRequest extends HttpDownloadRequest {

	public HttpBitmapRequest(Context context, String url, String saveDir, TokenCallback tokenCallback) {
		super(context, url, saveDir, tokenCallback);
	}

	/**
	 * 附带的字符串数据，回调时以 String[] 从 getData() 取回
	 */
	public void setData(String... data) {
		// The cast to Object calls the base setter instead of calling this varargs overload again.
		setData((Object) data);
	}
}
