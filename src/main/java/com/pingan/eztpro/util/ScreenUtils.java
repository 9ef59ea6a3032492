/*
 * Caches the display size, rotation and density in static fields, read from the default display
 * the first time a getter sees its field at zero. One read fills every field, so later getters
 * return cached values even after the screen turns. The exception is a rotation of 0, which looks
 * unread, so getScreenRotation re-reads the display on every call while the screen is in its
 * natural orientation.
 */
package com.pingan.eztpro.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * @Description 屏幕相关属性工具
 */
public class ScreenUtils {
	private static int screenWidth;//单位px
	private static int screenHeight;//单位px
	private static int rotation;//屏幕旋转值，0表示竖屏，其他为横屏或者逆转向竖屏
	private static int screenWidthDpi;//单位px
	private static int screenHeightDpi;//单位px
	private static float screenDensity = 1.0f;
	private static int screenDensityDpi;
	private static boolean hadCalculateDencity;
	private static int statusBarHeight;

	public static int getScreenWidth(Context context) {
		if (screenWidth == 0) {
			setScreenProperties(context);
		}
		return screenWidth;
	}

	public static int getScreenWidthDpi(Context context) {
		if (screenWidthDpi == 0) {
			setScreenProperties(context);
		}
		return screenWidthDpi;
	}

	public static int getScreenHeight(Context context) {
		if (screenHeight == 0) {
			setScreenProperties(context);
		}
		return screenHeight;
	}

	public static int getScreenHeightDpi(Context context) {
		if (screenHeightDpi == 0) {
			// Fills the fields through getScreenWidthDpi, which reads the display only while the
			// width is still zero.
			getScreenWidthDpi(context);
		}
		return screenHeightDpi;
	}

	public static int getScreenRotation(Context context) {
		if (rotation == 0) {
			setScreenProperties(context);
		}
		return rotation;
	}

	public static float getScreenDensity(Context context) {

		// The flag is set only after a read succeeds. If reading throws, the default 1.0 is
		// returned and the next call tries again.
		if (!hadCalculateDencity) {
			try {
				setScreenProperties(context);
				hadCalculateDencity = true;
			} catch (Exception e) {
			}
		}
		return screenDensity;
	}

	public static int getScreenDensityDpi(Context context) {
		if (screenDensityDpi == 0) {
			setScreenProperties(context);
		}
		return screenDensityDpi;
	}

	@SuppressWarnings("deprecation")
	private static void setScreenProperties(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		rotation = display.getRotation();
		DisplayMetrics metric = new DisplayMetrics();
        // DisplayMetrics supplies the pixel size together with density and densityDpi in one call.
        display.getMetrics(metric);
        // 屏幕的宽度 px
        screenWidthDpi = metric.widthPixels;
        // 屏幕的高度  px
        screenHeightDpi = metric.heightPixels;
        screenDensity = metric.density;
        screenDensityDpi = metric.densityDpi;
	}
}
