/*
 * Feeds a pager with one zoomable picture page per PictureData entry. instantiateItem inflates a
 * page, hooks long presses to the optional OnImgClickListener, attaches the page to the container
 * and hands its PhotoView and progress bar to loadPhotoPath. loadPhotoPath picks a local-file or
 * URL load request capped at 960 by 960, shows the spinner and hides it from the load callback.
 * Remote images get a cached or fetched thumbnail as placeholder when one exists. Every update
 * pass asks the owning PictureActivity to refresh its title, and POSITION_NONE from
 * getItemPosition makes the pager rebuild all pages on notifyDataSetChanged.
 */
package com.pingan.imui.plugins.picture.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImage;
import com.pingan.imui.bitmapUtils.entity.LoadImageFile;
import com.pingan.imui.bitmapUtils.entity.LoadImageResponse;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.listener.LoadImageSimpleListener;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.plugins.picture.PictureActivity;
import com.pingan.imui.plugins.picture.entity.PictureData;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class SamplePagerAdapter extends PagerAdapter {
	/**
	 * May be null, in which case getCount reports zero pages; the caller's list is held by
	 * reference.
	 */
	private List<PictureData> mShowPictureList = null;
	private PictureActivity mActivity;
	/**
	 * Optional; when it is null, a long press on a picture only returns false.
	 */
	private OnImgClickListener listener;

	public SamplePagerAdapter(PictureActivity activity, List<PictureData> pictureList) {
		this.mShowPictureList = pictureList;
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		return mShowPictureList != null ? mShowPictureList.size() : 0;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		final PictureData pictureData = mShowPictureList.get(position);
		// Inflated without a parent; the page gets its MATCH_PARENT size from the addView call
		// below.
		View viewPictureItem = LayoutInflater.from(mActivity).inflate(R.layout.show_picture_item, null);
		final ProgressBar bar = (ProgressBar) viewPictureItem.findViewById(R.id.progressbar_show_picture);
		PhotoView iv_picture = (PhotoView) viewPictureItem.findViewById(R.id.photoview_show_picture);
		// Fixes the spinner at 50 by 50 pixels, centred both ways, replacing whatever size the
		// layout gave it.
		FrameLayout.LayoutParams barLayoutParam = new FrameLayout.LayoutParams(50, 50);
		barLayoutParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		bar.setLayoutParams(barLayoutParam);
		iv_picture.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onImgLongClick();
				}
				// Returning false leaves the long press unconsumed, so other handling of the event
				// can still run.
				return false;
			}
		});
		container.addView(viewPictureItem, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		loadPhotoPath(iv_picture, bar, pictureData);
		// The page view itself is the key object, which isViewFromObject compares by identity and
		// destroyItem removes.
		return viewPictureItem;
	}

	public void setOnImgClickListener(OnImgClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The placeholder thumbnail is found in two steps: the memory cache by the item's thumbnail
	 * key, then a fetch from the image path when the key is null or the cached bitmap is missing
	 * or recycled.
	 */
	public void loadPhotoPath(PhotoView iv_picture, final ProgressBar bar, PictureData pictureData) {
		final String imagePath = pictureData.getImagePath();
		String thumbsKey = pictureData.getCacheThumbsKey();
		Bitmap thumbsBitmap = null;
		if (null != thumbsKey) {
			thumbsBitmap = PAImageFetcher.getInstance().getBitmapFromMemCache(thumbsKey);
		}
		if (null == thumbsBitmap || thumbsBitmap.isRecycled()) {
			thumbsBitmap = PAImageFetcher.getInstance().getThumbsBitmap(imagePath, mActivity.getWorkspace());
		}
		final LoadImage loadImage;
		// Only TYPE_PATH counts as local; any other value, including TYPE_URL or an unset 0, goes
		// through the URL loader.
		if (pictureData.getImagePathType() == PictureData.ImagePathType.TYPE_PATH) {
			// 加载本地的源文件
			loadImage = new LoadImageFile(mActivity.getWorkspace(), imagePath, false, 960, 960);
		} else {
			// 加载网络源文件
			loadImage = new LoadImageUrl(mActivity.getWorkspace(), imagePath, false, true, 960, 960, false);
		}
		// The listener is given a new Handler bound to the calling thread's looper, so
		// onLoadImageFinish hides the bar on that thread.
		bar.setVisibility(View.VISIBLE);
		// 加载完成后隐藏进度条
		loadImage.setLoadListener(new LoadImageSimpleListener() {
			@Override
			public void onLoadImageFinish(LoadImageResponse response) {
				bar.setVisibility(View.GONE);
			}
		}, new Handler());
		// Local files always get the default drawable as placeholder; the thumbnail found above is
		// used only for remote images.
		if (pictureData.getImagePathType() == PictureData.ImagePathType.TYPE_PATH) {
			// 加载本地的源文件
			PAImageFetcher.getInstance().loadImage(loadImage, iv_picture, R.drawable.default_center);
		} else {
			// Checked again because the fallback fetch above may also yield no usable bitmap.
			if (thumbsBitmap != null && !thumbsBitmap.isRecycled()) {
				PAImageFetcher.getInstance().loadImage(loadImage, iv_picture, thumbsBitmap);
			} else {
				PAImageFetcher.getInstance().loadImage(loadImage, iv_picture, R.drawable.default_center);
			}
		}

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the page returned by instantiateItem, so it can be removed from the container
		// directly.
		ViewGroup root = (ViewGroup) object;
		container.removeView(root);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
		// Runs at the start of each pager update, so the activity title follows page changes.
		mActivity.changeTitle();
	}

	@Override
	public float getPageWidth(int position) {
		return super.getPageWidth(position);
	}

	public interface OnImgClickListener {
		public void onImgLongClick();

	}

	@Override
	public int getItemPosition(Object object) {
		// Makes every existing page count as removed, so notifyDataSetChanged destroys and
		// re-creates all live pages and reloads their images.
		return POSITION_NONE;
	}
	
}
