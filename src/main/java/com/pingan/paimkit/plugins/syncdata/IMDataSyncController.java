/*
 * Keeps one sync record per registered data type and decides, by comparing each stored local
 * version with the server's version number, which types must be fetched again. Server versions
 * come either from an array passed at login or from a version request. That request's reply
 * arrives in onHttpFinish and is parsed by json2Version. syncAll or LoginSyncAll then walks every
 * record and starts a request only where needRequest reports the local copy is behind. Stop flags
 * and statuses live in the shared map, and lastTime, maxTime and fetchCount space out repeated
 * syncLocalAll pulls.
 */
package com.pingan.paimkit.plugins.syncdata;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.http.HttpBasicMethod;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.NetworkTool;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;
import com.pingan.paimkit.plugins.syncdata.syncrequest.http.SyncHttpManager;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMAttentionPublicSyncRequest;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMFriendsSyncRequest;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMPublicAccountInfoSyncRequest;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMSynGroupAllChangeInfoRequest;
import com.pingan.paimkit.plugins.syncdata.syncrequest.request.IMUserInfoSyncRequest;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 同步数据控制器
 */
public class IMDataSyncController implements HttpSimpleListener {

	private static final String TAG = IMDataSyncController.class.getSimpleName();

	/**
	 * Lazily created by getInstance under a lock on this class.
	 */
	public static IMDataSyncController sInstance;

	/**
	 * Built from the UserHost and GetVersionsURL config entries; onHttpFinish compares each
	 * reply's request URL with it to recognise version replies.
	 */
	private String mVersionsUrl = null;

	/**
	 * Throttle for syncLocalAll in seconds: the wait is fetchCount * baseTime, so it grows 10, 20,
	 * up to 100 s, then starts again at 10 once fetchCount passes 10.
	 */
	private final static int baseTime = 10;
	private long lastTime = 0;
	private long maxTime = baseTime;
	private int fetchCount = 1;

	/**
	 * When false, syncAll, sync, syncDataByType and LoginSyncAll start no data request, though
	 * LoginSyncAll still loads and fetches versions.
	 */
	boolean isSyncNetData = true;

	public static IMDataSyncController getInstance() {
		if (sInstance == null) {

			synchronized (IMDataSyncController.class) {

				if (sInstance == null) {
					sInstance = new IMDataSyncController();
				}
			}
		}
		return sInstance;

	}

	/**
	 * One record per registered type; every lookup by type assumes the constructor registered it,
	 * otherwise get returns null and the next call throws. HashMap iteration order is not fixed,
	 * so neither is the order types are synced in.
	 */
	private Map<IMDataSyncType, IMSyncVersion> mDataSyncStatus;

	/**
	 * The int given with each type is its server key: it names the JSON field k<key> in the
	 * version reply and selects index key-1 of the login version array.
	 */
	private IMDataSyncController() {
		mDataSyncStatus = new HashMap<IMDataSyncType, IMSyncVersion>(10);
		mVersionsUrl = PAConfig.getConfig("UserHost") + PAConfig.getConfig("GetVersionsURL");

		dataSyncPut(IMDataSyncType.userinfo, 1, IMUserInfoSyncRequest.class);

		dataSyncPut(IMDataSyncType.friends, 3, IMFriendsSyncRequest.class);
		// 公众号
		dataSyncPut(IMDataSyncType.publicAccountInfo, 6, IMPublicAccountInfoSyncRequest.class);
		dataSyncPut(IMDataSyncType.attentionPublicList, 7, IMAttentionPublicSyncRequest.class);
		// 群版本同步
		dataSyncPut(IMDataSyncType.synGroupAllChangeInfo, 10, IMSynGroupAllChangeInfoRequest.class);
	}

	private void dataSyncPut(IMDataSyncType type, int key, Class<?> request) {

		IMSyncVersion sync_version = new IMSyncVersion(type, key, request);

		mDataSyncStatus.put(sync_version.getType(), sync_version);
	}

	/**
	 * Only statuses at or below DSY_NONE or at or above DSY_LOW_MAX are stored and persisted;
	 * setSyncStatus rejects the others, and its result is dropped here.
	 */
	public synchronized void saveDataSyncStatus(IMDataSyncType type, int status) {
		IMSyncVersion sync_version = mDataSyncStatus.get(type);
		sync_version.setSyncStatus(status);
	}

	/**
	 * Raises the stop flag first so setValue calls made during the clear are ignored, then zeroes
	 * and saves the local version and lowers the flag; a zero local version makes needRequest ask
	 * for a fetch next time.
	 */
	public void clearSynVersionData(IMDataSyncType type) {

		startClearVersion(type);
		IMSyncVersion sync_version = mDataSyncStatus.get(type);
		sync_version.clearValue();
		stopClearVersion(type);
	}

	public synchronized boolean isHandleData(IMDataSyncType type) {
		IMSyncVersion sync_version = mDataSyncStatus.get(type);
		return sync_version.isHandleData();
	}

	public synchronized boolean isStopHandleData(IMDataSyncType type) {
		IMSyncVersion sync_version = mDataSyncStatus.get(type);
		return sync_version.isStop();
	}

