/*
 * Returns the screen width in pixels and the density in dpi, each read as a static lookup from the
 * display metrics of the given context's resources.
 */
package com.pingan.paimkit.module;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕信息
 */
public class DeviceUtil {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getResolutionWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 屏幕密度（dpi）
	 */
	public static int getScreenDensityDPI(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.densityDpi;
	}
}
