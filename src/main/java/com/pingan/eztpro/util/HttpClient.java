/*
 * Shrinks a picked photo, saves it as a temp file named after the user id, caches a Base64 copy in
 * shared preferences, then uploads it to cloud storage as a large image followed by a thumbnail. A
 * storage token is fetched first on a worker thread. After both uploads, a server POST records the
 * two object keys. On success the in-memory user data is updated, the image is copied into the
 * private image folder, the chat profile photo is updated and the page's JavaScript callback
 * receives a data URL. Static helpers build the storage configuration for uploads and downloads,
 * and fetch the token or a full image URL on new threads.
 */
package com.pingan.eztpro.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.IobsInfo;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.iobs.http.ResponseInfo;
import com.pingan.iobs.storage.Configuration;
import com.pingan.iobs.storage.DownStreamCompletionHandler;
import com.pingan.iobs.storage.DownloadManager;
import com.pingan.iobs.storage.UpCancellationSignal;
import com.pingan.iobs.storage.UpCompletionHandler;
import com.pingan.iobs.storage.UpProgressHandler;
import com.pingan.iobs.storage.UploadManager;
import com.pingan.iobs.storage.UploadOptions;
import com.pingan.iobs.storage.Zone;
import com.pingan.iobs.storage.persistent.FileRecorder;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;
import com.pingan.paimkit.module.userset.listener.SetHeadPhotoListener;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 头像上传及云存储上传下载工具 */
public class HttpClient {

	private static final String TAG = Upload.class.getSimpleName();

	private final AsyncHttpClient client;
	private final Context mContext;
	private WebView mWebView;
	/**
	 * Created once in the constructor. It is shown at the start of each upload and dismissed on
	 * the early exits and when the large-image upload completes.
	 */
	private final Dialog mDialog;
	private static final String ACTION_FILE_UPLOAD_URL = AppState.Base_url
			+ "do/web/file/uploadUserPortrait.do";
	/**
	 * Read from AppState once at construction; id names both the temp file and the saved private
	 * image.
	 */
	private String session, id, url;
	/** 文件夹 */
	private File dirFile;
	/** 保存上传bitmap对象 */
	private Bitmap mSaveBitmp;
	/**
	 * Static, so every instance shares it. The JavaScript call built on the worker thread reads
	 * whatever the latest compression wrote.
	 */
	private static String imageB64;

	/**
	 * @param webView
	 *            : 页面webView
	 * @param mContext
	 *            :页面的上下文对象
	 */
	public HttpClient(WebView webView, Context mContext) {

		this.mWebView = webView;
		this.mContext = mContext;
		this.client = new AsyncHttpClient();
		this.mDialog = Util.getLoadingDialog(this.mContext, "正在上传...");

		// AppState.result must be populated before construction, since all three values are read
		// from it here.
		session = AppState.result.getTokenData();
		id = AppState.result.getUserExtend().getIdUserInfo();
		url = AppState.result.getUserExtend().getUserHeadFileName();

	}

	/** 开始上传图片 */
	@SuppressLint("NewApi")
	public void startUpload(String filePath) {
		// Shown before the null check, so each exit below has to dismiss it.
		mDialog.show();

		// 判断是否传进文件路径,若没有就直接退出
		if (filePath == null) {
			Log.i(TAG, "文件没有找到");
			mDialog.dismiss();
			return;
		}
		// 压缩图片, filePath:路径
		Bitmap bitmap = BitmapUtils.getBitmapBySampleSize(filePath, 500, 500);
		// A positive EXIF rotation, e.g. 90, rotates the sampled bitmap so the stored image is
		// upright. Zero leaves it untouched.
		int degree = BitmapUtils.getExifOrientation(filePath);
		if (degree > 0) {
			bitmap = PictureUtils.rotaingImageView(degree, bitmap);
		}

		// The extension comes from the bitmap itself; with id "u1" and type "png" the temp file
		// below is "u1.png".
		String fileType = PictureUtils.getExtensionName(bitmap);
		FcLog.d(TAG, "图片类型:" + fileType);
		FcLog.i(TAG, "图片压缩前大小:" + (bitmap.getByteCount() / 1024) + "kb");
		String path = AppState.RESOURCE_USER_TEMP_PATH;

		FileOutputStream output = null;

		FcLog.i(TAG, "开始压缩");
		dirFile = new File(path);

		// mkdir creates only the last path level, so the parent folders must already exist.
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}

