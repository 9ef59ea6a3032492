/*
 * Fetches the user's own profile in one request and hands the reply to handlexDatadStatus as a
 * final page, with isEnd true. A failed request reports status 3 instead.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.request;

import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncListener;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;
import com.pingan.paimkit.plugins.syncdata.syncrequest.http.SyncHttpManager;

import org.json.JSONObject;

/**
 * 同步个人信息（k1），一次请求
 */
public class IMUserInfoSyncRequest extends IMSyncDataRequestBase {

	public IMUserInfoSyncRequest(IMDataSyncListener listener, IMSyncVersion version) {
		super(listener, version, 1);
	}

	@Override
	protected void start() {
		HttpResponse response = new SyncHttpManager().syncBaseUser();
		JSONObject json = response == null ? null : HttpBasicMethod.Factory.create().getResponseJSONObject(response);
		// Fails on a null response, a body that gives no JSON, or any code other than 200.
		if (json == null || json.optInt("code") != 200) {
			handlexDatadStatus(3, null, true, null);
			return;
		}
		// 没有返回版本号时，以已知的服务器版本为准
		String version = json.optString("version", String.valueOf(getLocalNewVersion()));
		// The result of handlexDatadStatus is not needed, because there is no further page to ask
		// for.
		handlexDatadStatus(1, json.toString(), true, version);
	}
}
