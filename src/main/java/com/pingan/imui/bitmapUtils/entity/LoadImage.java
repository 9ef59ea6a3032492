/*
 * Base of one image request. Subclasses supply the cache key and the blocking load, while the base
 * holds the workspace, size and cache flag and passes the result to a listener. The fetcher calls
 * loadBitmap on a worker thread and notifyFinish on the main thread.
 */
package com.pingan.imui.bitmapUtils.entity;

import android.graphics.Bitmap;
import android.os.Handler;

import com.pingan.imui.bitmapUtils.listener.LoadImageSimpleListener;

/**
 * 一次图片加载请求：所属的workspace、目标宽高、是否放入内存缓存，以及结束回调
 */
public abstract class LoadImage {
	protected final ImageWorkspace mWorkspace;
	protected final int mWidth;
	protected final int mHeight;
	protected final boolean mIsCache;
	/**
	 * Set after construction; without it, notifyFinish does nothing.
	 */
	private LoadImageSimpleListener mListener;
	private Handler mHandler;

	protected LoadImage(ImageWorkspace workspace, int width, int height, boolean isCache) {
		mWorkspace = workspace;
		mWidth = width;
		mHeight = height;
		mIsCache = isCache;
	}

	/**
	 * 结束回调通过handler所在线程执行；handler为null时在主线程执行
	 */
	public void setLoadListener(LoadImageSimpleListener listener, Handler handler) {
		mListener = listener;
		mHandler = handler;
	}

	public ImageWorkspace getWorkspace() {
		return mWorkspace;
	}

	public boolean isCache() {
		return mIsCache;
	}

	/** 内存缓存的key，同一图片同一尺寸得到同一个key */
	public abstract String getCacheKey();

	/** 在工作线程中取得图片，失败返回null */
	public abstract Bitmap loadBitmap();

	/** 由PAImageFetcher在主线程调用 */
	public void notifyFinish(Bitmap bitmap) {
		// Copied to a final local so the posted runnable uses the listener set at this moment.
		final LoadImageSimpleListener listener = mListener;
		if (listener == null) {
			return;
		}
		final LoadImageResponse response = new LoadImageResponse(bitmap);
		Runnable r = new Runnable() {
			@Override
			public void run() {
				listener.onLoadImageFinish(response);
			}
		};
		// With a handler, the callback runs later on that handler's thread; otherwise it runs at
		// once on the caller's thread.
		if (mHandler != null) {
			mHandler.post(r);
		} else {
			r.run();
		}
	}
}
