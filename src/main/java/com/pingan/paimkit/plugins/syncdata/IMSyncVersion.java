/*
 * Holds one data type's sync state: local and server version numbers, a stop flag, a status code
 * and the request class used to fetch it. needRequest compares the two versions to decide whether
 * a fetch is due, and newInstanceRequest builds that request by reflection. setStop, setSyncStatus
 * and clearValue write the record back through SyncVersionDao. getSyncVersion reloads the record
 * from the database.
 */
package com.pingan.paimkit.plugins.syncdata;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;
import com.pingan.paimkit.plugins.syncdata.syncrequest.dao.SyncVersionDao;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 数据同步
 */
public class IMSyncVersion {

	private static final String TAG = IMSyncVersion.class.getSimpleName();

	private IMDataSyncType mType;

	private int mKey;
	private Class<?> mRequestClass;

	private long mValue;

	/**
	 * Raised only by setServerValue; initValue and initSyncVersion can set it directly.
	 */
	private long mServerValue;

	/**
	 * While true, setValue ignores new local versions; it starts true and getSyncVersion clears it
	 * after loading.
	 */
	private boolean IsStop;

	private int mSyncStatus;

	/**
	 * Status codes; setSyncStatus stores only values at or below DSY_NONE or at or above
	 * DSY_LOW_MAX.
	 */
	public static final int DSY_NONE = 0;
	public static final int DSY_HANDLE = 1;
	public static final int DSY_STOP = 2;
	public static final int DSY_ERROR = 3;
	public static final int DSY_LOW_MAX = 4;

	/**
	 * Server version field names; getKeyStr builds the same k<key> form from the numeric key.
	 */
	public final static String VERSION_USERINFO = "k1";
	public static final String VERSION_THIRD_BIND = "k2";
	public static final String VERSION_FRIENDS = "k3";
	public static final String VERSION_GROUP_MEMBER = "k4";
	public static final String VERSION_GROUP_LIST = "k5";
	public static final String VERSION_PUBLIC_INFO = "k6";
	public static final String VERSION_PUBLIC_ATTENTION = "k7";
	public static final String VERSION_KEY_WORD = "k8";
	public static final String VERSION_SYNC_MSG_HINT = "k9";


	public IMSyncVersion(IMDataSyncType type, int key, Class<?> request) {
		this.mType = type;
		this.mKey = key;
		this.mRequestClass = request;

		initSyncVersion();

	}

	private void initSyncVersion() {
		this.mValue = 0;
		this.mServerValue = 0;
		this.IsStop = true;
		this.mSyncStatus = DSY_NONE;
	}

	/**
	 * Resets to defaults, lets the DAO fill this record from the database, then clears the stop
	 * flag so setValue takes effect.
	 */
	public void getSyncVersion() {

		initSyncVersion();
		SyncVersionDao dao = new SyncVersionDao(
				PMDataManager.defaultDbHelper());
		dao.getSyncVersion(this);
		this.IsStop = false;

	}

	public void initValue(long server_v, long client_v) {
		this.mValue = client_v;
		this.mServerValue = server_v;
	}

	public IMDataSyncType getType() {
		return mType;
	}

	public int getKey() {
		return mKey;
	}

	public String getKeyStr() {
		return "k" + String.valueOf(this.mKey);
	}

	public long getValue() {
		return this.mValue;
	}

	public long getServerValue() {
		return this.mServerValue;
	}

	public Class<?> getRequestClass() {
		return mRequestClass;
	}

	public int getSyncStatus() {
		return mSyncStatus;
	}

	public boolean isStop() {
		return IsStop;
	}

	public IMSyncDataRequestBase newInstanceRequest(
			IMDataSyncListener listener) {
		IMSyncDataRequestBase mRequestBase = null;

		// Uses the public (IMDataSyncListener, IMSyncVersion) constructor; any reflection failure
		// is printed and null is returned, which callers check.
		synchronized (mRequestClass) {
			try {
				Constructor<?> constructor = mRequestClass
						.getConstructor(IMDataSyncListener.class,
								IMSyncVersion.class);
				mRequestBase = (IMSyncDataRequestBase) constructor
						.newInstance(listener, this);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return mRequestBase;
		}
	}

	public boolean setSyncStatus(int sync_status) {
		boolean ret = false;

		// 处理中、停止、出错这几种状态不能赋值
		if (sync_status <= DSY_NONE || sync_status >= DSY_LOW_MAX) {
			// DSY_ERROR (3) is rejected and false returned, while DSY_NONE (0) or DSY_LOW_MAX (4)
			// is stored and saved.
			mSyncStatus = sync_status;
			save();
			ret = true;
		}

		return ret;
	}

	public boolean isHandleData() {
		boolean ret = true;
		if (mSyncStatus != DSY_HANDLE) {
			ret = false;
		}
		return ret;
	}

	public void setStop(boolean mIsStop) {

		IsStop = mIsStop;
		// Every change of the flag is persisted at once.
		save();
	}

	public void setValue(long mValue) {

		if (IsStop) {
			return;
		}
		this.mValue = mValue;

	}

	public boolean setServerValue(long server_value) {

		boolean ret = true;
		// Server versions only move forward: an equal or lower value is ignored and false is
		// returned.
		if (server_value <= this.mServerValue) {
			ret = false;
		} else {
			this.mServerValue = server_value;
		}
		return ret;
	}

	public void clearValue() {
		this.mValue = 0;
		save();
	}

	public void save() {
		SyncVersionDao dao = new SyncVersionDao(
				PMDataManager.defaultDbHelper());
		dao.updateSyncVersion(this);
	}

	public boolean needRequest() {
		
		PALog.w(TAG, "syncdata type: " + mKey + "  已经是最新数据"
				+ "  localVerson:" + this.mValue + ",   serverVersion:"
				+ this.mServerValue);
		boolean is_request = true;
		// A fetch is due when either version is 0 or local is behind: local 5 with server 7 gives
		// true, 7 with 7 gives false, and local 9 with server 7 also gives false.
		if (!(this.mValue == 0 || this.mServerValue == 0
				|| this.mValue < this.mServerValue)) {

			is_request = false;
		}

		return is_request;
	}


}
