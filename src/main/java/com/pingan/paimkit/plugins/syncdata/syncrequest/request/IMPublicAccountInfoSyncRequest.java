/*
 * Pulls public account information page by page through SyncHttpManager and passes each reply to
 * handlexDatadStatus. Paging stops when that call returns false, the stop flag is set, or a
 * request fails. There is no page number: every request carries getLocalVersion() read again at
 * that moment.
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
 * 同步公众号信息（k6）。每页带上当前本地版本，拉取其后的变化，直到服务器返回 isEnd
 */
public class IMPublicAccountInfoSyncRequest extends IMSyncDataRequestBase {

	public IMPublicAccountInfoSyncRequest(IMDataSyncListener listener, IMSyncVersion version) {
		super(listener, version, 20);
	}

	@Override
	protected void start() {
		SyncHttpManager httpManager = new SyncHttpManager();
		boolean next = true;
		while (next && !isStop) {
			HttpResponse response = httpManager.syncPublicAccountInfo(PAGE_SIZE, String.valueOf(getLocalVersion()));
			JSONObject json = response == null ? null : HttpBasicMethod.Factory.create().getResponseJSONObject(response);
			// A null response, an unparsable body or a code other than 200 reports status 3 and
			// ends the sync.
			if (json == null || json.optInt("code") != 200) {
				handlexDatadStatus(3, null, true, null);
				return;
			}
			// Without a version in the reply, getLocalNewVersion() is passed; a missing isEnd
			// counts as true.
			String version = json.optString("version", String.valueOf(getLocalNewVersion()));
			next = handlexDatadStatus(1, json.toString(), json.optBoolean("isEnd", true), version);
		}
	}
}
