/*
 * Holder passed to listeners, carrying the decoded bitmap or null.
 */
package com.pingan.imui.bitmapUtils.entity;

import android.graphics.Bitmap;

/**
 * 图片加载结果，失败时bitmap为null
 */
public class LoadImageResponse {
	private final Bitmap mBitmap;

	public LoadImageResponse(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
