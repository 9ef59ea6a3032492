/*
 * Shows the images of one album in a grid and lets the user tick up to a maximum number of them.
 * The album, the selection carried over from earlier and the maximum arrive as intent extras. Each
 * tick or untick goes through setPhotoCheck, which keeps the selected list and the 1-based order
 * numbers in step and then refreshes the title count and the grid. Each exit path in this class
 * returns the album and the selection, with RESULT_OK only when the user confirms.
 */
package com.pingan.imui.plugins.photoalbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.plugins.photoalbum.adapter.PhotoAdappter;
import com.pingan.imui.plugins.photoalbum.entity.PhotoAlbum;
import com.pingan.imui.plugins.photoalbum.entity.PhotoItem;
import com.pingan.imui.plugins.picture.entity.PictureData;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.FileUiUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册内图片选择
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Request code matched in onActivityResult; a result with this code is synced into the grid's
	 * selection.
	 */
	public static final int REQUEST_PHOTO_DETAIL=100;

	/**
	 * 发送给Activity参数, Serializable;
	 * 
	 * @classname Param
	 * 
	 */
	public static class Param {
		/** 相册信息 **/
		public static final String AIBUM_INFO = "aiblum_info";
		/** 选中图片集合 **/
		public static final String SELECT_PHOTO_LIST = "select_photo_list";
		/** 最大可选图片数 **/
		public static final String CHOOSE_MAX_SIZE = "choose_max_size";
	}
	
	/**
	 * 返回结果参数, Serializable;
	 * 
	 * @classname ResultParam
	 * 
	 */
	public static class ResultParam {
		/** 相册信息 **/
		public static final String AIBUM_INFO = "latitude";
		/** 选中图片集合 **/
		public static final String SELECT_PHOTO_LIST = "longitude";
	}

	/** gridview **/
	private GridView mGridView;
	/** 相册信息 **/
	private PhotoAlbum mAibum;
	/** 选中图片集合 **/
	private List<PhotoItem> mSelectPhotoList;
	/** adapter **/
	private PhotoAdappter adapter;
	/** 最大可选图片数 **/
	private int maxChooseSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum_gridview);
		initHeadStyle();
		// initData must run before initView, because the adapter is built from the album read out
		// of the extras.
		initData();
		initView();
	}
	
	private void initHeadStyle() {
		setTitle(R.string.photo_album_choice_title);
		// The confirm button's label carries the selected count, formatted into
		// R.string.sure_choose; it starts at 0 and setPhotoCheck rewrites it after each change.
		setRightBtnBackground(android.R.color.transparent,
				String.format(getString(R.string.sure_choose), 0));
		setRightBtnClickListener(this);
		setLeftBtnClickListener(this);
	}
	
	@SuppressWarnings("unchecked")
	private void initData() {
		// getExtras() must be non-null, and a missing max size makes the (Integer) unboxing throw
		// NullPointerException. The selection list may be null, which getSelectSize and
		// addSelectPhoto treat as empty.
		mSelectPhotoList = (List<PhotoItem>) getIntent().getExtras().get(
				Param.SELECT_PHOTO_LIST);
		mAibum = (PhotoAlbum) getIntent().getExtras()
				.get(Param.AIBUM_INFO);
		maxChooseSize = (Integer) getIntent().getExtras().get(
				Param.CHOOSE_MAX_SIZE);
	}
	
	private void initView() {
		mGridView = (GridView) findViewById(R.id.photo_gridview);
		adapter = new PhotoAdappter(PhotoActivity.this, mAibum);
		mGridView.setAdapter(adapter);
	}

	/**
	 * Deselecting clears the flag, drops the item from the list and closes the gap in the
	 * numbering. Selecting first refuses when the list is full or the file is an oversized GIF,
	 * then numbers the item after the current last. Both refusals return early, so the label and
	 * grid are refreshed only after a real change.
	 */
	public void setPhotoCheck(PhotoItem clickPhotoItem) {
		// 去选择
		if (clickPhotoItem.isSelect()) {
			clickPhotoItem.setSelect(false);
			removeSelectPhoto(clickPhotoItem);
			resetSerialNumber(clickPhotoItem.getSelectedSerialNumber());
		} else {

			// 超出最大添加数据提示
			if ((getSelectSize() + 1) > getMaxSelectSize()) {
				Toast.makeText(PhotoActivity.this,
						String.format(getString(R.string.photo_max_choose),getMaxSelectSize()),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// 判断是否符合选择标准
			String filePath = clickPhotoItem.getPhotoPath();
			if (FileUiUtil.isGifFile(filePath)) {
				long fileSize = FileUiUtil.getFileSize(filePath);
				// The value from FileUiUtil.getFileSizeFormat with argument 1 is compared against
				// 200; only GIF files are size-checked, and other formats go straight on to
				// selection.
				double fileMegaSize = FileUiUtil.getFileSizeFormat(fileSize, 1);
				if (fileMegaSize > 200) {
					Toast.makeText(PhotoActivity.this, CommonUtils.getStringById(R.string.photo_gif_warn), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			clickPhotoItem.setSelect(true);
			// 重置序号
			clickPhotoItem.setSelectedSerialNumber(getSelectSize() + 1);
			addSelectPhoto(clickPhotoItem);
		}
		if (mSelectPhotoList != null) {
			setRightBtnBackground(
					android.R.color.transparent,
					String.format(getString(R.string.sure_choose),
							mSelectPhotoList.size()));
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * 重置序号
	 * 
	 * @param deletedNumber
	 */
	private void resetSerialNumber(int deletedNumber) {
		// Shifts every later number down by one so the numbers stay 1..n without gaps: removing
		// number 2 from 1,2,3,4 turns 3 and 4 into 2 and 3. The removed item is already out of the
		// list, so it is not renumbered.
		for (PhotoItem photo : mSelectPhotoList) {
			if (photo.isSelect() && photo.getSelectedSerialNumber() > deletedNumber) {
				photo.setSelectedSerialNumber(photo.getSelectedSerialNumber() - 1);
			}

		}
	}

	private void removeSelectPhoto(PhotoItem removePhoto) {

		if (mSelectPhotoList != null) {
			// Matches by equals and steps the index back after each removal, so adjacent equal
			// entries are all removed rather than skipped.
			for (int i = 0; i < mSelectPhotoList.size(); i++) {
				if (mSelectPhotoList.get(i).equals(removePhoto)) {
					mSelectPhotoList.remove(i);
					i--;
				}
			}
		}

	}

	private void addSelectPhoto(PhotoItem removePhoto) {
		if (mSelectPhotoList == null) {
			mSelectPhotoList = new ArrayList<PhotoItem>();
		}
		mSelectPhotoList.add(removePhoto);

	}

	public int getSelectSize() {
		return mSelectPhotoList == null ? 0 : mSelectPhotoList.size();
	}
	
	public int getMaxSelectSize() {
		return maxChooseSize;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_title:
			// Leaving by the left button, like back, still returns the current album and
			// selection, only marked RESULT_CANCELED, so the caller can keep the picks made here.
			Intent intent = new Intent();
			intent.putExtra(ResultParam.AIBUM_INFO, mAibum);
			intent.putExtra(ResultParam.SELECT_PHOTO_LIST,
					(Serializable) mSelectPhotoList);
			setResult(Activity.RESULT_CANCELED, intent);
			this.finish();
			break;
		case R.id.btn_right_title:
			Intent chosen = new Intent();
			chosen.putExtra(ResultParam.AIBUM_INFO, mAibum);
			chosen.putExtra(ResultParam.SELECT_PHOTO_LIST, (Serializable) mSelectPhotoList);
			setResult(Activity.RESULT_OK, chosen);
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(ResultParam.AIBUM_INFO, mAibum);
		intent.putExtra(ResultParam.SELECT_PHOTO_LIST,
				(Serializable) mSelectPhotoList);
		setResult(Activity.RESULT_CANCELED, intent);
		this.finish();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PHOTO_DETAIL) {
			// 同步选中数据
			if (data != null) {
				// Syncs ticks from the detail screen's "select_list" of PictureData, matched to
				// the album's items by position. It is applied only when both lists have the same
				// length; otherwise it is ignored.
				ArrayList<PictureData> newDataSet = (ArrayList<PictureData>)data.getSerializableExtra("select_list");
				if (newDataSet != null && newDataSet.size() == mAibum.getBitList().size()) {
					for (int i = 0; i < newDataSet.size(); i++) {
						PictureData newData = newDataSet.get(i);
						PhotoItem oldPhotoItem = mAibum.getBitList().get(i);
						if (newData.isSelect() != oldPhotoItem.isSelect()) {
							// Each mismatch goes through setPhotoCheck, so the same maximum and
							// GIF checks apply and a tick made on the detail screen can still be
							// refused.
							setPhotoCheck(oldPhotoItem);
						}
					}
					
					if (mSelectPhotoList != null) {
						setRightBtnBackground(
								android.R.color.transparent,
								String.format(getString(R.string.sure_choose),
										mSelectPhotoList.size()));
					}
					adapter.notifyDataSetChanged();
				}

				// 确认选择后返回结果
				if (resultCode == Activity.RESULT_OK) {
					// A confirmed detail screen finishes this screen too, passing the synced
					// selection straight back as RESULT_OK; this only happens when data was
					// returned.
					Intent intent = new Intent();
					intent.putExtra(ResultParam.AIBUM_INFO, mAibum);
					intent.putExtra(ResultParam.SELECT_PHOTO_LIST,
							(Serializable) mSelectPhotoList);
					setResult(Activity.RESULT_OK, intent);
					this.finish();
				}
			}
		}
	}

}
