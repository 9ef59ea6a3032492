/*
 * Same start-up as the plain application class, but with a guarded MultiDex path and a lightweight
 * mode. A process whose name contains ":mini" counts as quick start: it skips MultiDex
 * installation and all of onCreate's setup after the preference resets. Below Lollipop it compares
 * the SHA1-Digest of classes2.dex in the APK manifest with the value saved under the app's version
 * name, and if they differ it launches LoadResActivity and polls until installFinish has stored
 * the matching digest or a timeout passes. The main process also initialises the image fetcher and
 * the storage path.
 */
package com.pingan.eztpro;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mrocker.push.PushManager;
import com.mrocker.push.service.PushReceiverListener;
import com.pingan.core.im.PAConfig;
import com.pingan.eztpro.activity.LoadResActivity;
import com.pingan.eztpro.broadcast.FcPushMessageReceiver;
import com.pingan.eztpro.util.PackageUtil;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.utils.FileUiUtil;
import com.pingan.paimkit.PAIMKitInfo;

import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class FcApplication2 extends MultiDexApplication {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// On Lollipop and later the runtime loads secondary dex files itself, so the install path
		// only runs below that level, and never in a ":mini" process.
		if (!quickStart()
				&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
			// True on the first start of a version or after classes2.dex changes, because the
			// stored digest is then empty or different.
			if (needWait(base)) {
				waitForDexopt(base);
			}
			MultiDex.install(this);
		}
	}

	public LocalBroadcastManager localBroadcastManager;

	private static FcApplication2 instance;

	public static FcApplication2 getInstance() {
		return instance;
	}

	private static boolean has_crashed = "true".equalsIgnoreCase(PAConfig
			.getConfig("HAS_CRASHED"));

	public RequestQueue queue;

	@Override
	public void onCreate() {
		super.onCreate();
		SpUtils.setValueToSP(this, "kFCRoleNotOpenPopUpAdKey", "N");
		SpUtils.setValueToSP(this, "kFCOutNotOpenPopUpAdKey", "N");
		instance = this;
		// A quick-start process stops here, with no request queue, push service, receiver or IM
		// setup, so queue and localBroadcastManager stay null in it.
		if (!quickStart()) {
			queue = Volley.newRequestQueue(getApplicationContext());

			// Debug模式为True会输出日志
			PushManager.setDebugMode(false);
			PushManager.startPushService(getApplicationContext());

			if (isCurrentAppProcess()) {
				localBroadcastManager = LocalBroadcastManager
						.getInstance(getApplicationContext());
				IntentFilter intentFilter = new IntentFilter(
						"com.pingan.eztpro.message");
				FcPushMessageReceiver localReceiver = new FcPushMessageReceiver();
				localBroadcastManager
						.registerReceiver(localReceiver, intentFilter);
			}

			// 设置推送回调
			PushManager
					.setReceiverListener(new PushReceiverListener() {
						@Override
						public boolean onMessage(Context context,
								String title,
								String content,
								Map<String, String> extras) {
							try {
								// Same lazy registration as in the main application class, for
								// processes that skipped it above.
								if (localBroadcastManager == null) {
									FcPushMessageReceiver localReceiver = new FcPushMessageReceiver();
									localBroadcastManager = LocalBroadcastManager
											.getInstance(getApplicationContext());
									IntentFilter intentFilter = new IntentFilter(
											"com.pingan.eztpro.message");
									localBroadcastManager.registerReceiver(
											localReceiver, intentFilter);
								}
								JSONObject data = new JSONObject();
								data.put("title", title);
								data.put("content", content);
								JSONObject ex = new JSONObject();
								if (extras != null) {
									for (Map.Entry<String, String> entry : extras
											.entrySet()) {
										ex.put(entry.getKey(), entry.getValue());
									}
								}
								data.put("ex", ex);

								Intent intent = new Intent(
										"com.pingan.eztpro.message");
								intent.putExtra("msg", data.toString());
								localBroadcastManager = LocalBroadcastManager
										.getInstance(getApplicationContext());
								localBroadcastManager.sendBroadcast(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return false;
						}
					}, true);

			// The IM kit is initialised in every non-quick process and told whether it is the main
			// one; the image fetcher and storage path are set up only in the main process.
			PAIMKitInfo.initPAIMKit(getPackageName(), this,
					isCurrentAppProcess());
			if (isCurrentAppProcess()) {
				PAImageFetcher.init(this);
				FileUiUtil.initAppStoragePath(this);
			}
		}
	}

	/**
	 * For example, "com.pingan.eztpro:mini" gives true; a null name, when the process is not
	 * found, gives false because StringUtils.contains accepts null.
	 */
	public boolean quickStart() {
		String curProcessName = getCurProcessName(this);
		return StringUtils.contains(curProcessName, ":mini");
	}

	private boolean needWait(Context context) {
		String flag = get2thDexSHA1(context);
		// The preferences file is named after versionName, so each new version starts with no
		// saved digest and waits once. MODE_MULTI_PROCESS lets this process see a value committed
		// by another process.
		String saveValue = context.getSharedPreferences(
				PackageUtil.getPackageInfo(context).versionName,
				MODE_MULTI_PROCESS).getString(KEY_DEX2_SHA1, "");
		// If the digest cannot be read (null) and nothing is stored (""), StringUtils.equals
		// returns false, so this stays true.
		return !StringUtils.equals(flag, saveValue);
	}

	/**
	 * Reads the SHA1-Digest attribute of the classes2.dex entry in the APK's manifest. Any
	 * exception, including a missing manifest or entry, is caught and gives null.
	 */
	private String get2thDexSHA1(Context context) {
		ApplicationInfo ai = context.getApplicationInfo();
		String source = ai.sourceDir;
		String value = null;
		JarFile jar = null;
		try {
			jar = new JarFile(source);
			Manifest mf = jar.getManifest();
			Map<String, Attributes> map = mf.getEntries();
			Attributes attributes = map.get("classes2.dex");
			value = attributes.getValue("SHA1-Digest");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the APK in finally so the file is released on both the success and the
			// failure path.
			if (jar != null) {
				try {
					jar.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	public void installFinish(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				PackageUtil.getPackageInfo(context).versionName,
				MODE_MULTI_PROCESS);
		// commit() writes synchronously, so the digest is on disk before this returns and the
		// polling in waitForDexopt can stop.
		sp.edit().putString(KEY_DEX2_SHA1, get2thDexSHA1(context)).commit();
	}

	public static final String KEY_DEX2_SHA1 = "dex2-SHA1-Digest";

	/**
	 * Returns the name of the entry whose pid matches this process; null if none matches or the
	 * lookup throws.
	 */
	public static String getCurProcessName(Context context) {

		try {

			int pid = android.os.Process.myPid();

			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
					.getRunningAppProcesses()) {

				if (appProcess.pid == pid) {

					return appProcess.processName;

				}

			}

		} catch (Exception e) {

		}

		return null;

	}

	public void waitForDexopt(Context base) {
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName(base.getPackageName(),
				LoadResActivity.class.getName());
		intent.setComponent(componentName);
		// FLAG_ACTIVITY_NEW_TASK is required here because base is not an Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		base.startActivity(intent);
		long startWait = System.currentTimeMillis();
		// The calling thread blocks for at most 10 s, or 20 s below HONEYCOMB_MR1, checking every
		// 200 ms whether the saved digest now matches.
		long waitTime = 10 * 1000;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			waitTime = 20 * 1000;
		}
		while (needWait(base)) {
			try {
				long nowWait = System.currentTimeMillis() - startWait;
				// For example, on API 19, once 10,000 ms have passed it returns even though the
				// digests still differ, and MultiDex.install proceeds.
				if (nowWait >= waitTime) {
					return;
				}
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// An interrupt is only printed; the loop keeps polling until the digest matches or
				// the limit passes.
				e.printStackTrace();
			}
		}

	}

	/**
	 * 判断当前进程是否为应用主进程
	 */
	private boolean isCurrentAppProcess() {
		// Stays false unless a running-process entry has this pid and a name equal to the package
		// name, so ":mini" and other suffixed processes give false.
		boolean result = false;
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid
					&& this.getPackageName().equals(appProcess.processName)) {
				result = true;
				break;
			}
		}
		return result;
	}
}
