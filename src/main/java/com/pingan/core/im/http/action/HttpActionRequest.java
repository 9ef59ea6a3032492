/*
 * Describes a plain API call with fixed parameters and a responseType. HttpConnector uses them to
 * encode the body and convert the reply.
 */
package com.pingan.core.im.http.action;

import com.pingan.core.im.http.HttpRequest;

import java.util.HashMap;

/**
 * 普通接口请求；响应数据按 responseType 转换
 */
public class HttpActionRequest extends HttpRequest {

	/** 响应为字符串 */
	public static final int RESPONSE_TYPE_STRING = 100;
	/** 响应为JSONObject（不是JSON时为字符串） */
	public static final int RESPONSE_TYPE_JSON = 200;
	/** 响应为原始字节 byte[] */
	public static final int RESPONSE_TYPE_BYTES = 300;
	/** 响应为XML（plist）解析出的 PAHashMap */
	public static final int RESPONSE_TYPE_XML_MAP = 400;

	/**
	 * The runtime type of params decides the body encoding; see the five-argument constructor.
	 */
	private final Object params;
	private final int responseType;

	/**
	 * 无参数请求，响应按XML解析为 PAHashMap
	 */
	public HttpActionRequest(String url, String method) {
		// The short form sends no params and no extra headers, and expects an XML reply.
		this(url, method, null, null, RESPONSE_TYPE_XML_MAP);
	}

	/**
	 * @param params JSONObject 以JSON发送；Map 在GET时拼到地址后、POST时以表单发送；String、byte[] 原样发送
	 */
	public HttpActionRequest(String url, String method, HashMap<String, Object> headers, Object params,
			int responseType) {
		super(url, method);
		// Headers go through the base setter and may be null.
		setHeaders(headers);
		this.params = params;
		this.responseType = responseType;
	}

	public Object getParams() {
		return params;
	}

	public int getResponseType() {
		return responseType;
	}
}
