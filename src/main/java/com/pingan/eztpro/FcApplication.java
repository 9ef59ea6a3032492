/*
 * Sets up the process-wide application object: it installs MultiDex before anything else loads,
 * publishes itself through a static accessor, resets two ad pop-up preference flags to "N",
 * creates a shared Volley request queue and starts the push service. Each incoming push message is
 * repackaged as a JSON string and sent as a local broadcast with action com.pingan.eztpro.message,
 * which an FcPushMessageReceiver on the LocalBroadcastManager picks up. The main process registers
 * that receiver during onCreate; any other process registers it lazily on its first push message.
 */
package com.pingan.eztpro;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mrocker.push.PushManager;
import com.mrocker.push.service.PushReceiverListener;
import com.pingan.core.im.PAConfig;
import com.pingan.eztpro.broadcast.FcPushMessageReceiver;
import com.pingan.eztpro.util.SpUtils;

import java.util.Map;

import org.json.JSONObject;

public class FcApplication extends MultiDexApplication {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Done in attachBaseContext so the secondary dex files are loadable before onCreate runs
		// or any class from them is touched.
		MultiDex.install(this);
	}

	public LocalBroadcastManager localBroadcastManager;

	/**
	 * Assigned in onCreate, so getInstance returns null until the application has been created.
	 */
	private static FcApplication instance ;
	
	public static FcApplication getInstance(){
		return instance;
	}
	
	private static boolean has_crashed = "true".equalsIgnoreCase(PAConfig
			.getConfig("HAS_CRASHED"));
	
	public RequestQueue queue;

	@Override  
    public void onCreate() {  
        super.onCreate();
        // onCreate runs once per process start, so both flags are reset to "N" each time the app
        // process is created.
        SpUtils.setValueToSP(this, "kFCRoleNotOpenPopUpAdKey", "N");
        SpUtils.setValueToSP(this, "kFCOutNotOpenPopUpAdKey", "N");
        instance = this;
		queue = Volley.newRequestQueue(getApplicationContext());
		
		// Debug模式为True会输出日志
		PushManager.setDebugMode(false);
		PushManager.startPushService(getApplicationContext());
		

		// Only the default process, whose name equals the package name, registers the receiver at
		// start-up.
		if(isCurrentAppProcess()){
			localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
			IntentFilter intentFilter = new IntentFilter(
					"com.pingan.eztpro.message");
			FcPushMessageReceiver localReceiver = new FcPushMessageReceiver();
			localBroadcastManager
					.registerReceiver(localReceiver ,intentFilter);
		}


		//设置推送回调
		PushManager.setReceiverListener(new PushReceiverListener(){
			@Override
			public boolean onMessage(Context context, String title, String content, Map<String, String> extras) {
				try{
				// In a process that skipped registration in onCreate the field is still null, so
				// the first message registers a receiver here and later messages reuse it.
				if (localBroadcastManager == null) {
					FcPushMessageReceiver localReceiver = new FcPushMessageReceiver();
					localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
					IntentFilter intentFilter = new IntentFilter(
							"com.pingan.eztpro.message");
					localBroadcastManager
							.registerReceiver(localReceiver, intentFilter);
				}
				// Builds a payload such as {"title":"T","content":"C","ex":{"k":"v"}}; null extras
				// give an empty "ex" object.
				JSONObject data = new JSONObject();
				data.put("title", title);
				data.put("content", content);
				JSONObject ex = new JSONObject();
				if (extras != null) {
					for (Map.Entry<String, String> entry : extras.entrySet()) {
						ex.put(entry.getKey(), entry.getValue());
					}
				}
				data.put("ex", ex);

				Intent intent = new Intent("com.pingan.eztpro.message");
				intent.putExtra("msg", data.toString());
				localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

				localBroadcastManager.sendBroadcast(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
				return false;
			}
		}, true);

		if(!isCurrentAppProcess()){
		}

	}
	
	/**
	 * 判断当前进程是否为应用主进程
	 */
	private boolean isCurrentAppProcess() {
		// Stays false unless a running-process entry has this pid and a name equal to the package
		// name, so a process named "package:suffix" or one missing from the list gives false.
		boolean result = false;
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid
					&& this.getPackageName().equals(appProcess.processName)) {
				result = true;
				break;
			}
		}
		return result;
	}
}
