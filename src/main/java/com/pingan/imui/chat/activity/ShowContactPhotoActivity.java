/*
 * Shows a contact's photo full screen. The caller passes an image path and a placeholder drawable
 * id. onCreate starts an ImageWorkspace with PAImageFetcher before any load, and onDestroy
 * destroys the same lazily created workspace. The placeholder is set as the background at once.
 * When a path is given, a background task fetches a thumbnail, then onPostExecute starts a full
 * load for the same path, passing that thumbnail, and hides the progress bar when the load
 * finishes. Tapping the screen closes it.
 */
package com.pingan.imui.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.ImageWorkspace;
import com.pingan.imui.bitmapUtils.entity.LoadImageResponse;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.listener.LoadImageSimpleListener;
import com.pingan.imui.bitmapUtils.util.PAAsyncTask;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.utils.UiUtilities;

/**
 * 显示联系人大头像
 *
 */
public class ShowContactPhotoActivity extends Activity {
	/**
	 * 固定值
	 */
	public static final String INTENT_IMAGE_PATH = "imagePath";
	/**
	 * 固定值
	 */
	public static final String INTENT_DEFAULT_IMAGE_ID = "defaultID";

	/**
	 * Created lazily by getWorkspace, so the start, load and destroy calls all use the same
	 * instance.
	 */
	private ImageWorkspace mImageWorkspace;
	private String imagePath;
	private int defaultID;
	private FrameLayout main;
	private ProgressBar progress;
	private ImageView img;
	protected static final String TAG = "ShowContactPhoto";

	public static void actionStart(Activity activity, String imagePath,
			int defaultID) {
		Intent intent = new Intent(activity, ShowContactPhotoActivity.class);
		intent.putExtra(INTENT_IMAGE_PATH, imagePath);
		intent.putExtra(INTENT_DEFAULT_IMAGE_ID, defaultID);
		activity.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The workspace is started before getIntentData triggers any loading.
		PAImageFetcher.getInstance().startWorkspace(getWorkspace());
		// Views must be looked up before getIntentData, because initShowContactPhoto uses img and
		// progress.
		setContentView();
		getIntentData();
	}

	private void getIntentData() {
		imagePath = getIntent().getStringExtra(INTENT_IMAGE_PATH);
		// When the extra is missing the id is 0, and setBackgroundResource(0) leaves the image
		// view with no background.
		defaultID = getIntent().getIntExtra(INTENT_DEFAULT_IMAGE_ID, 0);
		initShowContactPhoto(imagePath, defaultID);
	}

	private void setContentView() {
		setContentView(R.layout.show_contact_photo);
		main = (FrameLayout) findViewById(R.id.show_contact_main_megre);
		progress = (ProgressBar) findViewById(R.id.show_contact_progressbar);
		img = (ImageView) findViewById(R.id.show_contact_img);

		main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PAImageFetcher.getInstance().destoryWorkspace(getWorkspace());
	}

	/**
	 * @param file
	 *            图片URL
	 * @param defaultResId
	 *            图片显示异常时，使用的占位图
	 */
	private void initShowContactPhoto(String file, int defaultResId) {
		img.setBackgroundResource(defaultResId);
		// With no path nothing is loaded and the spinner is hidden straight away, leaving only the
		// placeholder.
		if (file == null) {
			UiUtilities.setVisibilitySafe(progress, View.GONE);
		} else {
			final String uri = file;
			new PAAsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap bmp = null;
					// Any Throwable, OutOfMemoryError included, is logged and bmp stays null, so
					// onPostExecute still runs with a null bitmap.
					try {
						bmp = PAImageFetcher.getInstance()
								.getThumbsBitmap(uri, getWorkspace());
					} catch (Throwable e) {
						PALog.e(TAG, e.toString());
					}
					return bmp;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					LoadImageUrl loadImage = new LoadImageUrl(getWorkspace(),
							uri, true, false);
					loadImage.setLoadListener(new LoadImageSimpleListener() {
						@Override
						public void onLoadImageFinish(
								LoadImageResponse response) {
							UiUtilities.setVisibilitySafe(progress, View.GONE);
						}

					}, new Handler());
					// The fetched bitmap, or null if the fetch failed, is passed along with the
					// load request; the progress bar is hidden only in the finish callback.
					PAImageFetcher.getInstance().loadImage(loadImage, img,
							result);
				}
			}.executeParallel();
		}

	}

	/**
	 * onCreate calls this first, so later calls, including the one inside doInBackground, return
	 * the existing instance and do not create a new one.
	 */
	public ImageWorkspace getWorkspace() {
		if (mImageWorkspace == null) {
			mImageWorkspace = new ImageWorkspace(this);
		}
		return mImageWorkspace;
	}

}
