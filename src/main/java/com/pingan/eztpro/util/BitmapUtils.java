/*
 * Decodes, downsamples, rotates, compresses, crops round and base64-encodes images, and keeps a
 * disk cache of remote images keyed by URL in an imageInfo table. getBitmap builds on
 * getBitmapBySampleSize and getExifOrientation, while the size-target methods re-encode as JPEG at
 * quality lowered in steps of 10 until the output fits. getImageFromCache downloads synchronously
 * and returns base64. getImageFromCacheNew resolves a download URL through HttpClient, writes the
 * stream on a worker thread, inserts an imageInfo row, and reports through ImageFromCacheCallBack
 * via getImageByDB. Both cache paths reject files resolving outside
 * AppState.RESOURCE_USER_WEBVIEW_TEMP_PATH, and they delete rows whose file has vanished before
 * fetching again.
 */
package com.pingan.eztpro.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.db.BaseDao;
import com.pingan.iobs.storage.DownStreamCompletionHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	private static final String TAG = BitmapUtils.class.getSimpleName();
	private static String base64;
	
	/**
	 * 取得Bitmap对象，会对图片进行按适合宽高进行压缩<br>
	 * 并根据照片拍摄的时候方向调整照片
	 * @param imgPath
	 * @return
	 */
	public static Bitmap getBitmap(String imgPath, int maxWidth, int maxHeight) {
		// The image is downsampled first, so the rotation copy below works on the smaller bitmap.
		Bitmap rotatedBitmap = getBitmapBySampleSize(imgPath, maxWidth,maxHeight);
		int orientation = getExifOrientation(imgPath);
		Matrix m = new Matrix();
		// getExifOrientation yields 0, 90, 180 or 270. For example, a photo tagged ROTATE_90 and
		// decoded at 400x300 comes out 300x400. With 0 the matrix is the identity, and
		// createBitmap's filter flag smooths the rotated pixels.
		m.setRotate(orientation);
		rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0,rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), m, true);
		return rotatedBitmap;
	}
	/**
	 * 取得压缩的Bitmap
	 * @param imgPath
	 * @return
	 */
	public static Bitmap getBitmapBySampleSize(String imgPath, int maxWidth,
			int maxHeight) {
		BitmapFactory.Options tempOptions = new BitmapFactory.Options();
		// With bounds-only decoding, decodeFile fills outWidth and outHeight without allocating
		// pixels, so the full size is known cheaply.
		tempOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, tempOptions);
		// The sample size is rounded, so a 300 px tall image against an 800 px limit gives
		// round(0.375) = 0, which the next step raises to 1.
		int sampleSize = calculateInSampleSize(maxWidth, maxHeight, tempOptions);
		Log.i(TAG, "压缩比例=" + sampleSize);
		// 避免出现异常，例如比例=0的情况
		sampleSize = sampleSize > 0 ? sampleSize : 1;
		tempOptions.inSampleSize = sampleSize;
		// This must go back to false, or the second decodeFile would again return no bitmap.
		tempOptions.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imgPath, tempOptions);
	}

	/**
	 * 取得压缩后图片的PNG字节数组
	 * 
	 * @param imgPath
	 * @return
	 */
	public static byte[] getByteBySampleSize(String imgPath, int maxWidth,
			int maxHeight) {
		// This follows the same bounds-then-sample decode as getBitmapBySampleSize, but returns
		// lossless PNG bytes, for which the quality argument has no effect.
		BitmapFactory.Options tempOptions = new BitmapFactory.Options();
		tempOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, tempOptions);
		int sampleSize = calculateInSampleSize(maxWidth, maxHeight, tempOptions);
		Log.i(TAG, "压缩比例=" + sampleSize);
		// 避免出现异常，例如比例=0的情况
		sampleSize = sampleSize > 0 ? sampleSize : 1;
		tempOptions.inSampleSize = sampleSize;
		tempOptions.inJustDecodeBounds = false;
		Bitmap img = BitmapFactory.decodeFile(imgPath, tempOptions);
		// The decode gives null for a missing or undecodable file, so callers get null rather than
		// an empty array.
		if (img == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		img.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bb = baos.toByteArray();
		try {
			// The bytes were already copied out with toByteArray, so the decoded bitmap can be
			// recycled here.
			img.recycle();
			baos.flush();
			baos.close();
		} catch (IOException e) {
			FcLog.e(TAG, e.toString());
		}
		return bb;
	}

	/**
	 * 
	 * 将照片转置为byte数组 (压缩)
	 * 
	 */

	public static byte[] getBitmapByByte(Bitmap image ) {
		
		// Starts at JPEG quality 100 and lowers it by 10 while the output exceeds 800 KB, so
		// quality can reach 0 after ten re-encodes. Any exception makes the method return null.
		byte[] arrary1 = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 100;
			// Integer division means anything under 801 KB (820,224 bytes) ends the loop.
			while (((baos.toByteArray().length / 1024) > 800) && options >= 10) {
				baos.reset();// 重置baos即清空baos。
				options -= 10;// 每次都减少10
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩10%，把压缩后的数据存放到baos中
			}
			arrary1 = baos.toByteArray();
			baos.flush();
			baos.close();
			System.gc();
		} catch (Exception e) {
		}
		return arrary1;
	}
	
	/**
	 * 
	 * 将照片转置为byte数组  (无压缩)
	 * 
	 */
	
	public static byte[] getBitmapByByte(Bitmap image,int xx ) {
		
		// This is a single JPEG pass at quality 100 with no size loop, and any exception gives
		// null.
		byte[] arrary1 = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			arrary1 = baos.toByteArray();
			baos.flush();
			baos.close();
			System.gc();
		} catch (Exception e) {
		}
		
		return arrary1;
	}

	/**
	 * 
	 * 将图片按规定大小压缩
	 * 
	 */

	@SuppressLint("NewApi") 
	public static Bitmap getBitmapByRatio(String path,int ratioSize) {
		// The first pass is lossless PNG and later passes are JPEG, so if the PNG already fits
		// within ratioSize KB no JPEG is made. The bytes are decoded back, so pixel dimensions
		// never change; only compression artifacts do. The file is decoded at full size.
		Bitmap image = BitmapFactory.decodeFile(path);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int options = 100;

		image.compress(Bitmap.CompressFormat.PNG, 100, baos);

		while (((baos.toByteArray().length / 1024) > ratioSize) && options >= 10) {

			baos.reset();// 重置baos即清空baos。

			options -= 10;// 每次都减少10

			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩10%，把压缩后的数据存放到baos中

		}
		
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

		return BitmapFactory.decodeStream(bais);
	}
	
	/**
	 * 
	 * 将图片按规定大小压缩，并转成byte数组
	 * 
	 */

	@SuppressLint("NewApi") 
	public static byte[] getBytesByRatio(String path,int ratioSize) {
		// The same loop as getBitmapByRatio, but it returns the encoded bytes, which are PNG if
		// the first check passed and JPEG otherwise.
		Bitmap image = BitmapFactory.decodeFile(path);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int options = 100;

		image.compress(Bitmap.CompressFormat.PNG, 100, baos);

		while (((baos.toByteArray().length / 1024) > ratioSize) && options >= 10) {

			baos.reset();// 重置baos即清空baos。

			options -= 10;// 每次都减少10

			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩10%，把压缩后的数据存放到baos中

		}
		
		return baos.toByteArray();
	}
	
	
	/**
	 * Only the longer side counts: height is divided by maxHeigth when height >= width, and
	 * otherwise width is divided by maxWidth, rounded to nearest. 4000x3000 with maxWidth 1000
	 * gives 4, and 1500x1000 gives round(1.5) = 2. A failed bounds decode leaves sizes at -1,
	 * giving 0, which callers raise to 1.
	 */
	public static int calculateInSampleSize(int maxWidth, int maxHeigth,
			BitmapFactory.Options options) {
		final int imgWidth = options.outWidth;
		final int imgHeigth = options.outHeight;
		int inSampleSize = 1;
		if (imgHeigth >= imgWidth) {
			inSampleSize = Math.round((float) imgHeigth / (float) maxHeigth);
		} else {
			inSampleSize = Math.round((float) imgWidth / (float) maxWidth);
		}
		return inSampleSize;
	}

	/**
	 * 获取图片的B64编码
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String getImageB64(Bitmap bitmap) {
		// A null bitmap returns null. Otherwise the result is PNG bytes encoded with NO_WRAP, so
		// the string carries no line breaks.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bitmapBytes = null;
		if (null != bitmap)
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				baos.flush();
				
				bitmapBytes = baos.toByteArray();
				// The finally block still runs after this return, closing the stream.
				return Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
			} catch (IOException e) {
				FcLog.e(TAG, "getImageB64"+e.toString());
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
						FcLog.e(TAG, "getImageB64finaly"+e.toString());
					}
				}
			}

		if (baos != null) {
			try {
				baos.close();
			} catch (IOException e) {
				FcLog.e(TAG, "getImageB64finaly"+e.toString());
			}
		}
		return null;
	}

	// 获取图片的base64编码
	public static String getBase64(Bitmap bitmap) {
		// For a non-null bitmap this gives the same PNG plus NO_WRAP string as getImageB64.
		final ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);

		return Base64.encodeToString(bStream.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Maps the EXIF orientation tag to the degrees getBitmap rotates by. An unreadable file, a
	 * missing tag (-1) or any other tag value, including mirrored ones, gives 0.
	 */
	public static int getExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (exif != null) {
			int orientation = exif
					.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}

			}
		}
		return degree;
	}
	
	
	public static void saveBitmap(Bitmap mBitmap,String path) {

		// The image cache directory is created first, but the file is written at the given path,
		// always as PNG whatever the extension. Failures are only logged, so callers cannot tell
		// whether a file was written.
		initPhotoDir();
		File f = new File(path);

		try {
			FileOutputStream fOut = new FileOutputStream(f);

			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

			fOut.flush();

			fOut.close();
		} catch (Exception e) {

			FcLog.e(TAG, "saveBitmap"+e.toString());
		}

	}

	public static void compressImage(String imgPath, String savePath) {
		// The 300 KB target applies to the intermediate encoding; saveBitmap then re-encodes as
		// PNG, so the saved file may be larger.
		Bitmap bitmap = getBitmapByRatio(imgPath,300);
		saveBitmap(bitmap, savePath);
	}
	
	/**
	 * rect serves as both source and destination, so the top-left square of side min(width,
	 * height) is kept; for example, 200x300 keeps rows 0 to 199 and is not centered. Corner radii
	 * of the full side draw a whole circle, and SRC_IN keeps bitmap pixels only inside it.
	 */
	public static Bitmap toRound(Bitmap bitmap) {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		int c = bh < bw ? bh : bw;
		Bitmap output = Bitmap.createBitmap(c, c, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, c, c);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// The output starts fully transparent, so everything outside the circle stays see-through.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, c, c, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 
	 * 图片工具，初始化手机相册文件夹
	 * 
	 */
	public static void initPhotoDir() {
		String disdir = AppState.RESOURCE_USER_IMAGE_CACHE_PATH;
		File file = new File(disdir);
		if (!file.exists()){
			file.mkdirs();
		}
	}
	
	/**
	 * 从本地缓存中获取图片
	 * 
	 * @param url
	 * @return
	 */
	public synchronized static String getImageFromCache(String userId,String url,Context context,BaseDao db) {
		String base64 = "";
		String reallyUrl ="";
		String localPath = null;
		
		// The cache key is the text after the last "url=", so ".../img?url=abc.png" gives
		// "abc.png". Without "url=", lastIndexOf returns -1, and the substring starts at index 3.
		if (url != null) {
			reallyUrl = url.substring(
					url.lastIndexOf("url=")+ 4, url.length());
		}
		
		FcLog.d("image", "reallyUrl:" + reallyUrl);
		
		Cursor cursor = db.query("imageInfo", null, "imageUrl=?", new String[]{reallyUrl}, null, null, null);
		
		// If duplicate rows match, the last one's localPath is used.
		while (cursor.moveToNext()){
			localPath = cursor.getString(cursor.getColumnIndex("localPath"));
		}
		cursor.close();
		File file;
		// On a cache miss, the image is downloaded under a freshly generated name, and a row is
		// inserted only after the download succeeds.
		if (StringHelp.isEmpty(localPath)) {
			file = new File(AppState.RESOURCE_USER_WEBVIEW_TEMP_PATH);
			if(!file.exists()){
				file.mkdirs();
			}
			
			localPath = Util.createFileName() + ".png";
			
			file = new File(AppState.RESOURCE_USER_WEBVIEW_TEMP_PATH + File.separator
					+ localPath);
			boolean isTrue = DownloadFile.downFile(url, file);
			// A file of 1000 bytes or less is treated as a failed download, so it is deleted and
			// no row is added.
			if(file.length() <= 1000 || !isTrue){
				file.delete();
				return null;
			}
			
			ContentValues values = new ContentValues();
			values.put("imageUrl", reallyUrl);
			values.put("localPath", localPath);
			values.put("userId", userId);
			
			db.add("imageInfo", null, values);
		}
		
		file = new File(AppState.RESOURCE_USER_WEBVIEW_TEMP_PATH + File.separator
				+ localPath);
		// Canonical paths catch a stored localPath such as "../x.png" that would resolve outside
		// the temp directory.
		if (!isInsideDir(new File(AppState.RESOURCE_USER_WEBVIEW_TEMP_PATH), file)) {
			return null;
		}

		// When the row is stale, it is deleted and the method re-entered; the second pass finds no
		// row and downloads again. The static lock is reentrant, so this call does not block
		// itself.
		if (!file.exists()) {
			
			db.delete("imageInfo", "localPath=?", new String[]{localPath});
			
			base64 = getImageFromCache( userId, url, context,db);
		} else {
			try {
				InputStream is = new FileInputStream(file);
				byte bb[] = new byte[ (int)  file.length()];
				is.read(bb);
				is.close();
				// The result is the raw file bytes in base64, not a re-encoded image.
				base64 = Base64.encodeToString(bb, Base64.NO_WRAP);
			} catch (Exception e) {
				FcLog.e(TAG, "getImageFromCache"+e.toString());
			}
		}
		return base64;
	}
	
	public static Bitmap base64ToBitmap(String base64Data) {
		// Unlike stringtoBitmap, nothing here catches exceptions, so a malformed base64 string
		// throws to the caller. Bytes that are not an image give null.
		byte[] bytes = Base64.decode(base64Data, Base64.NO_WRAP);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		
	}
	/**
	 * 从本地缓存中获取图片
	 * 
	 * @param url
	 */

	public synchronized static void getImageFromCacheNew(
			String url, Context context, BaseDao db, ImageFromCacheCallBack imageFromCacheCallBack) {
		// AppState.result must already hold user info, because the user id is read before any
		// lookup.
		final String userId = AppState.result.getUserInfoDto().getIdUserInfo();
		String reallyUrl = "";
		String localPath = null;

		if (url != null) {
			// The key lies between the last "url=" and the last "&", so "?a=1&url=abc&t=2" gives
			// "abc". The last "&" must come after "url=" for the substring to succeed.
			int start = url.lastIndexOf("url=");
			int end = url.lastIndexOf("&");
			reallyUrl = url.substring(start + 4, end);
		}
		
		
		 // The key "undefined" returns without calling either callback.
		 if ("undefined".equals(reallyUrl)) return;
		

		Cursor cursor = db.query("imageInfo", null, "imageUrl=?",
				new String[] { reallyUrl }, null, null, null);

		while (cursor.moveToNext()) {
			localPath = cursor.getString(cursor.getColumnIndex("localPath"));
		}
		cursor.close();
		File file;

		if (StringHelp.isEmpty(localPath)) {
			file = new File(AppState.RESOURCE_USER_WEBVIEW_TEMP_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			
			// Both the row and the file use the key with ".png" appended, as localPath_f.
			localPath = reallyUrl;
			
			file = new File(AppState.RESOURCE_USER_WEBVIEW_TEMP_PATH
					+ File.separator + localPath);
			
			final String reallyUrl_f = reallyUrl;
			final String localPath_f = localPath + ".png";
			
			// The key comes from the URL, so the target is checked against the temp directory
			// before any network work starts.
			if (!isInsideDir(new File(AppState.RESOURCE_USER_WEBVIEW_TEMP_PATH),
					new File(AppState.RESOURCE_USER_WEBVIEW_TEMP_PATH + File.separator + localPath_f))) {
				imageFromCacheCallBack.onImageFailed();
				return;
			}
			
			
			// There are two asynchronous hops: one resolves a download URL, and the other streams
			// it to complete.
			HttpClient.getDownloadUrl(reallyUrl_f, new HttpClient.GetImageUrlCallBack() {
				
				@Override
				public void OnUrlCallBack(String uurl) {
					HttpClient.downLoadFromYun(uurl, new DownStreamCompletionHandler() {
						
						@Override
						public void complete(int code, String msg,
								final InputStream stream) {
							
							// The row is inserted before the file is written. A lookup in between
							// sees a row without a file, and getImageByDB handles that by deleting
							// the row and refetching.
							if (200 == code) {
								ContentValues values = new ContentValues();
								values.put("imageUrl", reallyUrl_f);
								values.put("localPath", localPath_f);
								values.put("userId", userId);
								
								db.add("imageInfo", null, values);
							
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										
										// StrictMode policy is per thread, so this relaxes it only
										// for the worker doing the file copy.
										StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
									      .permitAll().build();
										StrictMode.setThreadPolicy(policy);
										
										File file1 = new File(AppState.RESOURCE_USER_WEBVIEW_TEMP_PATH + File.separator
												+ localPath_f);
										
										FileOutputStream fos = null;
										boolean copied = false;
										try {
											fos = new FileOutputStream(file1);
											DownloadFile.copyStream(stream, fos);
											fos.flush();
											fos.close();
											copied = true;
											stream.close();
											
											// Reading back through getImageByDB delivers the
											// base64 of the written file through the callback.
											getImageByDB(url,context,localPath_f,db,imageFromCacheCallBack);
											
										} catch (Exception e) {
											// A failure during the copy removes the partial file
											// and its row. A failure after copied is set keeps
											// both, and onImageFailed is still called in either
											// case.
											if (!copied) {
												DownloadFile.closeQuietly(fos);
												DownloadFile.closeQuietly(stream);
												file1.delete();
												db.delete("imageInfo", "localPath=?", new String[] { localPath_f });
											}
											imageFromCacheCallBack.onImageFailed();
										}
									}
								}).start();
										
							} else {
								// On a non-200 code no row is inserted, and any file already at
								// the target name is deleted.
								File file1 = new File(AppState.RESOURCE_USER_WEBVIEW_TEMP_PATH + File.separator
										+ localPath_f);
								file1.delete();
								
								imageFromCacheCallBack.onImageFailed();
							}
							
							
						}
					});
				}
			}, context);
			
		} else {
			// On a cache hit, everything runs on the caller's thread.
			getImageByDB(url, context, localPath, db, imageFromCacheCallBack);
		}
	}

	/**
	 * If the file is present, its raw bytes go to onImageSuccessed as NO_WRAP base64, and an
	 * exception thrown inside that callback is also reported as onImageFailed. If the file is
	 * missing, the row is deleted and a fresh download is started.
	 */
	private static void getImageByDB(final String url, final Context context, String localPath,
			final BaseDao db,  final ImageFromCacheCallBack imageFromCacheCallBack) {
		File file;
		file = new File(AppState.RESOURCE_USER_WEBVIEW_TEMP_PATH + File.separator
				+ localPath);
		if (!isInsideDir(new File(AppState.RESOURCE_USER_WEBVIEW_TEMP_PATH), file)) {
			imageFromCacheCallBack.onImageFailed();
			return;
		}

		if (!file.exists()) {

			db.delete("imageInfo", "localPath=?", new String[] { localPath });
			
			// The refetch runs on a new thread. When this was reached from inside
			// getImageFromCacheNew, that thread waits for the class lock to be released.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					getImageFromCacheNew( url, context,db,imageFromCacheCallBack);
				}
			}).start();

		} else {
			try {
				InputStream is = new FileInputStream(file);
				byte bb[] = new byte[(int) file.length()];
				is.read(bb);
				is.close();
				
				imageFromCacheCallBack.onImageSuccessed(Base64.encodeToString(bb, Base64.NO_WRAP));
				
			} catch (Exception e) {
				
				FcLog.e(TAG, "getImageFromCache" + e.toString());
				
				imageFromCacheCallBack.onImageFailed();
			}
		}
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links, so base /a/tmp and file /a/tmp/../x.png
	 * give /a/x.png, which is rejected. The trailing separator stops a sibling such as /a/tmp2
	 * from matching. Any IOException counts as outside.
	 */
	private static boolean isInsideDir(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Download-path callbacks run on a network or worker thread, while cache hits call back on the
	 * caller's thread.
	 */
	public interface ImageFromCacheCallBack{
		public void onImageSuccessed(String imageBase64);
		
		public void onImageFailed();
	}
	
	public static Bitmap readBitmap(Context context,int resId){
        BitmapFactory.Options opt=new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and drops alpha, halving memory against ARGB_8888.
        opt.inPreferredConfig=Bitmap.Config.RGB_565;
        opt.inPurgeable=true;
        opt.inInputShareable=true;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            // The stream is closed even when decoding throws.
            try {
                is.close();
            } catch (IOException e) {
                FcLog.e(TAG, "readBitmap" + e.toString());
            }
        }
    }
	
    public static Bitmap stringtoBitmap(String string){
        Bitmap bitmap = null;
        try {
            // Malformed base64 is logged and gives null, and so do bytes that are not an image.
            byte[] bitmapArray = Base64.decode(string,Base64.NO_WRAP);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        }catch (Exception e){
            FcLog.e("TAG",e.toString());
        }
        return bitmap;
    }
	
	/**
	 * The first pass repeats quality 100, and later passes lower it by 10 until the size fits
	 * within size KB or quality 0 has been tried. The bitmap is decoded back, so its dimensions
	 * are unchanged.
	 */
	public static Bitmap compressImage(Bitmap image, int size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;

		// 质量不能低于0
		while (((baos.toByteArray().length / 1024) > size) && options >= 0) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}

		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}
	
}
