/*
 * Tracks a rough percentage for the login sync round started by LoginSyncAll. startProgress resets
 * it to 1 and empties the request list. Each type already up to date adds 10, each started request
 * joins the list, and updateProgress adds 10 for every request found stopped since the last call.
 * Once the list empties, display ends and getProgress reports 100.
 */
package com.pingan.paimkit.plugins.syncdata;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.plugins.syncdata.syncrequest.IMSyncDataRequestBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步数据进度
 */
public class IMDataSyncProgress {

	private static IMDataSyncProgress sInstance;
	
	private boolean isDisplay = false;
	private int progress = 1;
	private ArrayList<IMSyncDataRequestBase> mRequestList;
	
	public static IMDataSyncProgress getInstance() {
		if (sInstance == null) {

			// Locks on the controller's class object, the same lock
			// IMDataSyncController.getInstance uses.
			synchronized (IMDataSyncController.class) {

				if (sInstance == null) {
					sInstance = new IMDataSyncProgress();
				}
			}
		}
		return sInstance;

	}
	
	public IMDataSyncProgress(){
		mRequestList = new ArrayList<IMSyncDataRequestBase>(3);
	}

	public boolean isShowProgress(){
		return isDisplay;
	}
	
	public synchronized void startProgress(){
		isDisplay = true;
		progress = 1;
		mRequestList.clear();
	}
	
	public synchronized void updateProgress(IMDataSyncType type){
		progress += 10;
	}

	
	public synchronized void updateProgress(){
		
		if (!isDisplay)
			return;
		
		int size = mRequestList.size();
		PALog.e("test", "size:"+size);
		@SuppressWarnings("unchecked")
		List<IMSyncDataRequestBase> dataRequest = (ArrayList<IMSyncDataRequestBase>) mRequestList.clone();
		for (IMSyncDataRequestBase request : dataRequest) {
			if(request.isStop)mRequestList.remove(request);
		}
		PALog.e("test", "request:"+mRequestList);
		if (mRequestList.isEmpty()) {
			isDisplay = false;
			return;
		}
		// With 3 tracked requests and 1 stopped, size is 3 and 2 remain, so progress rises by 10.
		progress += (size-mRequestList.size())*10;
		PALog.e("test", "progress:"+progress);
		
	}
	
	public int getProgress() {
		
		PALog.e("test", "line progress:"+progress+" display:"+isDisplay);
		// Values above 100, and any value once display has ended, read as 100.
		return isDisplay && progress<=100 ? progress : 100;
	
	}
	
	public synchronized void addRequest(IMSyncDataRequestBase request){
		mRequestList.add(request);
	}
	
}
