/*
 * Draws the activity's window into a bitmap one eighth its size, halves it again with filtering,
 * and sets the result as view's background, where stretching gives the blur.
 */
package com.pingan.eztpro.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * 把当前页面模糊后作为 view 的背景
 */
public class Blur {

	/** 缩小倍数，缩小再放大即得到模糊效果 */
	private static final int SCALE = 8;

	public static void applyBlur(Context context, View view) {
		// context must be an Activity; any other Context fails the cast.
		View decor = ((Activity) context).getWindow().getDecorView();
		int width = decor.getWidth() / SCALE;
		int height = decor.getHeight() / SCALE;
		// Before layout, or for a window under 8 pixels in either side, the size is 0 and view is
		// left unchanged.
		if (width <= 0 || height <= 0) {
			return;
		}
		Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(small);
		canvas.scale(1f / SCALE, 1f / SCALE);
		decor.draw(canvas);
		// Example: 1080x1920 gives 135x240, then 67x120; the max keeps each side at least 1.
		Bitmap blurred = Bitmap.createScaledBitmap(small, Math.max(width / 2, 1), Math.max(height / 2, 1), true);
		view.setBackground(new BitmapDrawable(context.getResources(), blurred));
	}
}
