/*
 * Thin facade over the shared HTTP connector. Both request methods build the same
 * HttpActionRequest from method, URL, headers, body and response type, and attach any user tags.
 * One then sends it asynchronously with a listener and handler; the other sends it synchronously
 * and returns the response. getResponseJSONObject turns a successful response of any supported
 * data type into a JSONObject. Factory.create returns a new implementation on each call.
 */
package com.pingan.core.im.client.http;

import android.os.Handler;

import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionRequest;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM http接口的基本调用
 */
public interface HttpBasicMethod {

	/**
	 * 异步请求
	 *
	 * @param method GET/POST
	 * @param responseType 响应数据类型：100 字符串，200 JSONObject，300 byte[]（见 HttpActionRequest）
	 * @param requestType 请求数据类型：300 JSON，100 普通参数；实际按 params 的类型发送
	 * @param params JSONObject 以JSON发送，Map 作为参数
	 * @param handler 回调所在线程，为null时在请求线程回调
	 * @param userTag 附带数据，一个时 getData() 返回它本身，多个时返回数组
	 */
	void sendAsyncHttpRequest(String method, String url, HashMap<String, Object> head,
			HttpSimpleListener listener, int responseType, int requestType, Object params, Handler handler,
			Object... userTag);

	/**
	 * 同步请求，参数同 sendAsyncHttpRequest
	 */
	HttpResponse sendSyncHttpRequest(String method, String url, HashMap<String, Object> head,
			int responseType, int requestType, Object params, Object... userTag);

	/**
	 * 响应数据转为JSONObject，失败时为null
	 */
	JSONObject getResponseJSONObject(HttpResponse response);

	class Factory {
		public static HttpBasicMethod create() {
			return new HttpBasicMethodImpl();
		}

		public static class HttpBasicMethodImpl implements HttpBasicMethod {

			private HttpActionRequest createRequest(String method, String url, HashMap<String, Object> head,
					int responseType, Object params, Object[] userTag) {
				HttpActionRequest request = new HttpActionRequest(url, method, head, params, responseType);
				// Example: a single tag "a" is stored as "a" itself, while tags "a" and "b" are
				// stored as the array; no tags or a null array leave the request data unset.
				if (userTag != null && userTag.length == 1) {
					request.setData(userTag[0]);
				} else if (userTag != null && userTag.length > 1) {
					request.setData(userTag);
				}
				return request;
			}

			@Override
			public void sendAsyncHttpRequest(String method, String url, HashMap<String, Object> head,
					HttpSimpleListener listener, int responseType, int requestType, Object params,
					Handler handler, Object... userTag) {
				HttpActionRequest request = createRequest(method, url, head, responseType, params, userTag);
				request.setHttpListener(listener);
				request.setHandler(handler);
				HttpConnector.sendHttpRequest(request);
			}

			@Override
			public HttpResponse sendSyncHttpRequest(String method, String url, HashMap<String, Object> head,
					int responseType, int requestType, Object params, Object... userTag) {
				return HttpConnector.sendSyncHttpRequest(
						createRequest(method, url, head, responseType, params, userTag));
			}

			@Override
			public JSONObject getResponseJSONObject(HttpResponse response) {
				// A non-action response or any non-zero state code counts as failure and yields
				// null.
				if (!(response instanceof HttpActionResponse) || response.getStateCode() != 0) {
					return null;
				}
				Object data = ((HttpActionResponse) response).getResponseData();
				// Already-parsed JSON is returned as is; a string or UTF-8 bytes are parsed, and a
				// parse error or any other data type yields null.
				if (data instanceof JSONObject) {
					return (JSONObject) data;
				}
				try {
					if (data instanceof String) {
						return new JSONObject((String) data);
					} else if (data instanceof byte[]) {
						return new JSONObject(new String((byte[]) data, "UTF-8"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (java.io.UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return null;
			}
		}
	}
}
