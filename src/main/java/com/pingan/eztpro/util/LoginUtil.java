/*
 * Builds parameter maps for account and message-read requests and sends each one as a POST to
 * AppState.Base_url, using a new MyHttpFactory, then hands back the parsed JSONObject. Login and
 * registration attach the device push id from PushManager. The message calls read the session and
 * role held in AppState.result and AppState.UserState. getMessageInfo chains into
 * insertHaveReadMsg, which writes the returned unread counts back into AppState.result, so that
 * shared object must be filled before either is called. getMessageInfoTest returns canned replies
 * for a few fixed ids without any network call.
 */
package com.pingan.eztpro.util;

import android.content.Context;

import com.mrocker.push.PushManager;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.net.MyHttpFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {

	/**
	 * Log tag used by getMessageInfo and insertHaveReadMsg when they swallow a failure.
	 */
	private static final String TAG = LoginUtil.class.getSimpleName();

	/**
	 * 登陆验证
	 */
	public static JSONObject login(Context context, String telPhone, String Password) {
		// Both login overloads post to the same userLogin.do endpoint and pass getResultByPOST's
		// result through unchanged, with no null check here, so callers must handle an empty or
		// error reply.
		MyHttpFactory factory = new MyHttpFactory(context);
		String url = AppState.Base_url + "do/web/user/userLogin.do";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("telPhone", telPhone);
		map.put("password", Password);
		// Each login and register request carries the device push id from PushManager; upJid sends
		// none.
		map.put("pushId", PushManager.getPushId(context));
		return factory.getResultByPOST(url, map);
	}

	/**
	 * 登陆时输入验证码的情况
	 */
	public static JSONObject login(Context context, String telPhone, String Password, String codeId, String codeValue) {
		// Used when a verification code is required: codeId and codeValue are sent alongside the
		// same fields as the plain login.
		MyHttpFactory factory = new MyHttpFactory(context);
		String url = AppState.Base_url + "do/web/user/userLogin.do";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("codeId",codeId);
		map.put("codeValue",codeValue);
		map.put("telPhone", telPhone);
		map.put("password", Password);
		map.put("pushId", PushManager.getPushId(context));
		return factory.getResultByPOST(url, map);
	}

	public static JSONObject register(Context context, String telPhone, String Password, String identifyingCode, String timeStamp) {
		MyHttpFactory factory = new MyHttpFactory(context);
		// The verification code and timestamp are forwarded exactly as given, with no formatting
		// or validation here.
		String url = AppState.Base_url + "do/web/user/userRegistration.do";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("telPhone", telPhone);
		map.put("password", Password);
		map.put("identifyingCode", identifyingCode);
		map.put("timeStamp", timeStamp);
		map.put("pushId", PushManager.getPushId(context));
		return factory.getResultByPOST(url, map);
	}

	/**
	 * 添加jid
	 */
	public static JSONObject upJid(Context context, String socialCloudLogin, String socialCloudId, String idUserInfo) {
		MyHttpFactory factory = new MyHttpFactory(context);
		// Unlike the other requests, this one sends neither a push id nor a session value.
		String url = AppState.Base_url + "do/app/user/updateSocialCloudLogin.do";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("socialCloudLogin", socialCloudLogin);
		map.put("socialCloudId", socialCloudId);
		map.put("idUserInfo", idUserInfo);
		return factory.getResultByPOST(url, map);
	}

	/**
	 * 获取消息信息
	 */
	public static JSONObject getMessageInfo(Context context, String userId, String msgId) {
		JSONObject json = null;
		MyHttpFactory factory = new MyHttpFactory(context);
		Map<String, Object> params = new HashMap<String, Object>();
		// The session id comes from AppState.result, which must already hold a logged-in result;
		// this line sits outside the try, so anything it throws reaches the caller.
		params.put("appSession", AppState.result.getsId());
		params.put("userId", userId);
		params.put("msgId", msgId);
		JSONObject result = factory.getResultByPOST(AppState.QUERYMSGPUSHPARAMS, params);
		if (result != null) {
			try {
				// A reply without resultBody throws JSONException, which is logged and leaves json
				// null. The read-status update below is then skipped, so a message is marked read
				// only after its body was obtained.
				json = result.getJSONObject("resultBody");
				// The read mark uses the current AppState.UserState as role and an empty
				// messageType.
				insertHaveReadMsg(context, userId, msgId, AppState.UserState, "");
			} catch (JSONException e) {
				FcLog.e(TAG, e.toString());
			}
		}
		return json;
	}

	/**
	 * 获取测试用的消息信息
	 */
	public static JSONObject getMessageInfoTest(Context context, String userId, String msgId) {
		JSONObject json = null;
		try {
			// Each of the ids "1" to "6" maps to a fixed reply; any other id, including null,
			// returns null. The single-quoted keys parse because org.json accepts them.
			if ("1".equals(msgId)) {
				json = new JSONObject("{'url':'ecpub/activityDetail.html?activityId=1T-60FTU&loginName=sampleuser01&activiState=my'," +
						"'messageUserRole':'1','resultCode':'000','resultMsg':'ok'}");
			} else if ("2".equals(msgId)) {
				json = new JSONObject("{'url':'ecpub/projectDetailManage.html?projectName=(666666666)%E5%8C%97%E4%BA%AC%E5%B8%82%E5%9C%B0%E9%93%81%E8%BF%90%E8%90%A5%E6%9C%89%E9%99%90%E5%85%AC%E5%8F%B8%E8%B5%84%E6%BA%90%E7%AE%A1%E7%90%86%E4%B8%8E%E7%BB%8F%E8%90%A5%E4%BA%8B%E4%B8%9A%E6%80%BB%E9%83%A8%E5%B7%A5%E4%BC%9A%E6%96%B0%E4%B8%89%E6%9D%BF%E5%AE%9A%E5%A2%9E%E9%A1%B9%E7%9B%AE&projectId=1T-JVIEM&custorm=%E5%8C%97%E4%BA%AC%E5%B8%82%E5%9C%B0%E9%93%81%E8%BF%90%E8%90%A5%E6%9C%89%E9%99%90%E5%85%AC%E5%8F%B8%E8%B5%84%E6%BA%90%E7%AE%A1%E7%90%86%E4%B8%8E%E7%BB%8F%E8%90%A5%E4%BA%8B%E4%B8%9A%E6%80%BB%E9%83%A8%E5%B7%A5%E4%BC%9A&productName=%E6%96%B0%E4%B8%89%E6%9D%BF%E5%AE%9A%E5%A2%9E'," +
						"'messageUserRole':'1','resultCode':'000','resultMsg':'ok'}");
			}else if ("3".equals(msgId)) {
				json = new JSONObject("{'url':'ecpub/productManagement.html'," +
						"'messageUserRole':'1','resultCode':'000','resultMsg':'ok'}");
			}else if ("4".equals(msgId)) {
				json = new JSONObject("{'url':'products/productSaleList.html'," +
						"'messageUserRole':'1','resultCode':'000','resultMsg':'ok'}");
			}else if ("5".equals(msgId)) {
				json = new JSONObject("{'url':'ecpub/meetingDetail.html?activityId=1T-JW89I'," +
						"'messageUserRole':'1','resultCode':'000','resultMsg':'ok'}");
			}else if ("6".equals(msgId)) {
				json = new JSONObject("{'url':'https://www.baidu.com'," +
						"'messageUserRole':'1','resultCode':'000','resultMsg':'ok'}");
			}
		} catch (JSONException e) {
			FcLog.e("TAG", e.toString());
		}
		return json;
	}
	/**
	 * 更新消息阅读状态
	 */
	public static void insertHaveReadMsg(Context context,String userId,String msgId,String userRole,String messageType){
		try {
			// Every exception, including a null resultBody or a missing count, is logged and
			// swallowed, so callers cannot tell whether the read mark succeeded.
			MyHttpFactory factory = new MyHttpFactory(context);
			String url = AppState.Base_url + "do/app/message/insertHaveReadMsg.do";
			String entity = "userId=" + userId + "&" + "msgId=" + msgId + "&" + "appSession=" + AppState.result.getTokenData();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userId", userId);
			map.put("msgId", msgId);
			map.put("userRoleCode", userRole);
			map.put("messageType", messageType);
			JSONObject json = factory.getResultByPOST(url, map);
			if (json != null) {
				JSONObject resultBody = json.getJSONObject("resultBody");
				// The counts are set one after the other. If outCount is missing, inCount has
				// already been updated when the exception ends this step.
				AppState.result.setInCount(resultBody.getInt("inCount"));
				AppState.result.setOutCount(resultBody.getInt("outCount"));
			}
		}catch (Exception e){
			FcLog.e(TAG, e.toString());
		}
	}


}
