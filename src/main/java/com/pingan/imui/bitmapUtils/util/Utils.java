/*
 * Reports whether the platform is Honeycomb (API 11) or later.
 */
package com.pingan.imui.bitmapUtils.util;

import android.os.Build;

public class Utils {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
