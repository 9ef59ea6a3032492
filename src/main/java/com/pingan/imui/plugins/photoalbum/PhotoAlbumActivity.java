/*
 * Lists the device's image albums, built from MediaStore on a background task, and opens
 * PhotoActivity for the album the user taps. The selection and updated album that come back from
 * each visit are kept, so picks carry over across albums and repeat visits. When PhotoActivity
 * returns RESULT_OK, this screen finishes with the chosen images' file paths as a String array, or
 * with no result data if nothing was chosen. The maximum choice count arrives as an extra
 * defaulting to 9 and is handed on to every album visit.
 */
package com.pingan.imui.plugins.photoalbum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.plugins.photoalbum.adapter.PhotoAlbumAdapter;
import com.pingan.imui.plugins.photoalbum.entity.PhotoAlbum;
import com.pingan.imui.plugins.photoalbum.entity.PhotoItem;
import com.pingan.imui.views.dialog.DialogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选择
 * PhotoAlbumActivity
 */
public class PhotoAlbumActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * 发送给Activity参数;
	 * 
	 * @classname Param
	 */
	public static class Param {
		/** 最大可选图片数 **/
		public static final String CHOOSE_MAX_SIZE = "choose_max_size";
	}
	
	/**
	 * 返回结果参数;
	 * 
	 * @classname ResultParam
	 */
	public static class ResultParam {
		/** 返回选择图片路径集合 **/
		public static final String SELECT_PHOTO_LIST = "photo_list";
	}
	
	/**
	 * 图片数据库信息
	 */
	private static final String[] STORE_IMAGES = {
			MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.Media.LATITUDE,
			MediaStore.Images.Media.LONGITUDE,
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore. Images.Media.DATA };
	
	/** 相册集合展示ListView **/
	private ListView mListView;
	/** 数据集合 **/
	private List<PhotoAlbum> mAibumList;
	/** 已选择数据集合 **/
	private List<PhotoItem> mSelectPhotoList;
	/** 数据适配器 **/
	private PhotoAlbumAdapter mAdapter;
	/** 最大可选图片数 **/
	private int mChooseMaxSize = 0;
	/** 加载框 **/
	private Dialog loginLoadingDialog;
	
	/**
	 * Request code for PhotoActivity; onActivityResult ignores results with any other code.
	 */
	private final int  REQUEST_CODE_SELECT_PHOTO=200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);
		
		// The load starts first, but its onPostExecute runs on the main thread, so it cannot run
		// until onCreate has returned and initView() has looked up the ListView.
		initBackgroundData();
		initData();
		initView();
		initHeadStyle();
	}
	
	/**
	 * 隐藏加载框
	 */
	protected void dismissLoadingDialog() {
		if (loginLoadingDialog != null
				&& loginLoadingDialog.isShowing()) {
			loginLoadingDialog.dismiss();
		}
	}
	
	/**
	 * 显示加载框
	 * @param strResource
	 */
	protected void showLoaddingDialog(int strResource) {
		// A new dialog is created whenever there is none or the stored one is not showing, so a
		// hidden dialog is replaced rather than reshown; a dialog already showing is left as is.
		if (loginLoadingDialog == null
				|| !loginLoadingDialog
						.isShowing()) {
			loginLoadingDialog = DialogFactory.getLoadingDialog(
					this, getResources().getString(strResource));
		}
		if (!loginLoadingDialog.isShowing())
			loginLoadingDialog.show();
	}
	
	private void initBackgroundData() {
		new LoadDataAsyncTask().execute();
	}
	
	private void initData() {
		// getIntExtra falls back to 9 when the caller sends no maximum.
		mChooseMaxSize = Integer.valueOf(getIntent().getIntExtra(Param.CHOOSE_MAX_SIZE, 9));
	}
	
	private void initView() {
		mListView = (ListView) findViewById(R.id.album_listview);
		mListView.setOnItemClickListener(aibumClickListener);
	}

	/**
	 * Called only from LoadDataAsyncTask.onPostExecute with a non-empty list; until then
	 * mAibumList stays null and the list has no adapter, so no album can be tapped.
	 */
	private void initView(List<PhotoAlbum> aibumList) {
		mAibumList = aibumList;
		mAdapter = new PhotoAlbumAdapter(mAibumList, PhotoAlbumActivity.this);
		mListView.setAdapter(mAdapter);
	}
	
	private void initHeadStyle() {
		setTitle(R.string.photo_album_title);
		setRightBtnBackground(android.R.color.transparent,R.string.cancel);
		setRightBtnClickListener(this);
		setLeftBtnVisibility(View.INVISIBLE);
	}

	private List<PhotoAlbum> getPhotoAlbum() {
		List<PhotoAlbum> aibumList = new ArrayList<PhotoAlbum>();
		// Sorted newest first by date_added, then by display name descending, so the first row
		// seen for each bucket is its newest image.
		Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
				null, "date_added DESC,_display_name DESC");
		Map<String, PhotoAlbum> countMap = new LinkedHashMap<String, PhotoAlbum>();
		if (cursor != null) {
			while (cursor.moveToNext()) {

				int colum_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String path = cursor.getString(colum_index);

				// Positions 3, 4 and 5 are _ID, BUCKET_ID and BUCKET_DISPLAY_NAME in STORE_IMAGES;
				// reordering that array would change what these reads return.
				String id = cursor.getString(3);
				String bucketid = cursor.getString(4);
				String bucketName = cursor.getString(5);

				// Rows without a file path or id are skipped, so they neither create an album nor
				// raise its count.
				if (TextUtils.isEmpty(path) || TextUtils.isEmpty(id))
					continue;
				// Albums are grouped by bucket display name, so two buckets with the same name
				// merge into one album. The first image of a new album becomes its cover and the
				// count starts at "1". Each later image adds one to the count, which is stored as
				// a string and parsed back each time.
				if (!countMap.containsKey(bucketName)) {
					PhotoAlbum pa = new PhotoAlbum();
					pa.setName(bucketName);
					pa.setBitmap(Integer.parseInt(id));
					pa.setCount("1");
					pa.setBmLocalPath(path);
					pa.getBitList().add(new PhotoItem(Integer.valueOf(id), path));
					countMap.put(bucketName, pa);
				} else {
					PhotoAlbum pa = countMap.get(bucketName);
					pa.setCount(String.valueOf(Integer.parseInt(pa.getCount()) + 1));
					pa.getBitList().add(new PhotoItem(Integer.valueOf(id), path));
				}
			}
			cursor.close();
			// LinkedHashMap keeps insertion order, so albums come out ordered by their newest
			// image.
			for (Iterator<String> it = countMap.keySet().iterator(); it
					.hasNext();) {
				aibumList.add(countMap.get(it.next()));
			}
		}
		return aibumList;
	}
	
	AdapterView.OnItemClickListener aibumClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Passes the shared selection (null before the first visit), the tapped album and the
			// maximum; PhotoActivity reads all three extras on start.
			Intent intent = new Intent(PhotoAlbumActivity.this,
					PhotoActivity.class);
			intent.putExtra(PhotoActivity.Param.SELECT_PHOTO_LIST,
					(Serializable) mSelectPhotoList);
			intent.putExtra(PhotoActivity.Param.AIBUM_INFO, (Serializable) mAibumList.get(position));
			intent.putExtra(PhotoActivity.Param.CHOOSE_MAX_SIZE, mChooseMaxSize);
			PhotoAlbumActivity.this.startActivityForResult(intent,REQUEST_CODE_SELECT_PHOTO);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_title:
			break;
		case R.id.btn_right_title:
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == REQUEST_CODE_SELECT_PHOTO) {
			
			// 相册给的信息
			PhotoAlbum photoAlbum = (PhotoAlbum)data.getSerializableExtra(PhotoActivity.ResultParam.AIBUM_INFO);
			@SuppressWarnings("unchecked")
			List<PhotoItem> photoList = (List<PhotoItem>)data.getSerializableExtra(PhotoActivity.ResultParam.SELECT_PHOTO_LIST);
			// The selection is stored whatever the result code, so picks made before a cancel or
			// back are kept for the next album.
			mSelectPhotoList = photoList;
			// The album comes back with its ticks, kept with the selection for its next opening.
			int position = mAibumList.indexOf(photoAlbum);
			// indexOf relies on PhotoAlbum.equals to find the returned album; with no match the
			// list is left as it was.
			if (position >= 0) {
				mAibumList.set(position, photoAlbum);
			}
			
			// 确认选择时返回图片路径
			if (resultCode == Activity.RESULT_OK) {
				if (photoList != null && photoList.size() > 0) {
					// Paths are copied in selection order: two picks give a two-element array
					// holding their file paths.
					String[] photoStrings = new String[photoList.size()];
					for (int i = 0; i < photoList.size(); i++) {
						photoStrings[i] = photoList.get(i).getPhotoPath();
					}
					Intent intent = new Intent();
					intent.putExtra(ResultParam.SELECT_PHOTO_LIST, photoStrings);
					setResult(Activity.RESULT_OK, intent);
					this.finish();
				} else {
					// With nothing selected the screen finishes without setResult, so the caller
					// receives RESULT_CANCELED and no data.
					this.finish();
				}
				
			}
			
		}
		
	}

	/**
	 * Shows the loading dialog on the main thread and builds the album list off it. Back on the
	 * main thread it hides the dialog and either binds the albums or shows a toast when there are
	 * none.
	 */
	class LoadDataAsyncTask extends AsyncTask<Void,Object, List<PhotoAlbum>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoaddingDialog(R.string.loading_tip);
		}
		@Override
		protected List<PhotoAlbum> doInBackground(Void... params) {
			return getPhotoAlbum();
		}
		@Override
		protected void onPostExecute(List<PhotoAlbum> result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			// An empty result, from no readable images or a null cursor, leaves the list without
			// an adapter.
			if (result != null && result.size() > 0) {
				initView(result);
			} else {
				Toast.makeText(PhotoAlbumActivity.this, R.string.empty_photo,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

}
