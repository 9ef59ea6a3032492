/*
 * Extends the picture viewer with a delete-style right header button and, when the user leaves
 * through the back key or the left button, returns deleteData under the leftData extra with
 * RESULT_OK. It is launched from a Fragment for a result, so that list reaches the fragment's
 * onActivityResult with the given request code.
 */
package com.pingan.imui.plugins.picture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pingan.eztpro.R;
import com.pingan.imui.plugins.picture.entity.PictureData;

import java.util.ArrayList;

/**
 * 可删除图片
 *
 */
public class PictureDeleteActivity extends PictureActivity {
	private ArrayList<Integer> deleteData = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the parent's onCreate has set up mHeadView, replacing the right button's icon
		// and making it visible.
		mHeadView.setRightBtnBackground(R.drawable.show_larger_img_del);
		mHeadView.setRightBtnClickListener(this);
		mHeadView.setRightBtnVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	protected void finishReturn() {
		Intent data = new Intent();
		if(deleteData != null){
			data.putIntegerArrayListExtra("leftData", deleteData);
		}
		this.setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * 显示图片查看器
	 * 
	 * @param context
	 *            上下文
	 * @param imgList
	 *            图片集合
	 * @param imgIndex
	 *            图片索引
	 */
	public static void actionStart(Fragment context,
			ArrayList<PictureData> imgList, int imgIndex, int mRequestCode , boolean isSavePic) {
		Intent it = new Intent(context.getActivity(), PictureDeleteActivity.class);
		it.putParcelableArrayListExtra(Param.INTENT_KEY_PICTURES, imgList);
		it.putExtra(Param.INTENT_KEY_INDEX, imgIndex);
		// The save flag is a static field in PictureActivity, so it is set before the launch.
		setIsSavePic(isSavePic);
		context.startActivityForResult(it, mRequestCode);
	}
}
