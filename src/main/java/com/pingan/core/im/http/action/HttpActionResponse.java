/*
 * Holds the converted response data next to the base state. The connector always passes null data
 * on error.
 */
package com.pingan.core.im.http.action;

import com.pingan.core.im.http.HttpResponse;

/**
 * 普通接口响应：String、JSONObject、byte[] 或 PAHashMap，见请求的 responseType
 */
public class HttpActionResponse extends HttpResponse {

	private final Object responseData;

	public HttpActionResponse(HttpActionRequest request, int stateCode, Object responseData) {
		super(request, stateCode);
		this.responseData = responseData;
	}

	public Object getResponseData() {
		return responseData;
	}

	@Override
	public String toString() {
		// Byte payloads log only their length, for example "512 bytes", instead of the array's
		// identity.
		return super.toString() + " data:" + (responseData instanceof byte[]
				? ((byte[]) responseData).length + " bytes" : String.valueOf(responseData));
	}
}