	public synchronized void startClearVersion(IMDataSyncType type) {
		PALog.v(TAG, "开始清除版本：" + type);
		mDataSyncStatus.get(type).setStop(true);
	}

	public synchronized void stopClearVersion(IMDataSyncType type) {
		PALog.v(TAG, "结束清除版本：" + type);
		mDataSyncStatus.get(type).setStop(false);
	}

	/**
	 * Sets and persists the stop flag on every record; setValue then ignores updates until
	 * getSyncVersion or stopClearVersion clears it.
	 */
	public void stopAll() {
		Collection<IMSyncVersion> c_values = mDataSyncStatus.values();
		for (IMSyncVersion sync_version : c_values) {
			sync_version.setStop(true);
		}
	}

	public synchronized int getHandleData(IMDataSyncType type) {
		IMSyncVersion sync_version = mDataSyncStatus.get(type);
		return sync_version.getSyncStatus();
	}

	/**
	 * True as soon as any record reports DSY_HANDLE, false when none does.
	 */
	public synchronized boolean isHandleData() {
		boolean ret = true;
		Collection<IMSyncVersion> c_values = mDataSyncStatus.values();
		for (IMSyncVersion sync_version : c_values) {
			int stat = sync_version.getSyncStatus();
			if (stat == IMSyncVersion.DSY_HANDLE) {
				return ret;
			}
		}
		ret = false;
		return ret;
	}

	public boolean isSyncNetData() {
		return isSyncNetData;
	}

	public void setSyncNetData(boolean isSyncNetData) {
		this.isSyncNetData = isSyncNetData;
	}

	// 同步数据
	public void syncNetAll(final IMDataSyncListener listener) {


		PALog.d(TAG, "syncAll start...");
		SyncHttpManager httpManager = new SyncHttpManager();
		
		// Background version request; its reply returns through onHttpFinish on this controller,
		// which parses the versions and calls syncAll.
		httpManager.getVersions(this, null, new Object[]{listener});
		
	}

	public void syncLocalAll(final IMDataSyncListener listener) {

		// Offline calls return here without touching the throttle state.
		if (!NetworkTool.isNetworkAvailable(AppGlobal.getInstance().getApplicationContext())) {
			PALog.e(TAG, "没有连接网络!");
			return;
		}

		long tmpTime = System.currentTimeMillis();

		// lastTime is in milliseconds and maxTime in seconds. With lastTime 0 the first call
		// passes. The pass then sets maxTime from the current fetchCount, so fetchCount 3 gives 30
		// s, and syncAll raises fetchCount so the next window is longer.
		if (tmpTime - lastTime > maxTime * 1000) {
			PALog.v(TAG, "时间到，拉取  old时间：" + lastTime + "  最新时间:" + tmpTime);
			lastTime = tmpTime;
			if (fetchCount > 10)
				fetchCount = 1;

			maxTime = fetchCount * baseTime;

			// The sync runs on a pool thread, so the caller returns at once.
			ThreadPools.execute(new Runnable() {

				@Override
				public void run() {

					IMDataSyncController.this.syncAll(listener);
				}
			});
		} else {
			PALog.v(TAG, "时间没有到，不用拉取  old时间：" + lastTime + "  最新时间:" + tmpTime);
		}

	}

	/**
	 * With zero wait, the next syncLocalAll passes once any millisecond has elapsed; that pass
	 * sets maxTime again from fetchCount.
	 */
	public void clearMaxTime() {
		maxTime = 0;
	}

	// 用本地的版本与服务器版本对比后同步
	public void syncAll(final IMDataSyncListener listener) {
		PALog.i(TAG, "syncdata  SyncAll");
		// Counted even when isSyncNetData is false, which still lengthens the next syncLocalAll
		// window.
		fetchCount++;
		
		if (isSyncNetData) {
			// Resetting lastTime here also restarts the syncLocalAll window when syncAll is called
			// directly.
			lastTime = System.currentTimeMillis();
			Collection<IMSyncVersion> c_values = mDataSyncStatus.values();
			for (IMSyncVersion sync_version : c_values) {
				sync(listener, sync_version);
			}
		}
	}


	//登陆时同步
	public void LoginSyncAll(final IMDataSyncListener listener, long[] serverVersion) {
		PALog.i(TAG, "syncdata  LoginSyncAll");
		lastTime = System.currentTimeMillis();
		Collection<IMSyncVersion> c_values = mDataSyncStatus.values();

		// Reloads each record from the database, resetting it first and clearing its stop flag.
		for (IMSyncVersion sync_version : c_values) {
			sync_version.getSyncVersion();

		}

		// The array is indexed by key - 1, so with keys up to 10 it needs at least ten entries;
		// setServerValue accepts only a value above the current one.
		if (null != serverVersion) {
			for (IMSyncVersion sync_version : mDataSyncStatus.values()) {
				sync_version.setServerValue(serverVersion[sync_version.getKey() - 1]);

			}
		} else {
			PALog.i(TAG, "syncdata  LoginSyncAll 没有数据，正在跟服务器同步数据");
			// Blocking version fetch on the calling thread; a failed parse or a code other than
			// 200 ends the login sync before any data request.
			SyncHttpManager httpManager = new SyncHttpManager();
			HttpResponse response = httpManager.getVersions(listener);

			boolean isT = json2Version(response);
			if (!isT) {
				// 获取版本失败,同步不用往下走
				return;
			}
		}

		if (isSyncNetData) {
			// Resets progress to 1 and empties the tracked list before this round's requests are
			// added.
			IMDataSyncProgress.getInstance().startProgress();
			for (IMSyncVersion sync_version : mDataSyncStatus.values()) {
				syncDataRequest(listener, sync_version);

			}
		}
	}


