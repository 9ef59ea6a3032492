/*
 * Upload request for resumed uploads; it adds nothing to HttpUploadRequest, so URL fallback,
 * stored fields and token handling are identical.
 */
package com.pingan.core.im.http.upload;

import android.content.Context;

import com.pingan.core.im.http.listener.TokenCallback;

/**
 * 续传上传请求，取token与普通上传相同
 */
public class HttpUploadContinueRequest extends HttpUploadRequest {

	public HttpUploadContinueRequest(Context context, String url, String localPath, String fileType,
			String bizType, TokenCallback tokenCallback) {
		super(context, url, localPath, fileType, bizType, tokenCallback);
	}
}
