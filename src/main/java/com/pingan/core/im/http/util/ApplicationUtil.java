/*
 * Builds once, then serves, a multi-line text describing the app package, its version, the SDK
 * version, the Android release and the device model.
 */
package com.pingan.core.im.http.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 应用及SDK版本信息
 */
public class ApplicationUtil {

	/**
	 * Empty until init runs, so getAppInfo returns an empty string before then.
	 */
	private static String sAppInfo = "";

	public static void init(Context context, String sdkVersionName) {
		StringBuilder sb = new StringBuilder();
		sb.append("package:").append(context.getPackageName());
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			sb.append("\nversionName:").append(info.versionName);
			sb.append("\nversionCode:").append(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// One placeholder line replaces both version lines and building continues.
			sb.append("\nversion: unknown");
		}
		sb.append("\nsdk:").append(sdkVersionName);
		sb.append("\nandroid:").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(')');
		sb.append("\nmodel:").append(Build.MODEL);
		sAppInfo = sb.toString();
	}

	public static String getAppInfo() {
		return sAppInfo;
	}
}
