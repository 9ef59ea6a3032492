/*
 * Describes a file upload as a POST request: the target URL, the local file path, its file and
 * business types, and the TokenCallback that supplies headers. The class only stores these values
 * and exposes them through getters.
 */
package com.pingan.core.im.http.upload;

import android.content.Context;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.listener.TokenCallback;

/**
 * 文件上传请求：文件内容以 POST 发到上传地址，头部带上token
 */
public class HttpUploadRequest extends HttpRequest {

	/** 默认上传地址的配置项 */
	private static final String KEY_UPLOAD_URL = "FileUploadUrl";

	private final String localPath;
	private final String fileType;
	private final String bizType;
	private final TokenCallback tokenCallback;

	public HttpUploadRequest(Context context, String localPath, String fileType, String bizType,
			TokenCallback tokenCallback) {
		// Delegates with a null URL so the configured upload address is used.
		this(context, null, localPath, fileType, bizType, tokenCallback);
	}

	/**
	 * @param url 上传地址，为null时使用配置的地址
	 * @param fileType 0其他 1图片 2语音 3视频
	 * @param bizType 0私有 1公共
	 */
	public HttpUploadRequest(Context context, String url, String localPath, String fileType, String bizType,
			TokenCallback tokenCallback) {
		// The default URL joins the UserHost config value and FileUploadUrl by plain
		// concatenation, so any slash between them must already be in one of the values; an
		// explicit url, even an empty one, skips this fallback.
		super(url != null ? url : PAConfig.getConfig("UserHost") + PAConfig.getConfig(KEY_UPLOAD_URL), "POST");
		this.localPath = localPath;
		this.fileType = fileType;
		this.bizType = bizType;
		this.tokenCallback = tokenCallback;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getFileType() {
		return fileType;
	}

	public String getBizType() {
		return bizType;
	}

	public TokenCallback getTokenCallback() {
		return tokenCallback;
	}
}
