/*
 * Prepares a photo for the crop screen, and shrinks, rotates and saves bitmaps to files.
 * startPhotoZoom handles a camera shot as a file path and a gallery pick as a content URI. A
 * camera image with an EXIF rotation goes straight to cropping on Samsung devices. On other
 * devices it is first decoded at about 960x960, turned upright and saved on a worker thread, whose
 * callback then opens the crop screen. Gallery picks are first copied to a fixed temp file. The
 * resize helpers keep the aspect ratio, and rotaingImageView, changeBitmapSizeFixed and saveBitmap
 * recycle the bitmap they are given, so callers must not reuse it afterwards.
 */
package com.pingan.eztpro.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.activity.ClipActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PictureUtils {
	private static final String TAG = PictureUtils.class.getSimpleName();
	private static final Object mLockObject = new Object();
	public static final String EXTENSION_IMG_JPEG = "jpg";
	public static final String EXTENSION_IMG_PNG = "png";
	/**
	 * Evaluated once, when the class is first loaded, from the user info AppState holds at that
	 * moment; it does not follow a later change of user.
	 */
	public static final String IMAGE_NAME = AppState.result.getUserExtend()
			.getIdUserInfo() + ".png";

	public static void startPhotoZoom(Uri uri, Activity activity,
			int requestResultCode, boolean isFromCamera) {
		if (isFromCamera) {

			String imagePath = uri.getPath();

			// A positive EXIF angle means the stored pixels are not upright.
			int angle = BitmapUtils.getExifOrientation(imagePath);
			if (angle > 0) {
				String pinpai = Build.BRAND;
				if ("samsung".equals(pinpai)) {
					photoZoom(activity, imagePath, requestResultCode);
				} else {
					// Other brands decode at about 960x960, rotate by the EXIF angle and save
					// under the user image cache. Cropping starts only from the callback, which
					// runs on the worker thread, so this method returns before the crop screen
					// opens.
					compressBitmap(AppState.RESOURCE_USER_IMAGE_CACHE_PATH,
							imagePath, 960, 960, new CompressBitmapCallback() {

								@Override
								public void compress(String imagePath) {

									if (imagePath != null
											&& !TextUtils.isEmpty(imagePath)) {
										Log.i(TAG, "压缩时候的地址0："
												+ uri.getPath());
										photoZoom(activity, imagePath,
												requestResultCode);
									}
								}
							});
				}
			} else {
				photoZoom(activity, imagePath, requestResultCode);
			}
		} else {

			// Gallery picks arrive as content URIs, so they are copied to a file before cropping.
			photoZoomByChoose(activity, uri, requestResultCode);

		}

	}

	/**
	 * @param contentUri
	 * @param activity
	 */
	public static String getRealPathFromURI(Uri contentUri, Activity activity) {
		// Reads the media DATA column of the first row. Returns null when the resolver gives no
		// cursor or the query matches no rows.
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(contentUri, proj,
				null, null, null);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				res = cursor.getString(column_index);
			}
			cursor.close();
		}
		return res;
	}

	/**
	 * 打开裁剪页面处理拍照得到的图片
	 * 
	 * @param srcpath
	 *            待裁剪的图片路径
	 */
	public static void photoZoom(Activity context, String srcpath, int action) {
		Log.i(TAG, "处理拍照结果");
		// A null or empty path shows a toast and does not start cropping.
		if (TextUtils.isEmpty(srcpath)) {
			Toast.makeText(context, "图片无法获取", Toast.LENGTH_SHORT).show();
		} else {
			File clipTempFile = new File(AppState.RESOURCE_TEMP_PATH);
			Log.i(TAG, "图片裁剪后地址：" + clipTempFile.getPath());

			// 跳转到裁剪页面
			Intent intent1 = new Intent(context, ClipActivity.class);
			// ClipActivity reads the source from "path" and writes the crop to "distPath", the
			// fixed temp path. Its result comes back to the caller's onActivityResult under the
			// request code action.
			intent1.putExtra("path", srcpath);
			intent1.putExtra("distPath", clipTempFile.getPath());
			context.startActivityForResult(intent1, action);
		}

	}

	/**
	 * 将选择的图片复制到临时文件后打开裁剪页面
	 * 
	 * @param uri
	 *            选择的图片
	 */
	public static void photoZoomByChoose(Activity context, Uri uri, int action) {

		File photofile = new File(AppState.RESOURCE_TEMP_PATH_BIG);
		// Clears the last copy, because the same fixed path is reused for every pick.
		photofile.delete();
		ContentResolver cr = context.getContentResolver();
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			fos = new FileOutputStream(photofile);
			is = cr.openInputStream(uri);
			// Copies the picked stream to the file in 1 KB chunks.
			byte[] buffer = new byte[1024];
			int len;

			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			fos.close();
			is.close();
		} catch (Exception e) {
			FcLog.e("Exception", e.getMessage());
			Toast.makeText(context, "图片无法获取", Toast.LENGTH_SHORT).show();
			// Any failure while opening or copying shows a toast and returns without opening the
			// crop screen.
			return;
		} finally {
			// Closes both streams quietly on every path, including the early return and the
			// exception case.
			DownloadFile.closeQuietly(fos);
			DownloadFile.closeQuietly(is);
		}

		File clipTempFile = new File(AppState.RESOURCE_TEMP_PATH);
		Log.i(TAG, "图片裁剪后地址：" + clipTempFile.getPath());

		// 跳转到裁剪页面
		Intent intent1 = new Intent(context, ClipActivity.class);
		intent1.putExtra("path",
				AppState.RESOURCE_TEMP_PATH_BIG);
		intent1.putExtra("distPath", clipTempFile.getPath());
		context.startActivityForResult(intent1, action);

	}

	/**
	 * 回调类
	 */
	public interface CompressBitmapCallback {
		/**
		 * 图片压缩完成后的回调
		 * 
		 * @param imagePath
		 *            图片保存完整路径完整路径
		 */
		public void compress(String imagePath);
	}

	public interface CompressBase64Callback {
		/**
		 * 图片压缩完成后的回调
		 * 
		 * @param base64
		 *            图片base64数组，第一个为原图，后面的为相等份的压缩图
		 */
		public void finish(String[] base64);
	}

	/**
	 * @param savePath
	 *            压缩图片保存路径
	 * @param imagePath
	 *            图片的路径
	 */
	public static void compressBitmap(String savePath, String imagePath,
			int maxWidth, int maxHeight, CompressBitmapCallback callback) {
		// Passes no in-memory bitmap, so the image is always decoded from imagePath.
		compressBitmap(savePath, null, imagePath, maxWidth, maxHeight, callback);
	}

	/**
	 * @param savePath
	 *            压缩图片保存路径
	 * @param bitmap
	 *            图片对象， 若图片对象不为null，则imagePath不可为null
	 * @param imagePath
	 *            图片的路径
	 */
	private static void compressBitmap(final String savePath,
			final Bitmap bitmap, final String imagePath, final int maxWidth,
			final int maxHeight, final CompressBitmapCallback callback) {
		// Decoding, rotating and saving run on a new thread for each call, and the callback is
		// invoked on that thread, not the UI thread.
		new Thread() {
			@Override
			public void run() {
				// A null or empty path ends the work without calling the callback.
				if (TextUtils.isEmpty(imagePath)) {
					return;
				}
				Bitmap bm = null;
				if (imagePath != null) {
					// With both limits positive, the file is decoded through
					// BitmapUtils.getBitmapBySampleSize. If either limit is zero or negative, it
					// is decoded at full size.
					if (maxWidth > 0 && maxHeight > 0) {
						bm = BitmapUtils.getBitmapBySampleSize(imagePath,
								maxWidth, maxHeight);
					} else {
						bm = BitmapFactory.decodeFile(imagePath);
					}
				} else if (bitmap != null && !bitmap.isRecycled()) {
					bm = changeBitmapSize(maxWidth, maxHeight, bitmap);
				} else {
					callback.compress(null);
					return;
				}
				String localPath = null;
				// If decoding produced no bitmap, the callback is not called at all. When saving
				// fails, the callback is called with null.
				if (bm != null && !bm.isRecycled()) {
					// Rotation is read again from the file's EXIF, so the saved image is upright.
					int angle = BitmapUtils.getExifOrientation(imagePath);
					if (angle > 0) {
						bm = rotaingImageView(angle, bm);
					}
					String extensionName = getExtensionName(imagePath);
					Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
					// Only a jpg extension, in any case, gives JPEG. Any other or missing
					// extension is saved as PNG, while the file name still keeps the original
					// extension.
					if ("jpg".equalsIgnoreCase(extensionName)) {
						format = Bitmap.CompressFormat.JPEG;
					} else {
						format = Bitmap.CompressFormat.PNG;
					}

					localPath = saveBitmap(savePath, bm, format,
							extensionName);
					callback.compress(localPath);
				}
				if (bm != null) {
					bm.recycle();
					bm = null;
				}
			}
		}.start();
	}

	/**
	 * Function : 缩放至指定的最大宽度和高度
	 * */
	public static Bitmap changeBitmapSize(int maxWidth, int maxHeight,
			Bitmap oldBitmap) {
		Bitmap newBitmap = null;
		// Returns null for a null or recycled input. Returns the same bitmap unchanged when
		// getMeasureSize finds no resize is needed.
		if (oldBitmap != null && !oldBitmap.isRecycled()) {
			int[] measureArrary = getMeasureSize(oldBitmap.getWidth(),
					oldBitmap.getHeight(), maxWidth, maxHeight);
			// E.g. 2000x1000 with limits 960x960 becomes 960x480, and changeBitmapSizeFixed
			// recycles the old bitmap.
			newBitmap = (measureArrary != null) ? changeBitmapSizeFixed(
					measureArrary[0], measureArrary[1], oldBitmap) : oldBitmap;
		}
		return newBitmap;
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// Returns a new rotated copy, with width and height swapped for 90 or 270 degrees. The
		// input is recycled, so the caller must use only the result.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		bitmap.recycle();
		bitmap = null;
		return resizedBitmap;
	}

	public static String getExtensionName(String filePath) {
		String fileExtension = null;
		if (filePath != null) {
			// The dot must come after the last path separator, so /a.b/c gives null; with no
			// separator the search starts at 0. E.g. /sd/img.JPG gives JPG, and a path ending in a
			// dot gives an empty string.
			int indexSeparator = filePath.lastIndexOf(File.separator);
			if (filePath.indexOf(".", indexSeparator) >= 0 && filePath != null
					&& (filePath.length() > 0)) {
				int i = filePath.lastIndexOf('.');
				if ((i >= 0)) {
					fileExtension = filePath.substring(i + 1, filePath.length());
				} else {
					fileExtension = "";
				}
			}
		}
		return fileExtension;
	}

	/**
	 * @param fileRootPath
	 *            文件存放根目录
	 * @return String 文件的保存路径
	 */
	public static String saveBitmap(String fileRootPath, final Bitmap bm,
			Bitmap.CompressFormat format, String extension) {
		// Returns null without writing when the folder cannot be made, or when free space is not
		// larger than the uncompressed pixel size. The second case also covers getSDFreeSize
		// reporting -1.
		if (!createFolder(fileRootPath)) {
			return null;
		}
		long bitmapSize = getBitmapLength(bm);
		if (getSDFreeSize(fileRootPath) <= bitmapSize) {
			return null;
		}
		String locathPath = null;
		FileOutputStream outStream = null;
		try {
			// The name is a unique millisecond stamp, so successive calls write distinct files.
			String fileName = getTimeMillisFileName();
			locathPath = fileRootPath + File.separator + fileName;
			if ((extension != null) && (extension.length() > 0)) {
				locathPath = locathPath + "." + extension;
			}
			File file = new File(locathPath);
			file.createNewFile();
			outStream = new FileOutputStream(file);
			// Quality 100 applies to JPEG; PNG output is lossless and ignores it.
			bm.compress(format, 100, outStream);
			Log.i(TAG, "图片最终保存的位置=" + locathPath);
			Log.i(TAG, "图片最终保存的大小=" + bitmapSize);
		} catch (Exception e) {
			// On any failure the path is dropped, so the caller gets null.
			locathPath = null;
			FcLog.e("TAG", e.toString());
		} finally {
			try {
				if (outStream != null) {
					outStream.flush();
					outStream.close();
				}
				// The bitmap is recycled whether or not saving worked, so the caller's bitmap is
				// unusable after this call.
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
				System.gc();
			} catch (IOException e) {
				FcLog.e("TAG", e.toString());
			}
		}
		return locathPath;
	}

	/**
	 * True when the folder already exists or mkdirs created it; false only when creation failed.
	 */
	public static boolean createFolder(String folderPath) {
		// 如需创建多个文件夹，用分隔符，如 "/android/data/net/bang"
		File file = new File(folderPath);
		if (!file.exists()) {
			return file.mkdirs();
		}
		return true;
	}

	public static long getBitmapLength(Bitmap bitmap) {
		// Uncompressed in-memory size. E.g. a 960x480 ARGB_8888 bitmap has 3840 row bytes, giving
		// 1,843,200.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public static long getSDFreeSize(String filePath) {
		// Creates the directory first so StatFs queries a real path. Returns available blocks
		// times block size, or -1 on any exception.
		long nSDFreeSize = 0;
		try {
			File pathFile = new File(filePath);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			StatFs statfs = new StatFs(filePath);
			// 获取SD卡Block的大小
			long nBlocSize = statfs.getBlockSize();
			// 获取可供程序使用的Block的数量
			long nAvailaBlock = statfs.getAvailableBlocks();
			// 计算SD卡剩余大小Byte
			nSDFreeSize = nAvailaBlock * nBlocSize;
		} catch (Exception ex) {
			ex.printStackTrace();
			nSDFreeSize = -1;
		}
		return nSDFreeSize;
	}

	/**
	 * 以当前毫秒时间生成不重复的文件名
	 * 
	 * @return String
	 */
	public static String getTimeMillisFileName() {
		// The lock serializes callers, and the loop spins until the clock is at least one
		// millisecond past entry. E.g. entering at 1000 returns 1001 or later, so two calls do not
		// return the same value while the clock moves forward.
		synchronized (mLockObject) {
			long currentTime = System.currentTimeMillis();
			long newTime = currentTime;
			do {
				newTime = System.currentTimeMillis();
			} while ((newTime - currentTime) <= 0);
			return newTime + "";
		}
	}

	/**
	 * Function :调节为指定的宽和高
	 * */
	private static Bitmap changeBitmapSizeFixed(float newWidth, float newHight,
			Bitmap oldBitmap) {
		// Scales only when the size differs, then recycles the old bitmap and returns the new one.
		// Otherwise the same instance comes back, and null or recycled input gives null.
		if (oldBitmap != null && !oldBitmap.isRecycled()) {
			float bmpWidth = oldBitmap.getWidth();
			float bmpHeight = oldBitmap.getHeight();
			// 当传入图宽和高和 传入宽和高不等时 重新设定
			if (bmpWidth != newWidth || newHight != bmpHeight) {
				// 调节为指定大小
				Bitmap newbitmap = Bitmap.createScaledBitmap(oldBitmap, (int) newWidth,
						(int) newHight, true);
				oldBitmap.recycle();
				System.gc();
				oldBitmap = newbitmap;
			}
		} else {
			oldBitmap = null;
		}
		return oldBitmap;
	}

	/**
	 * Function :获取图片被测量后的宽和高
	 * 
	 * @return int[] 数组 width=index|0, height=index|1
	 * */
	public static int[] getMeasureSize(int width, int height, int maxWidth,
			int maxHeight) {
		int[] arrays = null;

		// A size is returned only when both width and height exceed the limits; otherwise null,
		// meaning keep the size. The longer side is set to its limit and the other follows the
		// ratio: 1000x2000 with limits 960x960 gives 480x960. Equal sides take the height branch.
		if (width > maxWidth && height > maxHeight) {
			int newWidth = 0;
			int newHeight = 0;
			if (width > height) {
				newWidth = maxWidth;
				newHeight = (int) getHeightByNewWidth(newWidth, width, height);
			} else {
				newHeight = maxHeight;
				newWidth = (int) getWidthByNewHeight(newHeight, width, height);
			}
			arrays = new int[] { newWidth, newHeight };
		}
		return arrays;
	}

	/**
	 * 设定新的宽度获取相应的高度
	 * 
	 * @param newWidth
	 *            设定的新的宽度
	 * @param oldWidth
	 *            初始宽度
	 * @param oldHeight
	 *            初始高度
	 * @return
	 * */
	public static float getHeightByNewWidth(float newWidth, float oldWidth,
			float oldHeight) {
		// The result is cast to int by getMeasureSize, which truncates: 960 * (1000/3000) gives
		// 320.
		float scale = oldHeight / oldWidth;
		return newWidth * scale;
	}

	/**
	 * 设定新的高度获取相应的宽度
	 * 
	 * @param newHeight
	 *            设定的高度
	 * @param oldWidth
	 *            原始宽度
	 * @param oldHeight
	 *            原始高度
	 * @return
	 */
	public static float getWidthByNewHeight(float newHeight, float oldWidth,
			float oldHeight) {
		float scale = oldHeight / oldWidth;
		// Divides by the height-to-width ratio, the inverse of getHeightByNewWidth: height 960 for
		// 1000x2000 gives 960 / 2 = 480.
		return newHeight / scale;
	}

	/**
	 * 根据图片获取后缀名
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String getExtensionName(Bitmap bitmap) {
		FcLog.d("图片", "图片Config类型:" + bitmap.getConfig());
		// RGB_565 has no alpha, so it maps to jpg. Any other config, including null, maps to png.
		if (bitmap.getConfig() == Bitmap.Config.RGB_565) {
			return EXTENSION_IMG_JPEG;
		} else {
			return EXTENSION_IMG_PNG;
		}
	}

}
