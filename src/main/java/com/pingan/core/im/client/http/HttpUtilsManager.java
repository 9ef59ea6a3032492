/*
 * Fetches storage tokens for file upload or download by posting JSON parameters to the configured
 * token endpoint and returning the parsed reply. Both syncGetQiNiuToken overloads build a shared
 * parameter set through createParams, add their own fields, and send it through request, which
 * blocks the calling thread. One overload adds a style name; the other adds thumbnail width,
 * height and a crop flag. Factory.create returns a new implementation on each call, and the
 * implementation keeps no state. A JSONException while building the parameters yields null.
 */
package com.pingan.core.im.client.http;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.http.action.HttpActionRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件存储token接口
 */
public interface HttpUtilsManager {

	/**
	 * 同步获取上传或下载token，返回 {code:200, body:{Token, Etc}}，失败时为null
	 *
	 * @param opType 0上传 1下载
	 * @param stylename 资源样式
	 */
	JSONObject syncGetQiNiuToken(String opType, String provider, String filetype, String biztype, String key,
			String stylename, String version);

	/**
	 * 同步获取图片下载token，按宽高（和是否居中裁剪）取缩略图
	 */
	JSONObject syncGetQiNiuToken(String opType, String provider, String filetype, String biztype, String key,
			int width, int height, String version, int isCenterCrop);

	class Factory {
		public static HttpUtilsManager create() {
			return new HttpUtilsManagerImpl();
		}

		public static class HttpUtilsManagerImpl implements HttpUtilsManager {

			/** token接口地址的配置项 */
			private static final String KEY_TOKEN_URL = "FileTokenUrl";

			/**
			 * Fills the fields common to both overloads. The username is read from the client
			 * config at call time, not passed in by the caller.
			 */
			private JSONObject createParams(String opType, String provider, String filetype, String biztype,
					String key, String version) throws JSONException {
				JSONObject params = new JSONObject();
				params.put("username", com.pingan.core.im.client.IMClientConfig.getInstance().getUsername());
				params.put("opType", opType);
				params.put("provider", provider);
				params.put("filetype", filetype);
				params.put("biztype", biztype);
				params.put("key", key);
				params.put("version", version);
				return params;
			}

			private JSONObject request(JSONObject params) {
				HashMap<String, Object> head = new HashMap<String, Object>();
				head.put("Content-Type", "application/json");
				// The endpoint is the two config values joined directly, so the host value must
				// supply any separator that the path lacks.
				String url = PAConfig.getConfig("UserHost") + PAConfig.getConfig(KEY_TOKEN_URL);
				// One HttpBasicMethod sends the request synchronously with the JSON response type,
				// and a second one converts the reply to a JSONObject.
				return HttpBasicMethod.Factory.create().getResponseJSONObject(HttpBasicMethod.Factory.create()
						.sendSyncHttpRequest("POST", url, head, HttpActionRequest.RESPONSE_TYPE_JSON, 300, params));
			}

			@Override
			public JSONObject syncGetQiNiuToken(String opType, String provider, String filetype, String biztype,
					String key, String stylename, String version) {
				try {
					JSONObject params = createParams(opType, provider, filetype, biztype, key, version);
					// Only this overload sends stylename; the thumbnail overload sends size fields
					// instead.
					params.put("stylename", stylename);
					return request(params);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			public JSONObject syncGetQiNiuToken(String opType, String provider, String filetype, String biztype,
					String key, int width, int height, String version, int isCenterCrop) {
				try {
					JSONObject params = createParams(opType, provider, filetype, biztype, key, version);
					// width, height and isCenterCrop are sent as JSON numbers, not strings.
					params.put("width", width);
					params.put("height", height);
					params.put("isCenterCrop", isCenterCrop);
					return request(params);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
	}
}
