/*
 * Request for a local file, decoded with downsampling toward the given width and height.
 */
package com.pingan.imui.bitmapUtils.entity;

import android.graphics.Bitmap;

import com.pingan.imui.bitmapUtils.util.PAImageFetcher;

/**
 * 加载本地图片文件，按宽高缩小采样
 */
public class LoadImageFile extends LoadImage {
	private final String mPath;

	public LoadImageFile(ImageWorkspace workspace, String path, boolean isCache, int width, int height) {
		super(workspace, width, height, isCache);
		mPath = path;
	}

	@Override
	public String getCacheKey() {
		// Path and size both go into the key, so one file loaded at two sizes gets two cache
		// entries.
		return "file_" + mPath + "_" + mWidth + "x" + mHeight;
	}

	@Override
	public Bitmap loadBitmap() {
		if (mPath == null) {
			return null;
		}
		return PAImageFetcher.decodeFile(mPath, mWidth, mHeight);
	}
}
