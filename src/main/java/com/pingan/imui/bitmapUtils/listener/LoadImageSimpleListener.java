/*
 * Receives each request's result; the bitmap is null when loading failed.
 */
package com.pingan.imui.bitmapUtils.listener;

import com.pingan.imui.bitmapUtils.entity.LoadImageResponse;

/**
 * 图片加载结束（成功或失败）时回调
 */
public interface LoadImageSimpleListener {
	void onLoadImageFinish(LoadImageResponse response);
}
