/*
 * Pulls group change information page by page. The start version is fixed once and pageNo counts
 * up from 1. Each reply goes to handlexDatadStatus, whose result decides whether another page is
 * asked for, unless the stop flag is set or a request fails.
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
 * 同步群的变更信息（k10），按页拉取自本地版本以来的变化，直到服务器返回 isEnd
 */
public class IMSynGroupAllChangeInfoRequest extends IMSyncDataRequestBase {

	public IMSynGroupAllChangeInfoRequest(IMDataSyncListener listener, IMSyncVersion version) {
		super(listener, version, 50);
	}

	@Override
	protected void start() {
		SyncHttpManager httpManager = new SyncHttpManager();
		String k10 = String.valueOf(getLocalVersion());
		// pageNo is a field and is reset so every run starts from the first page.
		pageNo = 1;
		// Each request carries the isEnd flag of the previous reply, and the first request sends
		// false.
		boolean isEnd = false;
		boolean next = true;
		while (next && !isStop) {
			HttpResponse response = httpManager.synGroupAllChangeInfo(k10, pageNo, isEnd);
			JSONObject json = response == null ? null : HttpBasicMethod.Factory.create().getResponseJSONObject(response);
			// A failed request reports status 3 with isEnd true and ends the run.
			if (json == null || json.optInt("code") != 200) {
				handlexDatadStatus(3, null, true, null);
				return;
			}
			// A reply without isEnd is taken as the last page.
			isEnd = json.optBoolean("isEnd", true);
			String version = json.optString("version", String.valueOf(getLocalNewVersion()));
			next = handlexDatadStatus(1, json.toString(), isEnd, version);
			pageNo++;
		}
	}
}
