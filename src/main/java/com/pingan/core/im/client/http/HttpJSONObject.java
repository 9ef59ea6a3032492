/*
 * JSONObject whose put overloads swallow JSONException and return this, so request parameters can
 * be chained without try blocks.
 */
package com.pingan.core.im.client.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不抛出受检异常的 JSONObject，用于拼接请求参数
 */
public class HttpJSONObject extends JSONObject {

	@Override
	public HttpJSONObject put(String name, Object value) {
		try {
			super.put(name, value);
		} catch (JSONException e) {
			// A rejected put only prints the trace, and the key is not added.
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public HttpJSONObject put(String name, int value) {
		try {
			super.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
