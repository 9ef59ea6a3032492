/*
 * Wraps MobclickAgent event and page tracking and adds a page-visit log on the server.
 * umengPageStart reports page start and resume, sends a pagePathEventId event when the page name
 * is non-empty, and posts a PAGE_VISIT record through eztPageStart once a login session id is set.
 * umengPageEnd reports only the page end and pause.
 */
package com.pingan.eztpro.util;

import android.content.Context;
import android.util.Log;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.net.MyHttpFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UmengUtil {

	public static void umengEvent(Context context, String enentID,
			Map<String, String> map) {
		MobclickAgent.onEvent(context, enentID, map);
	}

	/**
	 * Puts the single tag into a one-entry map under "tagName", so it follows the same event path
	 * as the map overload.
	 */
	public static void umengEvent(Context context, String enentID,
			String tagName) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("tagName", tagName);

		MobclickAgent.onEvent(context, enentID, map);
	}

	public static void umengPageStart(Context context, String pageName) {
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(context);

		// A null pageName throws here; an empty one skips only the path event, and the server
		// visit log can still be sent.
		if (pageName.length() > 0) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("pageName", pageName);

			umengEvent(context, "pagePathEventId", map);
		}

		if (AppState.result.getsId() != null) {// 有login 返回值才会触发页面访问统计
			eztPageStart(context, pageName, "PAGE_VISIT");
		}

	}

	public static void umengPageEnd(Context context, String pageName) {
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(context);
	}


	/**
	 *  发送页面统计信息
	 * @param operationFunc 页面名称
	 *
	 * @param operationType 操作类型PAGE_VISIT  页面访问，PAGE_LEAVE  页面离开，CLICK_COUNT  按钮点击
	 */
	public static void eztPageStart(final Context context, final String operationFunc, final String operationType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any failure, including a null response reaching ob.toString(), is caught and
				// dropped, so errors never reach the caller.
				try {
					MyHttpFactory factory = new MyHttpFactory(context);
					Map<String,Object> params = new HashMap<>();
					JSONObject object = new JSONObject();
					object.put("pageName", operationFunc);
					object.put("operationType", operationType);
					// The same JSON object goes under both flowValue and key, and the fixed url
					// code is posted to AppState.UNIVERSALURL.
					params.put("flowValue",object);
					params.put("key",object);
					params.put("url", "MOBILEPAGE_STATISTICS");
					JSONObject ob = factory.getResultByPOST(AppState.UNIVERSALURL, params);
					Log.d("tttt","运营日志统计:"+object+",结果:"+ob.toString());
				} catch (Exception e) {

				}

			}
		}).start();

	}



}
