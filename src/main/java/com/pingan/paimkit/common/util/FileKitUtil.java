/*
 * Holds global, mutable storage path settings that start as null, and resolves the app's storage
 * directory.
 */
package com.pingan.paimkit.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件存储路径。各缓存目录未设置时，下载的文件放在 ROOT_PATH/用户名/temp
 */
public class FileKitUtil {

	/** 应用存储根目录 */
	public static String ROOT_PATH = null;

	/** 图片缓存目录 */
	public static String RESOURCE_USER_IMAGE_CACHE_PATH = null;

	/** 视频缓存目录 */
	public static String RESOURCE_USER_VIDEO_CACHE_PATH = null;

	/** 语音缓存目录 */
	public static String RESOURCE_USER_RECORD_CACHE_PATH = null;

	/**
	 * 有外部存储时用应用的外部文件目录，否则用内部文件目录
	 */
	public static String getAppStorageDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(null);
		}
		// getExternalFilesDir can return null even when storage reports mounted, so the internal
		// files directory is the fallback in both cases.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}
}
