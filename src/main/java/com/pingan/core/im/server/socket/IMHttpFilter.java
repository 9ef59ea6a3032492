/*
 * Acts as a hook around HTTP requests: before sending, it swaps the configured UM_HOST for
 * UM_HOST_VIP in the URL when the stored key_isvip flag is true, and after the request it swaps
 * the VIP host back. After a response arrives, onRepeatFilter reads the JSON body. For the
 * session-expired codes 611, 606 or 1111 it either resets the HTTP cookie or logs in again with
 * the access token, and returns true to ask for a resend. The VIP flag is read from shared
 * preferences on each call rather than cached, so begin and finish can see different values.
 */
package com.pingan.core.im.server.socket;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.LoginSession;
import com.pingan.core.im.client.http.IMHttpTokenManager;
import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpFilterListener;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * http帧过滤器
 * 
 */
public  class IMHttpFilter implements HttpFilterListener {
	
	private final String TAG = IMHttpFilter.class.getSimpleName();

	@Override
	public void onBeginFilter(HttpRequest httpRequest) {
		// sdk的url地址自动转换（走vip）
		boolean isVip = (Boolean) SharedPreferencesUtil.getValue(AppGlobal.getInstance().getApplicationContext(), "user_info_", "key_isvip", false);
		// With the default false, users without a stored flag keep the normal host. String.replace
		// swaps every occurrence: if UM_HOST is H and the URL contains H twice, both become
		// UM_HOST_VIP.
		if (isVip) {
			String requestUrl = httpRequest.getUrl();
			String um_host = PAConfig.getConfig("UM_HOST");
			if (!Tools.isEmpty(requestUrl) && requestUrl.contains(um_host)) {
				String newUrl = requestUrl.replace(um_host, PAConfig.getConfig("UM_HOST_VIP"));
				PALog.d("onUrlFilter", "newUrl:"+newUrl);
				httpRequest.setUrl(newUrl);
			}
		}
	}

	@Override
	public void onFinishFilter(HttpRequest httpRequest) {
		// sdk的url地址走vip 请求结束后换回普通地址
		boolean isVip = (Boolean) SharedPreferencesUtil.getValue(AppGlobal.getInstance().getApplicationContext(), "user_info_", "key_isvip", false);
		// Mirror of onBeginFilter, so the request object carries the normal host again once
		// finished. It runs only while the flag is still true, so a flag cleared between begin and
		// finish leaves the VIP host in place.
		if (isVip) {
			String requestUrl = httpRequest.getUrl();
			String umvip_host = PAConfig.getConfig("UM_HOST_VIP");
			if (Tools.isEmpty(requestUrl)) {
			} else if (!Tools.isEmpty(requestUrl)&& requestUrl.contains(umvip_host)) {
				String newUrl = requestUrl.replace(umvip_host,PAConfig.getConfig("UM_HOST"));
            	PALog.d("onUrlFilter", "newUrl:"+newUrl);
				httpRequest.setUrl(newUrl);
			}
		}
	}