		// Declared final so the upload callbacks further down can reach it.
		final File temp = new File(dirFile, id + "." + fileType);

		try {
			// The compressed bytes are written to the temp file and then decoded again. This way
			// the Base64 sent to the page matches the uploaded image.
			byte[] byteArrys = BitmapUtils.getBitmapByByte(bitmap);
			Log.i(TAG, "图片压缩后大小:" + (byteArrys.length / 1024) + "kb");
			Log.d(TAG, "图片压缩后保存文件名:" + temp.getName());
			output = new FileOutputStream(temp);
			output.write(byteArrys);

			mSaveBitmp = BitmapFactory.decodeByteArray(byteArrys, 0,
					byteArrys.length);
			imageB64 = BitmapUtils.getBase64(mSaveBitmp);
			SpUtils.setValueToSP(mContext , "headBase64", imageB64);

		} catch (IOException e) {
			Log.i(TAG, "压缩图片" + e.getMessage());
			mDialog.dismiss();
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.up_fail),
					Toast.LENGTH_SHORT).show();
			// A write failure ends here, before any network request is made.
			return;
		} finally {
			// Runs on both the success and failure paths. Only the sampled bitmap is recycled;
			// mSaveBitmp is a separate decode.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			if (output != null) {
				try {
					output.flush();
					output.close();
				} catch (IOException e) {
				}
			}
		}

		try {

			// The object keys are the user id, an underscore and the current milliseconds. For
			// example, id "u1" and 1234 give "u1_1234" for the large image and "u1_1234_1" for the
			// thumbnail.
			Long tsLong = new Date().getTime();
			final String temppath =
					AppState.result.getUserInfoDto().getIdUserInfo()+"_" + tsLong;
			final String smallUrl = temppath + "_1";

			// The callback runs on the token thread, so dialog and Toast work goes through
			// runOnUiThread. This requires mContext to be an Activity.
			getTokenByNet(new GetTokenCallBack() {
				@Override
				public void OnTokenCallBack(final IobsInfo result) {
					// Null means the token request or its parsing failed.
					if (result == null) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mDialog.dismiss();
								Toast.makeText(mContext,
										mContext.getResources().getString(R.string.up_fail),
										Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					//获取token回调
					//上传大图
					uploadToYun(result, temppath, temp,new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info, JSONObject response) {
									// Dismissed once the large upload finishes, before the
									// thumbnail upload and the server update.
									mDialog.dismiss();
									//上传大图结果回调
									if (200 == info.getStatusCode()) {
										//上传大图成功，开始上传小图
										try {
											File smallTemp = new File(AppState.RESOURCE_USER_WEBVIEW_TEMP_PATH + "/" + smallUrl + ".png");
											FileOutputStream smallOutputStream = new FileOutputStream(smallTemp);
											try {
												// Resamples the saved large file toward 100x100 and
												// writes the bytes as the thumbnail file.
												byte[] bitmapByte = BitmapUtils.getByteBySampleSize(temp.getAbsolutePath(), 100, 100);
												smallOutputStream.write(bitmapByte);
												smallOutputStream.flush();
											} finally {
												smallOutputStream.close();
											}
											// Progress and cancellation are passed as null here.
											// The completion handler moves straight on to the
											// server update.
											uploadToYun(result, smallUrl, smallTemp, new UpCompletionHandler() {
												@Override
												public void complete(String key, ResponseInfo smallInfo, JSONObject smallResponse) {
													//小图结果回调
													new Thread(new Runnable() {
														@Override
														public void run() {

															// The POST runs on a new thread. It sends the user
															// id with the large key as "url" and the thumbnail
															// key as "newUrl".
															Map<String, Object> map = new HashMap<String, Object>();
															map.put("id", AppState.result.getUserExtend().getIdUserInfo());
															map.put("url", temppath);
															map.put("newUrl", smallUrl);
															MyHttpFactory api = new MyHttpFactory(mContext, false);
															JSONObject result = api.getResultByPOST(AppState.UPDATEIMAGEURL, map);
															try {
																// Any exception from reading the reply lands in the
																// catch below, which shows the failure Toast.
																String resultCode = result.getString("resultCode");
																// "000" is the success code. Any other code falls
																// through with no message.
																if ("000".equals(resultCode)) {
																	// The in-memory user data and the "path" preference
																	// are updated so that later reads use the new keys.
																	AppState.result.getUserExtend().setPortraitUrlSmall(smallUrl);
																	AppState.result.getUserExtend().setPortraitUrl(temppath);
																	SpUtils.setValueToSP(mContext, "path",temppath);
																	// This writes the private copy and deletes the temp
																	// file. It must run before updateUserPhoto, which
																	// reads that private copy.
																	saveToImageFile(temp);
																	PMUserSetManager.getInstanct().updateUserPhoto(new File(AppState.RESOURCE_USER_IMAGE_TEMP_PATH, id + ".png").toString(),
																			new SetHeadPhotoListener() {
																				@Override
																				public void OnUpdatePhotoFinish(InfoUpdateResultBean resultBean) {
																					if (resultBean.getmResultCode() == 200) {
																					}

																				}
																			});
																	// Clears the cached head bitmap in AppState.
																	AppState.headBitmap = null;
																	// Calls the page function named by
																	// AppState.CALL_BACK. For a name "cb" the URL is
																	// javascript:cb('data:image/png;base64,...').
																	final String js = "javascript:"
																			+ AppState.CALL_BACK + "('data:image/png;base64,"+imageB64+"')";
																	((Activity) mContext).runOnUiThread(new Runnable(){
																		@Override
																		public void run() {
																			Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
																			// WebView calls must run on the UI thread, hence the
																			// runOnUiThread wrapper.
																			mWebView.loadUrl(js);
																		}
																	});
																	return;
																}
															} catch (Exception e) {
																((Activity) mContext).runOnUiThread(new Runnable(){
																	@Override
																	public void run() {
																		Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
																	}
																});
															}
														}
													}).start();
												}
											},null,null);
										}catch (Exception e){
											// If writing or uploading the thumbnail throws, the
											// large temp file is removed.
											temp.delete();
											Toast.makeText(mContext,
													mContext.getResources().getString(R.string.up_fail),
													Toast.LENGTH_SHORT).show();
										}
									}else{
										//上传大图失败
										temp.delete();
										Toast.makeText(mContext,
												mContext.getResources().getString(R.string.up_fail),
												Toast.LENGTH_SHORT).show();
									}

								}
							}, new UpProgressHandler(){
								@Override
								public void progress(String key, double percent) {
								}
							}, new UpCancellationSignal() {
								@Override
								public boolean isCancelled() {
									// Never cancels, so the upload always runs to completion.
									return false;
								}
							});
				}
			},mContext);
		}catch (Exception e) {
			FcLog.e("TAG", e.toString());
		}
	}

	/**
	 * 储存头像到私有目录
	 */
	private void saveToImageFile(File temp) {
		// The target is <id>.png in the private image folder; the same file is later handed to the
		// profile photo update.
		File temps = new File(AppState.RESOURCE_USER_IMAGE_TEMP_PATH,
				id + ".png");
		// Resamples the temp image to at most 500x500 before re-encoding it.
		Bitmap bitmap = BitmapUtils.getBitmapBySampleSize(temp.toString(), 500,
				500);
		FileOutputStream output = null;
		try {
			byte[] byteArrys = BitmapUtils.getBitmapByByte(bitmap);
			output = new FileOutputStream(temps);
			output.write(byteArrys);

		} catch (IOException e) {
			FcLog.e("TAG", e.toString());
		} finally {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			if (output != null) {
				try {
					output.flush();
					output.close();
				} catch (IOException e) {
				} finally {
					// The temp file is deleted only when the output stream was opened. If opening
					// it failed, the temp file stays.
					temp.delete();
				}
			}
		}
	}




	public interface imageCallback {
		public abstract void downLoadListener(Bitmap bitmap);
	}


	/**
	 * Called on the token thread with the parsed token info, or null on any failure.
	 */
	public interface GetTokenCallBack {
		void OnTokenCallBack(IobsInfo Info);
	}

	public interface GetImageUrlCallBack {
		void OnUrlCallBack(String result);
	}

	public static void downLoadFromYun(IobsInfo result , String fileName , DownStreamCompletionHandler completionHandler){
		try {
			Configuration config = null;
			if("https://prod.example/fc/".equals(AppState.Base_url)){
				config = new Configuration.Builder()
						.recorder(new FileRecorder(System.getProperty("java.io.tmpdir")))
						.build();
			}else{
				Zone zone = new Zone("http://" + result.getIobsUrl() ,
						"http://" + result.getIobsUrl(),
						"http://" + result.getIobsUrl(),
						"http://" + result.getIobsUrl());
				config = new Configuration.Builder()
						.zone(zone)
						.recorder(new FileRecorder(System.getProperty("java.io.tmpdir")))
						.build();
			}
			DownloadManager downManager = new DownloadManager(config);
			downManager.getFile(fileName,completionHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty name returns without calling the handler. Otherwise a DownloadManager with its
	 * default configuration fetches the file.
	 */
	public static void downLoadFromYun(String fileName , DownStreamCompletionHandler completionHandler){
		try {
			if (StringHelp.isEmpty(fileName)) {
				return;
			}
			DownloadManager downManager = new DownloadManager();
			downManager.getFile(fileName,completionHandler);
		} catch (Exception e) {
			FcLog.e(TAG, e.toString());
		}
	}

	/**
	 * The storage config is chosen as in the download method. fileName becomes the object key
	 * under the token's bucket. An exception is only logged, and the completion handler is not
	 * invoked.
	 */
	public static void uploadToYun(IobsInfo result, String fileName, File file ,
								   UpCompletionHandler upCompletionHandler, UpProgressHandler upProgressHandler, UpCancellationSignal upCancellationSignal){
		try {
			Configuration config = null;
			if("https://prod.example/fc/".equals(AppState.Base_url)){
				config = new Configuration.Builder()
						.recorder(new FileRecorder(System.getProperty("java.io.tmpdir")))
						.build();
			}else{
				Zone zone = new Zone("http://" + result.getIobsUrl() ,
						"http://" + result.getIobsUrl(),
						"http://" + result.getIobsUrl(),
						"http://" + result.getIobsUrl());
			 config = new  Configuration.Builder()
					.zone(zone)
					.recorder(new FileRecorder(System.getProperty("java.io.tmpdir")))
					.build();
			}
			UploadManager uploadManager = new UploadManager(config);
			UploadOptions uploadOptions = new UploadOptions(null,upProgressHandler,upCancellationSignal);
			uploadManager.putFile(file, result.getBucket(), fileName, result.getToken(),upCompletionHandler, uploadOptions);
		} catch (Exception e) {
			FcLog.e(TAG, e.toString());
		}

	}

	/**
	 * Posts the app session on a new thread and parses resultBody into IobsInfo with Gson. Any
	 * exception, including a missing field, yields a null callback.
	 */
	public static void getTokenByNet(final GetTokenCallBack getTokenCallBack, final Context context) {

			new Thread(new Runnable() {
				@Override
				public void run() {

					MyHttpFactory api = new MyHttpFactory(context);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("appSession", AppState.result.getsId());
					JSONObject result = api.getResultByPOST(AppState.GETYUNTOKEN, map);
					try {
						String resultBody = result.getJSONObject("resultBody").toString();
						IobsInfo stock = new Gson().fromJson(resultBody, IobsInfo.class);
						getTokenCallBack.OnTokenCallBack(stock);
					} catch (Exception e) {
						getTokenCallBack.OnTokenCallBack(null);
						FcLog.e(TAG, e.toString());
					}
				}

			}).start();

	}

	/**
	 * Same pattern as the token request, but it sends the stored key and passes back
	 * resultBody.fullUrl, or null on failure.
	 */
	public static void getDownloadUrl(final String url, final GetImageUrlCallBack imagesUrl, final Context context) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				MyHttpFactory api = new MyHttpFactory(context);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("appSession", AppState.result.getsId());
				map.put("url", url);
				JSONObject result = api.getResultByPOST(AppState.GETIMAGEURL, map);
				try {
					String resultBody = result.getJSONObject("resultBody").getString("fullUrl");
					imagesUrl.OnUrlCallBack(resultBody);
				} catch (Exception e) {
					imagesUrl.OnUrlCallBack(null);
					FcLog.e(TAG, e.toString());
				}
			}

		}).start();

	}

}
