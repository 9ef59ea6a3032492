/*
 * Builds and sends the two account requests. Login builds a JSON body, encrypts it with PMRSACoder
 * under a fresh random license, and posts it asynchronously as raw bytes, with the result going to
 * the caller's listener. Logout posts the current user name as JSON and blocks until the response
 * returns. Both URLs come from the UserHost setting when an instance is created.
 */
package com.pingan.paimkit.module.login.http;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.client.http.HttpJSONObject;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.login.http.emcrypt.PMRSACoder;

import java.security.SecureRandom;
import java.util.HashMap;

/**
 * 登录、登出的http请求
 */
public class LoginHttpManager {

	/**
	 * 62 letters and digits, all single bytes in UTF-8, so a 24-character license converts to
	 * exactly the 24 bytes PM3DesCoder.keyBytes uses, with no zero fill or cut.
	 */
	private static final String LICENSE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final int LICENSE_LENGTH = 24;

	/**
	 * LoginProcessing 按这个地址识别登录的响应
	 */
	private String mLoginRSAByByteUrl = PAConfig.getConfig("UserHost") + "/login/loginRSAByByte";

	/**
	 * Both URLs are fixed per instance, so a later change to UserHost is not seen by an existing
	 * manager.
	 */
	private String mLogoutUrl = PAConfig.getConfig("UserHost") + "/login/logout";

	public String getLoginRSAByByte() {
		return mLoginRSAByByteUrl;
	}

	/**
	 * 外部用户登录（不存在时注册）。请求体为 PMRSACoder.encryptLoginReq 加密的 JSON，
	 * 3DES 密钥是每次随机生成的 license；响应为3DES加密的字节
	 */
	public void loginOrRegisterByByte(String token, String customId, String sourcesys, String nickName,
			String timestamp, HttpSimpleListener listener) {
		HttpJSONObject param = new HttpJSONObject();
		param.put("token", token);
		param.put("customid", customId);
		param.put("sourcesys", sourcesys);
		// A null nickname is sent as an empty string; the other fields go to HttpJSONObject as
		// they are.
		param.put("nickname", nickName == null ? "" : nickName);
		param.put("timestamp", timestamp);

		byte[] body = PMRSACoder.encryptLoginReq(param.toString(), createLicense());

		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/octet-stream");

		HttpBasicMethod.Factory.create().sendAsyncHttpRequest("POST", mLoginRSAByByteUrl, headMap, listener, 300, 300,
				body, null);
	}

	/**
	 * 登出（同步）
	 */
	public HttpResponse logoutUser() {
		HttpJSONObject param = new HttpJSONObject();
		param.put("username", PMDataManager.getInstance().getUsername());

		HashMap<String, Object> headMap = new HashMap<String, Object>();
		headMap.put("Content-Type", "application/json");

		return HttpBasicMethod.Factory.create().sendSyncHttpRequest("POST", mLogoutUrl, headMap, 200, 300, param);
	}

	private static String createLicense() {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder(LICENSE_LENGTH);
		for (int i = 0; i < LICENSE_LENGTH; i++) {
			// Each character is drawn uniformly from the 62 with SecureRandom, and a new generator
			// is made on every call.
			sb.append(LICENSE_CHARS.charAt(random.nextInt(LICENSE_CHARS.length())));
		}
		return sb.toString();
	}
}
