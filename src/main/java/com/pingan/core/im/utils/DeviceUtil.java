/*
 * Supplies a per-install device id that is saved once and then reused, and the screen size as a
 * width*height string.
 */
package com.pingan.core.im.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

public class DeviceUtil {

	private static final String KEY_DEVICE_ID = "deviceid";

	/**
	 * 设备ID：ANDROID_ID，取不到时生成一个并保存，之后一直使用
	 */
	public static String getDeviceId(Context context) {
		// A stored id is returned first, so the value stays the same for as long as this
		// preference entry exists, even if ANDROID_ID later differs.
		String deviceId = PreferencesTool.readConfig(context, KEY_DEVICE_ID);
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(deviceId)) {
			// Fallback when ANDROID_ID is null or empty: a random UUID with its hyphens removed,
			// which leaves 32 hex characters.
			deviceId = UUID.randomUUID().toString().replace("-", "");
		}
		// Whichever source supplied the id, it is saved so that the next call returns at the first
		// branch.
		PreferencesTool.saveConfig(context, KEY_DEVICE_ID, deviceId);
		return deviceId;
	}

	/**
	 * 屏幕分辨率，例如 "1080*1920"
	 */
	public static String getScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Uses the pixel size for the current orientation, e.g. 1080*1920 in portrait and
		// 1920*1080 in landscape.
		return dm.widthPixels + "*" + dm.heightPixels;
	}
}
