/*
 * Marks the scope of fetcher requests; with no equals override, the fetcher tells instances apart
 * by identity.
 */
package com.pingan.imui.bitmapUtils.entity;

import android.content.Context;

/**
 * 一个界面的图片加载范围：界面销毁（destoryWorkspace）后，属于它的加载结果不再显示
 */
public class ImageWorkspace {
	public ImageWorkspace(Context context) {
	}
}
