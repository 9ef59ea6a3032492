/*
 * Runs one data-sync job for an IMSyncVersion entry and reports the outcome to an
 * IMDataSyncListener, either on the caller's thread (startFetchDataSync) or on ThreadPools
 * (startFetchDataASync). syncData skips the run if the entry is already handling data or is
 * stopped. Otherwise it calls the subclass's start(), during which handlexDatadStatus can be
 * called for each result to record the code, notify the listener, store versions and say whether
 * to go on. isStop, set by stop(), makes handlexDatadStatus answer false and skip the local
 * version save.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.ThreadPools;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncListener;
import com.pingan.paimkit.plugins.syncdata.IMDataSyncType;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;

public abstract class IMSyncDataRequestBase {
	protected final String TAG = "IMBaseSyncDataRequest";

	/**
	 * Set true at the start of each run and cleared only by handlexDatadStatus with code 1, so the
	 * last reported code decides the outcome unless start() throws, and a start() that reports
	 * nothing ends as an error.
	 */
	private boolean m_isError;
	public boolean isStop = false;
	private long lastTime = 0;
	protected int totalPage = -1;
	protected int totalRecord = -1;
	protected int pageNo = 1;

	protected IMDataSyncListener mIMDataSyncListener;
	protected IMSyncVersion mSyncVersion;
    protected final int PAGE_SIZE;

	public IMSyncDataRequestBase(IMDataSyncListener receiver, IMSyncVersion type, int pageSize) {
		mIMDataSyncListener = receiver;
		// A pageSize of zero or less falls back to 50; e.g. 20 stays 20, -1 becomes 50.
		PAGE_SIZE = pageSize>0?pageSize:50;
		mSyncVersion = type;
		PALog.v(TAG, "init: " + (receiver != null ? receiver.getClass().getSimpleName() : "null") + "   type:" + type);
	}

	abstract protected void start();

	public int getTotalPage() {
		return totalPage;
	}
	
	public int getPageNo(){
		return pageNo;
	}

	public IMDataSyncType getType() {
		return mSyncVersion.getType();
	}

	private void syncData() {
		m_isError = true;
		lastTime = System.currentTimeMillis();
		// Neither skip branch changes the sync status or calls the listener.
		if (mSyncVersion.isHandleData()) {
			PALog.v(TAG, "syncData   已经正在拉取了，歇会 ... " + mSyncVersion);
			isStop = true;
		} else if (mSyncVersion.isStop()) {
			PALog.d(TAG, "syncdata saveVersion.." + "(" + mSyncVersion
					+ ") stop");
			isStop = true;
		} else {
			// Status 1 is set before start(), then 3 after a failed run or 2 after a successful
			// one.
			mSyncVersion.setSyncStatus(1);

			try {
				start();//do sync data job
			} catch (Exception e) {
				PALog.e(TAG, "Sync错误 " + mSyncVersion + ":" + e.getMessage());
				e.printStackTrace();
				m_isError = true;
			}
			isStop = true;

			if (m_isError) {
				mSyncVersion.setSyncStatus(3);
				// The final callback always uses code 2; success is told only by the info text and
				// the isComplete flag.
				callback("error", 2, false);
				PALog.v(TAG, "syncData   拉取失败 ...");
			} else {
				mSyncVersion.setSyncStatus(2);
				callback("ok", 2, true);
				PALog.v(TAG, "syncData   拉取正常停止 ...");
			}
			PALog.v(TAG, "同步接口 " + mSyncVersion + " 时间" + (System.currentTimeMillis() - lastTime));
		}

	}

	public void startFetchDataSync() {
		PALog.v(TAG, "startFetchDataSync ...");
		synchronized (this) {
			isStop = false;
		}
		syncData();
	}

	public void stop() {
		synchronized (this) {
			PALog.v(TAG, "要求停止  is stop:" + isStop);
			isStop = true;
		}
	}

	public void startFetchDataASync() {
		PALog.v(TAG, "startFetchDataASync ...");
		// Reset before queuing, so a stop() made while the run waits is kept.
		synchronized (this) {
			isStop = false;
		}
		ThreadPools.execute(new Runnable() {

			@Override
			public void run() {
				syncData();
			}
		});
	}

	public long getLocalVersion() {
		return mSyncVersion.getValue();
	}
	
	public long getLocalNewVersion(){
		return mSyncVersion.getServerValue();
	}

	protected boolean handlexDatadStatus(int code, String info, boolean over, String newVersion) {
		isResultError(code);
		boolean result = callback(info, code, over);
		PALog.i(TAG,"syncdata " + " handlexDatadStatus..(" + mSyncVersion + ") result: " + result + "   version:" + newVersion);
		// The server version is saved before the stop check, so it is kept even for a stopped run;
		// null becomes "0", which only replaces a negative stored value.
		saveNewVersion(newVersion==null?"0":newVersion); 	                    		
		synchronized (this) {
			PALog.v(TAG, "数据回来3  is stop:" + isStop);
			// A stopped run, a listener that returns false, or an empty version leaves the local
			// version unchanged and returns false.
			if (isStop) {
				return false;
			}
			if (!result || TextUtils.isEmpty(newVersion)) {
				return false;
			}
			// An unchanged version is only logged; it is still saved below.
			if(Long.parseLong(newVersion)==getLocalVersion()){
				PALog.e(TAG,"版本号出现错误  "+mSyncVersion +"  version:"+newVersion);
			}
				
			saveVersion(newVersion);
		}

		// Example: code 1, listener true, over false, newVersion "120", not stopped: the error
		// flag clears, 120 is saved and true asks for another page; over true returns false.
		return over ? false : true;
	}

	private void isResultError(int code) {
		if (code == 1)
			m_isError = false;
		else
			m_isError = true;
	}

	protected void saveVersion(String version) {
		mSyncVersion.setValue(Long.parseLong(version));
	}
	
	protected void saveNewVersion(String version){
		
		PALog.d(TAG, "syncdatanew " + " saveVersion.." + "(" + mSyncVersion
				+ ") version: " + version);
		
		//只保存更大的服务端版本
		long value = getLocalNewVersion();
		// E.g. stored 100 and version "90" keeps 100; "150" stores 150.
		long newValue = Long.parseLong(version);
		if(value < newValue)
			mSyncVersion.setServerValue(newValue);
	}

	protected boolean callback(String info, int code, boolean isComplete) {
		if (mIMDataSyncListener != null) {
			PALog.v(TAG, "callback:" + mIMDataSyncListener.getClass().getSimpleName() + " code:" + code);
			return mIMDataSyncListener.onIMDataSyncResult(mSyncVersion.getType(), info, code, isComplete);
		} else {
			PALog.w(TAG, "没有回调？ 坑嗲   code:" + code);
		}
		// With no listener the result is false, so handlexDatadStatus never saves the local
		// version.
		return false;
	}
}