	/**
	 * Unlike sync, this feeds the progress tracker. Each started request is tracked until it
	 * stops, and each up-to-date type adds 10 at once. A request that reflection could not build
	 * is neither tracked nor counted.
	 */
	private void syncDataRequest(IMDataSyncListener listener, IMSyncVersion sync_version) {


		IMDataSyncProgress progress = IMDataSyncProgress.getInstance();
		if (sync_version.needRequest()) {


			IMSyncDataRequestBase request = sync_version.newInstanceRequest(listener);
			if (null != request) {
				progress.addRequest(request);
				request.startFetchDataASync();
			}

		} else {

			progress.updateProgress(sync_version.getType());

			if (null != listener) {

				// 已是最新数据，直接通知结果
				listener.onIMDataSyncResult(sync_version.getType(), null,
						0, true);
			}
		}


	}


	private void sync(final IMDataSyncListener listener, final IMSyncVersion sync_version) {
		sync(listener, sync_version, false);
	}


	/**
	 * isSync chooses a blocking or background fetch; an up-to-date type gets an immediate success
	 * callback with null data and 0.
	 */
	private void sync(final IMDataSyncListener listener, final IMSyncVersion sync_version,
	                  boolean isSync) {
		if (isSyncNetData) {
			if (sync_version.needRequest()) {
				syncDataByType(listener, sync_version, isSync);
			} else {
				if (null != listener) {

					// 已是最新数据，直接通知结果
					listener.onIMDataSyncResult(sync_version.getType(), null,
							0, true);
				}
			}
		}
	}

	public void syncDataByTypeSync(final IMDataSyncListener listener,
	                               final IMSyncVersion sync_version) {
		syncDataByType(listener, sync_version, true);
	}

	public void syncDataByTypeASync(final IMDataSyncListener listener,
	                                final IMSyncVersion sync_version) {
		syncDataByType(listener, sync_version, false);
	}

	/**
	 * Starts a request regardless of needRequest, so it fetches one type on demand; nothing
	 * happens if the request class could not be built.
	 */
	public void syncDataByType(final IMDataSyncListener listener,
	                           final IMSyncVersion sync_version, boolean isSync) {
		if (isSyncNetData) {
			IMSyncDataRequestBase request = sync_version.newInstanceRequest(listener);
			if (null != request) {

				if (isSync) {
					request.startFetchDataSync();
				} else {
					request.startFetchDataASync();
				}
			}
		}
	}

	/**
	 * Only replies whose request URL equals mVersionsUrl are handled; exceptions are printed and
	 * swallowed, so this callback never throws.
	 */
	@Override
	public void onHttpFinish(HttpResponse response) {

		try {
			String requestUrl = response.getHttpRequest().getUrl();
			PALog.v(TAG, "请求地址:" + requestUrl);

			if (mVersionsUrl.equals(requestUrl)) {
				processGetVersion(response);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void processGetVersion(HttpResponse response) {

		PALog.d(TAG, "syncdata processGetVersion.. response: " + response);

		try {
			
			// The listener comes from the request's data object.
			IMDataSyncListener listener = (IMDataSyncListener) response.getHttpRequest().getData();
			boolean version = json2Version(response);
			// Only a successful parse leads on to syncAll.
			if (version) {
				syncAll(listener);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true only for a JSON reply with code 200, after reading each record's server version
	 * from the body field k<key>; if body is absent the loop throws, the catch prints it and false
	 * is returned.
	 */
	private boolean json2Version(HttpResponse response) {
		
		boolean b = false;
		
		try {
			JSONObject jsonObject = HttpBasicMethod.Factory.create().getResponseJSONObject(response);
			if (null != jsonObject && jsonObject.optInt("code", 0) == 200) {
				JSONObject body = jsonObject.optJSONObject("body");
				Collection<IMSyncVersion> c_values = mDataSyncStatus.values();

				for (IMSyncVersion sync_version : c_values) {

					// A missing field gives -1, which setServerValue drops unless the stored value
					// is lower; stored 0 stays 0, and needRequest then asks for a fetch.
					long _version = body.optLong(sync_version.getKeyStr(), -1);
					
					sync_version.setServerValue(_version);
				}
				return true;
			}

			
			// Reached for a null JSON object or a code other than 200, with 0 used when code is
			// absent.
			PALog.e(TAG, "syncdata processGetVersion.. get versions error...");

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return b;
		
	}

}
