/*
 * Builds a multi-line text block from android.os.Build fields: a header line, then brand, model,
 * device, the Android release with its SDK level, and the display build id, each ending with a
 * newline.
 */
package com.pingan.org.netcook.android.sysinfo;

import android.os.Build;

/**
 * 设备和系统信息，附在崩溃日志后面
 */
public class SystemInfoBuilder implements ISystemInfo {

	@Override
	public String build() {
		StringBuilder info = new StringBuilder();
		info.append("-----------------System-----------------\n");
		info.append("Brand: ").append(Build.BRAND).append('\n');
		info.append("Model: ").append(Build.MODEL).append('\n');
		info.append("Device: ").append(Build.DEVICE).append('\n');
		info.append("Android: ").append(Build.VERSION.RELEASE)
				.append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
		info.append("Build: ").append(Build.DISPLAY).append('\n');
		return info.toString();
	}

}
