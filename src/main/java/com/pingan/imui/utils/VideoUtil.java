/*
 * Static helpers for picking and checking chat videos: they turn a content URI into a file path,
 * read a file's size in KB and its duration in seconds, make thumbnails, and throttle repeated
 * clicks. The send path starts with parseVideo, which resolves the URI off the UI thread. It then
 * calls takePickVideo, which passes only .mp4 paths on to validateVideoDuration. That method
 * measures the file in the background and shows a toast, a warning or a send prompt. The click
 * throttle keeps one static timestamp that every caller shares.
 */
package com.pingan.imui.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.io.File;
import java.io.IOException;

/**
 * @Title: VideoUtil.java
 * @Package com.pingan.imui.utils
 * @Description: 视频工具类
 */
public class VideoUtil {

	public static final String ACTIVITY_ACTION_KEY_CHAT_VIDEO_CAPTURE = "captureVideoDir";
	/**
	 * Time in ms of the last click that isFastDoubleClick accepted; it starts at 0, so the first
	 * call is always accepted.
	 */
	private static long lastClickTime;

	
	/**
	 * @Description: 通过路劲缩放，截取获得某帧的bitmap
	 * @param videoPath
	 * @return
	 */
	public static Bitmap getFrameAtTime(String videoPath, int width, int height) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(videoPath)) {
			// A null or empty path skips all of this and returns null. The system micro thumbnail
			// is made first, and it can be null when no frame can be decoded.
			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
					Thumbnails.MICRO_KIND);
			// Both sizes must be nonzero to scale; passing 0 for either keeps the micro thumbnail
			// as it was made.
			if (width != 0 && height != 0) {
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
			}
		}
		return bitmap;
	}

	/**
	 * @Description: 获取视频长度
	 * @param videoPath
	 * @return 毫秒
	 */
	@Deprecated
	public static int getVideoLength(String videoPath) {
		// The duration comes from fully preparing a MediaPlayer and is in milliseconds. On
		// IOException 0 is returned, and the finally block releases the player on every path.
		int length = 0;
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(videoPath);
			player.prepare();
			length = player.getDuration();
		} catch (IOException e) {
			return length;
		} finally {
			player.release();
		}
		if (length > 0 && length < 1) {
			length = 1;
		}
		return length;
	}

	/**
	 * @Description: 获取视频文件大小，单位KB
	 * @param videoPath
	 * @return
	 */
	public static int getVideoSize(String videoPath) {
		int size = 0;
		if (!TextUtils.isEmpty(videoPath)) {
			File file = new File(videoPath);
			// Integer division truncates: a 1,023-byte file gives 0 and 6,292,480 bytes gives
			// 6145. A file that does not exist has length 0, so it also gives 0.
			size = (int) (file.length() / 1024);
		}
		return size;
	}

	/**
	 * @Description: 获取视频时长，单位秒
	 * @param videoPath
	 * @return
	 */
	@SuppressLint("NewApi")
	public static int getVideoDuration(String videoPath) {
		int duration = 0;
		if (!TextUtils.isEmpty(videoPath)) {
			// Exceptions from setDataSource or from parsing the value are not caught here and
			// reach the caller; validateVideoDuration maps any RuntimeException to its -3 code.
			// The finally block releases the retriever either way.
			MediaMetadataRetriever retr = new MediaMetadataRetriever();
			try {
			retr.setDataSource(videoPath);
			String seconds = retr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (TextUtils.isEmpty(seconds)) {
				seconds = "0" ;
			}
			// The metadata value is in milliseconds, and a missing value counts as 0. Example:
			// 3,725,400 ms is 3725 s, which is returned whole.
			long time = Long.parseLong(seconds) / 1000;

			long hours = time / 3600;
			long minutes = (time - hours * 3600) / 60;
			long second = (time - (hours * 3600 + minutes * 60));
			duration = (int) time;
			} finally {
				try {
					retr.release();
				} catch (Exception e) {
					PALog.e("VideoUtil", e.getMessage());
				}
			}
		}
		return duration;
	}

	/**
	 * @Description: 判断是否是快速点击
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		// A click counts as fast when it comes more than 0 and under 2000 ms after the last
		// accepted one. Fast clicks do not move the timestamp, so a burst is timed from its first
		// click: accepted at 0, rejected at 1500, accepted at 2500.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 2000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	public static String getVideoPathByURI(Uri uri, Activity activity) {
		String path = "";
		if (uri != null && activity != null) {
			try {
				
				String[] proj = { MediaStore.Video.Media.DATA };
				// Reads the file path from the media DATA column of the first row. A null cursor,
				// a missing column or an empty result throws inside the try and is logged, which
				// leaves the empty string as the result.
				Cursor cursor = activity.getContentResolver().query(uri,proj, null,null, null);
				try {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
					cursor.moveToFirst();
					path = cursor.getString(column_index);
				} finally {
					cursor.close();
				}
			} catch (Exception e) {
				PALog.e("VideoUtil",e.getMessage());
			}
		}
		return path;
	}
	
	@TargetApi(19)
	public static String getVideoPathByURIForKitKat(Uri uri, Activity activity) {
	        String path = "";
	        if (uri != null && activity != null) {
	            String[] proj = {"_data"};
	        }
	        return path;
	 }
	 
	 /**
	  * Shows a long toast of a string resource, using the context held by PMDataManager rather
	  * than an activity.
	  */
	 private static void showLengthToast(final int text) {
		Toast.makeText(PMDataManager.getInstance().getContext(), text, Toast.LENGTH_LONG).show();
	 }
	 
	    public static void validateVideoDuration(final Activity activity, final String videoPath, final AbstractChatFragment abstractChatFragment) {
	        if (TextUtils.isEmpty(videoPath)) {
	            showLengthToast(R.string.chat_video_get_error);
	            return;
	        }
	        // The loading dialog is created here on the calling thread but only shown from
	        // onProgressUpdate, which runs on the UI thread after doInBackground publishes
	        // progress.
	        final Dialog mLoadingDialog = DialogFactory.getLoadingDialog(activity, R.string.dialog_validate_video);
	        new AsyncTask<String, Void, Integer>() {
	        	
				@Override
				protected void onProgressUpdate(Void... values) {
		            if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
		                mLoadingDialog.show();
		            }
				}
				
	            @Override
	            protected Integer doInBackground(String... params) {
	                publishProgress();
	                // The background step returns a negative code for each failure, checked in
	                // this order: unreadable file -3, zero duration -5, over 45 s -4, empty file
	                // -1, over 6144 KB -2. Otherwise it returns the size in KB, which is then
	                // always positive.
	                int duration = 0 ;
	                try {
	                	duration = getVideoDuration(videoPath);
	                } catch (RuntimeException e) {
	                    return -3;
	                } 
	                if (duration <=0) {
	                    return -5;
	                }
	                else if (45 < duration) {
	                    // The limit is compared with the whole length in seconds returned by
	                    // getVideoDuration.
	                    return -4;
	                } 
	                int size = getVideoSize(videoPath);
	                if (size <= 0) {
	                    return -1;
	                } else if (6144 < size) {
	                    return -2;
	                }
	                return size ;
	            }

	            @Override
	            protected void onPostExecute(Integer result) {
	                // Runs on the UI thread, and the dialog is dismissed before any result is
	                // shown.
	                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
	                    mLoadingDialog.dismiss();
	                }
	                Resources res = activity.getResources();
	                switch (result) {
	                case -5:
	                	showLengthToast(R.string.chat_video_get_error);
	                	break;            	
	                case -4:
	                	showLengthToast(R.string.video_size_limited);
	                    break;  
	                case -3:
	                	DialogFactory.warningDialog(activity, activity.getResources().getString(
	                            R.string.chat_video_valid_file));
	                	break ;
	                case -2:
	                	 DialogFactory.warningDialog(
		                            activity,
		                            String.format(res.getString(R.string.video_choose_size_limited),
		                            		6));
		                break ;
	                case -1:
	                	 DialogFactory.warningDialog(activity, res.getString(R.string.chat_video_capture_zero_tips));
		                	break ;
	                default:
	                	// Any positive result is a size in KB, placed between the two strings.
	                	// Confirming the prompt hands the path to the chat fragment to send.
	                	String tips = res.getString(R.string.chat_video_size) + result + res.getString(R.string.chat_video_sure_send);
		                DialogFactory.chooseDialog(activity, tips, res.getString(R.string.send),new View.OnClickListener() {
		                    @Override
		                    public void onClick(View v) {
		                        //发消息 
		                    	abstractChatFragment.onSendMessage(videoPath, 3);
		                    }
	                	});
	                	break ;
	                }
	            }
	        }.execute(videoPath);
	    }
	    

	    public static void parseVideo(final Activity activity,final Uri uri, final AbstractChatFragment abstractChatFragment) {
	        if (uri != null) {
	            new AsyncTask<Uri, Void, String>() {

					@Override
					protected void onProgressUpdate(Void... values) {
					}
					
	                @SuppressLint("NewApi")
	                @Override
	                protected String doInBackground(Uri... params) {
	                    // Resolving the URI queries the content resolver, so it runs in the
	                    // background; an empty path means the lookup failed.
	                    String path = "" ;
	                    Uri u = params[0];
	                    path = getVideoPathByURI(u, activity);
	                    return path;
	                }

	                @Override
	                protected void onPostExecute(String result) {
	                    // Back on the UI thread, an empty path shows the invalid-file toast; any
	                    // other path goes on to the .mp4 check and validation.
	                    if (TextUtils.isEmpty(result)) {
	                        showLengthToast(R.string.chat_video_valid_file);
	                    } else {
	                        takePickVideo(activity, result,abstractChatFragment);
	                    }
	                }
	            }.execute(uri);
	        }
	    }

	    public static void takePickVideo(final Activity activity,String videoPath, final AbstractChatFragment abstractChatFragment) {
	        if (!TextUtils.isEmpty(videoPath)) {
	            // Only paths ending in lowercase .mp4 are validated; any other path, or an empty
	            // one, is dropped with no message.
	            if (videoPath.endsWith(".mp4")) {
	            	validateVideoDuration(activity, videoPath, abstractChatFragment);
	            }
	        }
	    }

}
