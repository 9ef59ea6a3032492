/*
 * Request for an http(s) URL or a local path. The fetcher's getLocalFile downloads web images to
 * disk before decoding. Flags choose full-size decoding and centre-cropping.
 */
package com.pingan.imui.bitmapUtils.entity;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.pingan.imui.bitmapUtils.util.PAImageFetcher;

import java.io.File;

/**
 * 加载网络图片（http/https，先下载到磁盘缓存）或本地路径的图片。
 * isOriginal为true时不按宽高缩小；isCenterCrop为true时居中裁成宽x高
 */
public class LoadImageUrl extends LoadImage {
	private final String mUrl;
	private final boolean mIsOriginal;
	private final boolean mIsCenterCrop;

	public LoadImageUrl(ImageWorkspace workspace, String url, int width, int height) {
		// The short forms cache the result and decode with downsampling. The four-argument form
		// passes size 0, which decodes at full size either way.
		this(workspace, url, false, true, width, height, false);
	}

	public LoadImageUrl(ImageWorkspace workspace, String url, int width, int height, boolean isCenterCrop) {
		this(workspace, url, false, true, width, height, isCenterCrop);
	}

	public LoadImageUrl(ImageWorkspace workspace, String url, boolean isOriginal, boolean isCache) {
		this(workspace, url, isOriginal, isCache, 0, 0, false);
	}

	public LoadImageUrl(ImageWorkspace workspace, String url, boolean isOriginal, boolean isCache,
			int width, int height, boolean isCenterCrop) {
		super(workspace, width, height, isCache);
		mUrl = url;
		mIsOriginal = isOriginal;
		mIsCenterCrop = isCenterCrop;
	}

	@Override
	public String getCacheKey() {
		// Original-size requests share the suffix "o" whatever their size, and cropped ones add
		// "_c", e.g. url_<url>_100x100_c.
		return "url_" + mUrl + "_" + (mIsOriginal ? "o" : mWidth + "x" + mHeight) + (mIsCenterCrop ? "_c" : "");
	}

	@Override
	public Bitmap loadBitmap() {
		// May download over the network, so it must run on a worker thread; null means no file
		// could be had.
		File file = PAImageFetcher.getInstance().getLocalFile(mUrl);
		if (file == null) {
			return null;
		}
		Bitmap bitmap = mIsOriginal ? PAImageFetcher.decodeFile(file.getPath(), 0, 0)
				: PAImageFetcher.decodeFile(file.getPath(), mWidth, mHeight);
		// Cropping needs both sizes positive, and it still applies with the original flag if sizes
		// were given.
		if (bitmap != null && mIsCenterCrop && mWidth > 0 && mHeight > 0) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, mWidth, mHeight,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
}
