/*
 * Fetches the roster page by page and hands each reply to handlexDatadStatus until that call
 * returns false, the stop flag is set, or a request fails. One batch number and one start version
 * are fixed before the loop and go with every page, while pageNo counts up from 1.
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
 * 同步好友列表（k3），按页拉取自本地版本以来的变化，直到服务器返回 isEnd
 */
public class IMFriendsSyncRequest extends IMSyncDataRequestBase {

	public IMFriendsSyncRequest(IMDataSyncListener listener, IMSyncVersion version) {
		super(listener, version, 50);
	}

	@Override
	protected void start() {
		SyncHttpManager httpManager = new SyncHttpManager();
		// 同一轮分页用同一个批次号和起始版本
		String batchNo = String.valueOf(System.currentTimeMillis());
		String k3 = String.valueOf(getLocalVersion());
		// pageNo is a field, so it must be reset here; a second start() would otherwise go on from
		// the last page number.
		pageNo = 1;
		boolean next = true;
		while (next && !isStop) {
			HttpResponse response = httpManager.syncOfRoster(batchNo, k3, pageNo, PAGE_SIZE);
			JSONObject json = response == null ? null : HttpBasicMethod.Factory.create().getResponseJSONObject(response);
			// Any failed page reports status 3 with isEnd true and stops the whole round.
			if (json == null || json.optInt("code") != 200) {
				handlexDatadStatus(3, null, true, null);
				return;
			}
			String version = json.optString("version", String.valueOf(getLocalNewVersion()));
			next = handlexDatadStatus(1, json.toString(), json.optBoolean("isEnd", true), version);
			// Incremented only after the page is handled, so the requests ask for pages 1, 2, 3
			// and so on.
			pageNo++;
		}
	}
}
