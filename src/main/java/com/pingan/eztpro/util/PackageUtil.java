/*
 * Returns this app's own PackageInfo, with flags 0. On lookup failure it returns an empty
 * PackageInfo instead of null, so callers get default fields such as a null versionName.
 */
package com.pingan.eztpro.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用包信息
 */
public class PackageUtil {

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return new PackageInfo();
		}
	}
}
