package com.pingan.eztpro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.eztpro.R;

/**
 * 设置页的一行：左边标题（mLeftTv）和提示（mHintTv，默认隐藏），
 * 右边说明文字（mRightTv，默认隐藏）和箭头图标（mLeftIconImg）。
 */
public class SettingItem extends LinearLayout {
	public TextView mLeftTv;
	public TextView mHintTv;
	public TextView mRightTv;
	public ImageView mLeftIconImg;

	public SettingItem(Context context) {
		super(context);
		init(context);
	}

	public SettingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
				getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);

		mLeftTv = new TextView(context);
		mLeftTv.setTextColor(Color.parseColor("#333333"));
		mLeftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		addView(mLeftTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mHintTv = new TextView(context);
		mHintTv.setTextColor(Color.parseColor("#999999"));
		mHintTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mHintTv.setPadding(padding / 2, 0, 0, 0);
		mHintTv.setVisibility(View.GONE);
		addView(mHintTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(new View(context), new LayoutParams(0, 1, 1));

		mRightTv = new TextView(context);
		mRightTv.setTextColor(Color.parseColor("#999999"));
		mRightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mRightTv.setVisibility(View.GONE);
		addView(mRightTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mLeftIconImg = new ImageView(context);
		mLeftIconImg.setImageResource(R.drawable.right_blue);
		mLeftIconImg.setPadding(padding / 2, 0, 0, 0);
		addView(mLeftIconImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
}
