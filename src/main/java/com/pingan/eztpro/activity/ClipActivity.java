/*
 * Lets the user crop an image. It decodes the image at "path" scaled to the screen size into a
 * zoomable view that sits under a border overlay. OK crops the view, saves it to "distPath",
 * deletes the shared temp image and returns 345. Cancel or the back key returns 346 and saves
 * nothing. The decoded bitmap belongs to this screen and is recycled in onDestroy.
 */
package com.pingan.eztpro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.util.BitmapUtils;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.view.clip.ClipImageBorderView;
import com.pingan.eztpro.view.clip.ClipZoomImageView;

import java.io.File;

public class ClipActivity extends FcBaseFragmentActivity implements View.OnClickListener{

	private Button mCancelBtn;
	private Button mOkBtn;
	
	/**
	 * Source bitmap shown in mImageView; recycled only in onDestroy, after the view is no longer
	 * drawn.
	 */
	private Bitmap bimap;
	
	private ClipZoomImageView mImageView;
	private ClipImageBorderView mBorderView;
	
	private String mPath;
	private String mDistPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip);
		
		mCancelBtn = (Button) findViewById(R.id.clip_btn_close);
		mOkBtn  = (Button) findViewById(R.id.clip_btn_ok);
		
		Intent i = getIntent();
		
		mPath = i.getStringExtra("path");
		mDistPath = i.getStringExtra("distPath");
		
		//获取屏幕宽高
		int width = ScreenUtils.getScreenWidthDpi(getApplicationContext());
		int height = ScreenUtils.getScreenHeightDpi(getApplicationContext());
		
		mImageView = (ClipZoomImageView) findViewById(R.id.src_image);
		mBorderView = (ClipImageBorderView) findViewById(R.id.image_border);
		
		// Decoded at screen width and height so a large photo does not load at full resolution.
		bimap = BitmapUtils.getBitmap(mPath, width, height);
		mImageView.setImageBitmap(bimap);
		
		mCancelBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(346);
			finish();
			// Returning true consumes the key, so the default back handling does not finish the
			// activity a second time.
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bimap.recycle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clip_btn_close:
			setResult(346);
			finish();
			break;
		case R.id.clip_btn_ok:
			Bitmap b = mImageView.clip();
			// Only the saved file is needed afterwards, which is why b is recycled below.
			BitmapUtils.saveBitmap(b, mDistPath);
			
			setResult(345);
			
			//删除temp路径下的图片
			File f = new File(AppState.RESOURCE_TEMP_PATH_BIG);
			f.delete();
			
			b.recycle();
			finish();
			break;
		}
	}
}
