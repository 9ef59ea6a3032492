/*
 * Keeps the login session current in two ways. It adopts a new session from a successful
 * access-token login state event, and on demand it logs in again over HTTP with the stored access
 * token. Both paths take a body with an ls field and pass it to updateLoginSession, which resets
 * the session through PAIMApi and reads it back from IMClientConfig. getInstance lazily creates
 * one shared instance. loginWithAccesstoken is synchronized and guarded by isLogining, so
 * concurrent callers queue, and a call re-entered on the same thread during the login request
 * returns null.
 */
package com.pingan.core.im.client.http;

import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.aidl.IMConnectState;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.LoginSession;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.app.PAIMStateListener;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionRequest;
import com.pingan.core.im.log.PALog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * loginsession 维护：授权登录结果更新会话；会话失效时用 accesstoken 重新登录
 */
public class IMHttpTokenManager {

	private static final String TAG = IMHttpTokenManager.class.getSimpleName();

	/** accesstoken登录接口地址的配置项 */
	private static final String KEY_LOGIN_ACCESSTOKEN_URL = "LoginWithAccessToken";

	private static IMHttpTokenManager instance;

	/** 正在重新登录（重新登录请求本身失效时不再嵌套登录） */
	private boolean isLogining = false;

	private IMHttpTokenManager() {
	}

	public static synchronized IMHttpTokenManager getInstance() {
		if (instance == null) {
			instance = new IMHttpTokenManager();
		}
		return instance;
	}

	/**
	 * 授权登录结果（类型9，消息 {code:200, body:{ls, et, ...}}）中带有新的会话时更新会话
	 */
	public void onIMConnectState(IMConnectState state) {
		// Ignores events of other types and empty messages. Only access-token login events carry a
		// session.
		if (state == null || state.getType() != PAIMStateListener.StateType.LOGIN_ACCESSTOKEN
				|| TextUtils.isEmpty(state.getMsg())) {
			return;
		}
		try {
			JSONObject json = new JSONObject(state.getMsg());
			JSONObject body = json.optJSONObject("body");
			// Only code 200 with a non-empty body.ls updates the session. Other results are
			// dropped without logging.
			if (json.optInt("code", 0) == 200 && body != null && !TextUtils.isEmpty(body.optString("ls"))) {
				updateLoginSession(body);
			}
		} catch (JSONException e) {
			PALog.e(TAG, "授权结果解析失败:" + e.getMessage());
		}
	}

	/**
	 * 用 accesstoken 重新登录获取新的 loginsession。当前会话比 createTime 新时说明已被别处更新，直接返回当前会话
	 *
	 * @param createTime 失效会话的创建时间
	 * @return 新会话，失败时为null
	 */
	public synchronized LoginSession loginWithAccesstoken(long createTime) {
		IMClientConfig config = IMClientConfig.getInstance();
		LoginSession current = config.getLoginSession();
		// Reuses a session that another caller already renewed. For example, if the failed session
		// was created at 1000 and the current active one at 1500, the current one is returned and
		// no request is sent.
		if (current != null && current.isActive() && current.getCreateTime() > createTime) {
			return current;
		}
		// Returns null when a login is already running on this thread (the login request itself
		// met an expired session) or when no access token is stored.
		if (isLogining || TextUtils.isEmpty(config.getAccesstoken())) {
			return null;
		}
		isLogining = true;
		try {
			JSONObject params = new JSONObject();
			params.put("username", config.getUsername());
			params.put("accesstoken", config.getAccesstoken());
			HashMap<String, Object> head = new HashMap<String, Object>();
			head.put("Content-Type", "application/json");
			HttpBasicMethod method = HttpBasicMethod.Factory.create();
			HttpResponse response = method.sendSyncHttpRequest("POST",
					PAConfig.getConfig("UserHost") + PAConfig.getConfig(KEY_LOGIN_ACCESSTOKEN_URL), head,
					HttpActionRequest.RESPONSE_TYPE_JSON, 300, params);
			JSONObject json = method.getResponseJSONObject(response);
			// Needs code 200 and a body with a non-empty ls. On failure the whole reply, possibly
			// null, is logged.
			if (json == null || json.optInt("code", 0) != 200 || json.optJSONObject("body") == null
					|| TextUtils.isEmpty(json.optJSONObject("body").optString("ls"))) {
				PALog.w(TAG, "accesstoken登录失败:" + json, PALog.FILE_NAME_SESSION_AND_DEFAULT);
				return null;
			}
			return updateLoginSession(json.optJSONObject("body"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Cleared in finally so that a failed or thrown request does not block later logins.
			isLogining = false;
		}
	}

	private LoginSession updateLoginSession(JSONObject body) {
		IMClientConfig config = IMClientConfig.getInstance();
		// Keeps the current encrypt key when the body has no et field.
		String encryptkey = body.optString("et", config.getEncryptkey());
		PAIMApi.getInstance().resetLoginSession(body.optString("ls"), encryptkey, config.getUsername());
		PALog.i(TAG, "loginsession已更新", PALog.FILE_NAME_SESSION_AND_DEFAULT);
		// Returns what IMClientConfig holds after the reset, read back rather than built here.
		return config.getLoginSession();
	}
}
