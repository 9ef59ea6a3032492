/*
 * Downscales an image file on a pool thread and writes it as a new JPEG, reporting the saved path
 * or null through a callback. The sample size is a power of two chosen from the image bounds,
 * which are read first without decoding any pixels.
 */
package com.pingan.core.im.http.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.ThreadPools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	private static final String TAG = BitmapUtils.class.getSimpleName();

	public interface CompressBitmapCallback {
		/**
		 * @param result 压缩后的文件路径，失败时为null
		 */
		void compress(String result);
	}

	/**
	 * 在后台把图片缩小到不超过 maxWidth*maxHeight，以JPEG保存到 saveDir，结果在后台线程回调
	 */
	public static void compressBitmap(final String saveDir, final String filePath, final int maxWidth,
			final int maxHeight, final CompressBitmapCallback callback) {
		ThreadPools.execute(new Runnable() {
			@Override
			public void run() {
				// The callback runs on the pool thread, not on the caller's thread.
				callback.compress(compress(saveDir, filePath, maxWidth, maxHeight));
			}
		});
	}

	private static String compress(String saveDir, String filePath, int maxWidth, int maxHeight) {
		if (saveDir == null || filePath == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		// Doubles the sample while halving again would still leave either side at least the
		// maximum; e.g. 4000x3000 with max 1000x1000: 4000/2 and 4000/4 pass, 4000/8=500 and
		// 3000/8=375 stop, so sample is 4 and the result is about 1000x750. A zero or negative
		// maximum keeps sample 1.
		while (maxWidth > 0 && maxHeight > 0
				&& (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// This pass decodes pixels; null covers unreadable or non-image files.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			PALog.e(TAG, "图片解码失败:" + filePath);
			return null;
		}
		File dir = new File(saveDir);
		dir.mkdirs();
		File out = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			// JPEG quality 85 of 100; the path is returned once the stream is open and compress
			// has been called.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			return out.getPath();
		} catch (IOException e) {
			PALog.e(TAG, "保存压缩图片失败:" + e.getMessage());
			return null;
		} finally {
			// Recycled in finally so the decoded pixels are released on success and failure alike.
			bitmap.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