	@Override
	public boolean onRepeatFilter(HttpRequest httpRequest, HttpResponse httpRespone) {
		/**
		 * 返回码 611、606、1111 视为loginSession失效，尝试重新登陆后重发
		 */
		try {
			// Only an action response with state code 0 is examined; any other response yields
			// false, meaning no resend.
			if (httpRespone instanceof HttpActionResponse
					&& httpRespone.getStateCode() == 0) {
				Object objResponse = ((HttpActionResponse) httpRespone)
						.getResponseData();
				JSONObject jsonResponse = null;
				// The body may arrive as raw text or already parsed. A String that is not valid
				// JSON throws and lands in the catch, which returns false.
				if (objResponse instanceof String) {
					jsonResponse = new JSONObject(objResponse.toString());
				} else if (objResponse instanceof JSONObject) {
					jsonResponse = (JSONObject) objResponse;
				}

				if (jsonResponse != null) {
					// getInt throws when the body has no numeric code, which is also caught and
					// treated as no resend.
					int code = jsonResponse.getInt("code");
					if (code == 611 || code == 606 || code == 1111) {
						PALog.w(TAG,
								"httpFrame  "
										+ httpRequest.getClass()
												.getSimpleName()
										+ "  threadName:"
										+ Thread.currentThread().getName()
										+ "  loginSession超时    url:"
										+ httpRequest.getUrl(),
								PALog.FILE_NAME_SESSION_AND_DEFAULT);

						/**
						 * 当前使用的loginsession
						 * */
						LoginSession curLoginSession = IMClientConfig
								.getInstance().getLoginSession();
						/**
						 * 本次请求使用的loginsession
						 * */
						LoginSession requestLoginSession = httpRequest
								.getLoginSession();

						PALog.i(TAG,
								"httpFrame  "
										+ httpRequest.getClass()
												.getSimpleName()
										+ "  threadName:"
										+ Thread.currentThread().getName()
										+ "  请求使用LoginSession:"
										+ requestLoginSession
										+ "  当前使用LoginSession"
										+ curLoginSession,
								PALog.FILE_NAME_SESSION_AND_DEFAULT);

						LoginSession updataLoginSession;

						// Three outcomes. An active session newer than the one the request used
						// means another path already renewed it, so only the cookie is reset and
						// the request is resent; otherwise a token login is attempted. Example:
						// request session created at 100 and current active session at 200, so 100
						// < 200 and the request is resent without logging in.
						if (curLoginSession.isActive()) {
							if (requestLoginSession.getCreateTime() < curLoginSession
									.getCreateTime()) {
								PALog.w(TAG,
										"httpFrame  "
												+ httpRequest.getClass()
														.getSimpleName()
												+ "  threadName:"
												+ Thread.currentThread()
														.getName()
												+ "  loginSession已经被其他方式重置   尝试重新请求",
										PALog.FILE_NAME_SESSION_AND_DEFAULT);
								AppGlobal.getInstance().resetHttpCookie();
								return true;
							} else {
								PALog.w(TAG,
										"httpFrame  "
												+ httpRequest.getClass()
														.getSimpleName()
												+ "  threadName:"
												+ Thread.currentThread()
														.getName()
												+ "  后端出Bug了?  loginSession依然活跃，却提示失效了",
										PALog.FILE_NAME_SESSION_AND_DEFAULT);
								// The current session's creation time is passed to the token
								// manager; a non-null result below means the login succeeded and
								// the request is retried.
								updataLoginSession = IMHttpTokenManager
										.getInstance().loginWithAccesstoken(
												curLoginSession.getCreateTime());
							}

						} else {
							updataLoginSession = IMHttpTokenManager
									.getInstance().loginWithAccesstoken(
											curLoginSession.getCreateTime());
						}

						if (updataLoginSession != null) {
							PALog.i(TAG,
									"httpFrame  "
											+ httpRequest.getClass()
													.getSimpleName()
											+ "  threadName:"
											+ Thread.currentThread().getName()
											+ "  持续登陆成功  updataLoginSession:"
											+ updataLoginSession
											+ "   正在尝试重发",
									PALog.FILE_NAME_SESSION_AND_DEFAULT);
							return true;
						} else {
							PALog.w(TAG,
									"httpFrame  "
											+ httpRequest.getClass()
													.getSimpleName()
											+ "  threadName:"
											+ Thread.currentThread().getName()
											+ "  持续登陆失败",
									PALog.FILE_NAME_SESSION_AND_DEFAULT);
							return false;
						}
					}
				} else {
					// Reached when responseData is neither a String nor a JSONObject, including
					// null.
					PALog.w(TAG,
							"httpFrame  "
									+ httpRequest.getClass().getSimpleName()
									+ "  threadName:"
									+ Thread.currentThread().getName()
									+ "  url:"
									+ httpRequest.getUrl()
									+ "  返回的数据不是json格式  responseData："
									+ objResponse,
							PALog.FILE_NAME_SESSION_AND_DEFAULT);
				}
			}
		} catch (Exception e) {
			// Any failure, including a null session when reading createTime, falls through to
			// false.
			e.printStackTrace();
		}
		return false;
	
	}
}
