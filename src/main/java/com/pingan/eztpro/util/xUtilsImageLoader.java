/*
 * Each instance owns a BitmapUtils set to RGB_565 (2 bytes per pixel, no alpha). display passes
 * the view and URL straight to it.
 */
package com.pingan.eztpro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * 网络图片加载（xUtils BitmapUtils）
 */
public class xUtilsImageLoader {

	private BitmapUtils bitmapUtils;

	public xUtilsImageLoader(Context context) {
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	public void display(ImageView imageView, String url) {
		bitmapUtils.display(imageView, url);
	}
}
